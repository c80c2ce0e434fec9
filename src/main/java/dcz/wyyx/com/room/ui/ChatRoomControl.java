/*
 * Runs the in-room screen of a voice chat room. It binds the views of the inflated layout,
 * registers itself as RoomManager's event listener and renders room state: title, member count,
 * ten mic seats with charm values, chat messages, gift effects, two queue lists and a dispatch
 * timer. The constructor calls init, which binds views, loads the current room from RoomManager,
 * sets up audio routing and a keyboard layout listener, then starts HTTP requests whose results
 * land in fields. Server pushes arrive through the RoomEventListener callbacks and update the
 * cached DetailRoomInfo and queue lists that the click handlers and dialogs read later. The host
 * must forward onResume, onDestroy and onBackPressed. quiteRoom leaves the room and detaches the
 * view.
 */
package dcz.wyyx.com.room.ui;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothHeadset;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.graphics.Point;
import android.graphics.Rect;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.PhoneStateListener;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.opensource.svgaplayer.SVGACallback;
import com.opensource.svgaplayer.SVGAImageView;
import com.opensource.svgaplayer.SVGAParser;
import com.opensource.svgaplayer.SVGAVideoEntity;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.constant.ErrorCode;
import dcz.wyyx.com.room.emoji.fragment.EmotionMainFragment;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.BaseResult;
import dcz.wyyx.com.room.http.result.CollectStateRerult;
import dcz.wyyx.com.room.http.result.GiftResult;
import dcz.wyyx.com.room.http.result.MibiResult;
import dcz.wyyx.com.room.http.result.QueueListResult;
import dcz.wyyx.com.room.im.IMClient;
import dcz.wyyx.com.room.im.message.GiftMessage;
import dcz.wyyx.com.room.im.message.QueueListMessage;
import dcz.wyyx.com.room.im.message.SlientMessage;
import dcz.wyyx.com.room.model.CharmInfo;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.MicState;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;
import dcz.wyyx.com.room.model.UserInfo;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomEventListener;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.task.role.Role;
import dcz.wyyx.com.room.ui.adapter.RoomChatListAdapter;
import dcz.wyyx.com.room.ui.view.RecycleViewDivider;
import dcz.wyyx.com.room.ui.widget.BottomGiftDialog;
import dcz.wyyx.com.room.ui.widget.BottomSelectDialog;
import dcz.wyyx.com.room.ui.widget.InviteAudienceDialog;
import dcz.wyyx.com.room.ui.widget.MicSeatView;
import dcz.wyyx.com.room.ui.widget.NoticeDialog;
import dcz.wyyx.com.room.ui.widget.RoomNoticeDialog;
import dcz.wyyx.com.room.ui.widget.RoomPlaceOrderDialog;
import dcz.wyyx.com.room.ui.widget.RoomQueueDialog;
import dcz.wyyx.com.room.ui.widget.RoomSettingDialog;
import dcz.wyyx.com.room.ui.widget.RoomUserInfoDialog;
import dcz.wyyx.com.room.utils.DateUtils;
import dcz.wyyx.com.room.utils.DisplayUtils;
import dcz.wyyx.com.room.utils.HeadsetPlugReceiver;
import dcz.wyyx.com.room.utils.HeadsetUtils;
import dcz.wyyx.com.room.utils.SPUtils;
import dcz.wyyx.com.room.utils.ToastUtils;

import io.rong.imlib.model.Message;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONException;
import org.json.JSONObject;

@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
public class ChatRoomControl implements RoomEventListener {
    private static final String TAG = "ChatRoomControl";
    private View view;
    private LinearLayout roomLayout;
    private ImageView backIv;
    private ImageView settingIv;
    private TextView tv_title;
    private TextView tv_memCount;
    private TextView tv_type;
    /**
     * Panel shown only when the room type is 2 (its visibility is set in initView).
     */
    private RelativeLayout rl_tyrant;
    private TextView chatroom_boss_nickname;
    /**
     * Container for the dispatch timer. It is visible while a timer runs, and its visibility is
     * passed as a boolean to RoomPlaceOrderDialog when that dialog opens.
     */
    private LinearLayout mic_timer;
    /**
     * SVGA player that plays full-screen gift effects. Its callback hides it again when playback
     * finishes.
     */
    SVGAImageView animationView;
    private TextView tv_timer;
    /**
     * Three action buttons under the seats. doRoleAction sets their labels and visibility from the
     * current role, the room type and the user status.
     */
    private TextView chatroom_tv_mike;
    private TextView chatroom_tv_mike_two;
    private TextView chatroom_tv_mike_three;
    private ImageView roomGift;
    private LinearLayout roomRank;
    private LinearLayout roomNotice;


    private ListView chatLv;
    private RecyclerView giftRv;
    private GiftAnimControl mGiftAnimControl;


    private RelativeLayout inputContainer;
    private EditText inputMessageEt;
    private ImageView micControlIv;
    private ImageView soundControlIv;
    /**
     * Non-null only while a queue dialog is showing, because the dismiss listener set in
     * showQueueDialog resets it to null. showQueueDialog, onMicUpdate and updateQueueDialog treat
     * null as "no dialog open".
     */
    private RoomQueueDialog roomQueueDialog;


    private RoomChatListAdapter chatListAdapter;
    /**
     * This is the same list instance handed to chatListAdapter.setMessages in initRoom, so
     * appending here and calling notifyDataSetChanged is enough to show a new message.
     */
    private List<Message> chatMessageList = new ArrayList<>();
    private UZModule chatRoomModule;
    private ImageView noticeImgView;
    /**
     * Starts as true, so the mic button first appears in its muted look when enableUseMic(true)
     * runs.
     */
    private boolean isMuteMic = true;
    private RoomSettingDialog roomSettingDialog;
    private RoomManager roomManager;
    /**
     * Bound to the thread that constructs this object. It is used for the delayed Bluetooth switch
     * and for the delayed room exit.
     */
    private Handler handler = new Handler();
    /**
     * Set from the constructor argument, then replaced in initRoom by RoomManager's current room
     * info. Most methods dereference it without a null check.
     */
    private DetailRoomInfo detailRoomInfo;
    /**
     * Filled asynchronously by getConllectState. It is read only when the settings dialog is first
     * created, because that dialog is cached afterwards.
     */
    private int conllectState = 0;
    /**
     * Stays null until getGifts succeeds, and is handed to BottomGiftDialog only when that dialog
     * is first built.
     */
    private GiftResult mGiftResult;
    /**
     * Queue list for queueType "1". It is replaced by the HTTP response in getQueueList and by
     * "GenQueueList" pushes in onQueueChange; whichever arrives last wins.
     */
    private QueueListMessage genQueueList = new QueueListMessage();
    //auQueueList队列集合
    private QueueListMessage auQueueList = new QueueListMessage();
    /**
     * Assigned only inside showSoftInputFromWindow, so hideSoftImputFromWindow does nothing until
     * the keyboard has been shown once through that method.
     */
    private InputMethodManager inputManager;
    private EmotionMainFragment emotionMainFragment;
    private LinearLayout chatroom_ll_emoji_content;
    private FragmentTransaction transaction;
    private BottomGiftDialog bottomGiftDialog;
    private String roomUrlImag;
    /**
     * Last bottom inset measured while the keyboard was judged visible. It keeps that value after
     * the keyboard hides.
     */
    private int mKeyboardHight;
    private InviteAudienceDialog inviteAudienceDialog;
    /**
     * Server timestamp of the last mic update that was applied. It is volatile and compared inside
     * the synchronized onMicUpdate, so a push that arrives later but carries an older timestamp is
     * dropped.
     */
    private volatile Long messageCurrentTimeMillis;
    private int defaultMarginBottom;
    /**
     * Ten seat views in position order: the index in this list equals the mic position used by
     * updateMicSeatState and the seat click handler.
     */
    private List<MicSeatView> micSeatViewList;
    /**
     * mTask and mTimer are both non-null while the dispatch timer runs. setTimer starts a timer
     * only when both are null, and clearTimer sets both back to null.
     */
    private TimerTask mTask;
    private Timer mTimer;
    private ImageView iv_guide;
    private AudioManager audioManager;
    private HeadsetPlugReceiver headsetPlugReceiver;
    private TelephonyManager telephonyManager;
    /**
     * Created only after room voice init succeeds, so it stays null before that; onDestroy checks
     * for null before unregistering.
     */
    private RoomPhoneStateListener roomPhoneStateListener;

    /**
     * Every field must be assigned before init runs, because initView reads detailRoomInfo and
     * view straight away.
     */
    public ChatRoomControl(UZModule chatRoomModule, View view, DetailRoomInfo detailRoomInfo, String roomUrlImag) {
        this.chatRoomModule = chatRoomModule;
        this.view = view;
        this.detailRoomInfo = detailRoomInfo;
        this.roomUrlImag = roomUrlImag;
        init(chatRoomModule, view);

    }


    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    public void init(UZModule chatRoomModule, View view) {
        initView(chatRoomModule, view);
        initRoom();
        initAudioOutputMode();
        addKeyboardStateListener();
        initDatas();


    }

    /**
     * First fills the title, member count and charm values from the cached room info. It then
     * starts five independent requests whose results are stored in fields or in RoomManager, and
     * finally sets the audio mode and route.
     */
    private void initDatas() {
        if (detailRoomInfo != null) {
            String subject = detailRoomInfo.getSubject();
            tv_title.setText(subject);

            int memCount = detailRoomInfo.getMemCount();
            // For a member count of 12 the label reads "在线: 12人"; onRoomMemberChange and
            // updateRoomInfo rewrite the same text later.
            tv_memCount.setText("在线: " + memCount + "人");

            List<CharmInfo> temporaryCharmList = detailRoomInfo.getTemporaryCharmList();
            updateCharm(temporaryCharmList);
        }

        getQueueList();
        getGifts();
        getConllectState();
        getDispatchtime();
        getMibi();


        changeAudioOutputMode();

    }

    /**
     * Stores the coin balance in RoomManager only when the response code is 1000. Errors and
     * cancellation are ignored, so the balance there stays as it was.
     */
    private void getMibi() {
        RoomManager.getInstance().getUserMibi(new OnResponse<MibiResult>() {
            @Override
            public void onSuccess(MibiResult result) {
                if (result.code == 1000) {
                    RoomManager.getInstance().setMibiNum(result.getMbRechargeNum());
                }
            }

            @Override
            public void onError(int code, String msg) {

            }

            @Override
            public void onCancle() {

            }
        });
    }

    /**
     * Posts the room id. A non-empty response message is taken to mean a dispatch is running, and
     * its data field is handed to setTimer, which treats it as a start time in epoch seconds.
     */
    private void getDispatchtime() {
        HttpUtils.doPost(SealMicUrls.DOMAIN + SealMicUrls.ROOM_DISPATCHTIME, BaseResult.class,
                new OnResponse<BaseResult>() {
                    @Override
                    public void onSuccess(BaseResult result) {
                        Log.i(TAG, "onSuccess: " + result.message);
                        if (!"".equals(result.message)) {
                            setTimer(result);
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {

                    }

                    @Override
                    public void onCancle() {

                    }
                }, "roomId", detailRoomInfo.getRoomId());
    }

    /**
     * Shows the timer and counts up once per second from the elapsed time since the server's start
     * time. For example, with now = 1,000,100 s and start = 1,000,000 s the counter begins at 100.
     * The first tick runs at once (delay 0) and increments before drawing, so the first text drawn
     * is 101.
     */
    public void setTimer(BaseResult message) {
        final Object object = message.data;
        if (object != null) {
            // A null data field does nothing. A non-numeric string makes Long.valueOf throw
            // NumberFormatException before the timer is set up.
            final String result = String.valueOf(object);
            if (!TextUtils.isEmpty(result)) {
                mic_timer.setVisibility(View.VISIBLE);
                //开启计时器
                final Long[] recorderTime = {Long.valueOf(result)};
                long rs = System.currentTimeMillis() / 1000;
                recorderTime[0] = rs - recorderTime[0];
                // A start time later than the local clock would give a negative elapsed value, so
                // it is clamped to 0.
                if (recorderTime[0] < 0) {
                    recorderTime[0] = 0L;
                }
                // While a timer already runs, a second call only makes the container visible; it
                // keeps counting from the old value rather than restarting.
                if (mTimer == null && mTask == null) {
                    mTimer = new Timer();
                    mTask = new TimerTask() {
                        @Override
                        public void run() {
                            // TimerTask runs on the Timer's background thread, so the text update
                            // is posted to the UI thread.
                            chatRoomModule.runOnUiThread(new Runnable() {
                                @Override
                                public void run() {
                                    recorderTime[0]++;
                                    tv_timer.setText(DateUtils.getTime(recorderTime[0]));
                                }
                            });
                        }
                    };
                    mTimer.schedule(mTask, 0, 1000);
                }
            }
        }
    }

    /**
     * 清除计时器
     */
    private void clearTimer() {
        // Posts the work to the UI thread, so it can be called from push callbacks and from
        // quiteRoom on any thread. Nulling both references lets a later setTimer start a fresh
        // timer.
        chatRoomModule.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                mic_timer.setVisibility(View.GONE);
                if (mTask != null) {
                    mTask.cancel();
                    mTask = null;
                }
                if (mTimer != null) {
                    mTimer.cancel();
                    mTimer = null;
                }
            }
        });
    }


    @Override
    public void startTimer() {
        getDispatchtime();
    }

    @Override
    public void endTimer() {
        clearTimer();
    }

    @Override
    public void onCharmChange(List<CharmInfo> charmInfos) {
        updateCharm(charmInfos);
    }

    @Override
    public void onSlient(SlientMessage message) {
        // Compares the user's own chat id with the push target, so only the silenced user sees the
        // toast.
        String userId = detailRoomInfo.getAudienceResult().getChatId();
        if (userId.equals(message.getTargetChatId())) {
            ToastUtils.showToast("你被禁言5分钟，5分钟后自动解禁");
        }
    }

    /**
     * Maps chat id to charm info, then walks the ten seats. Seats with no chat id are skipped. An
     * empty list sets every occupied seat to 0. In a non-empty list, a seat whose user is missing
     * keeps its old value, and when a chat id appears twice the later entry wins. A null list
     * changes nothing.
     */
    private void updateCharm(List<CharmInfo> charmInfos) {
        if (charmInfos != null) {
            int infoSize = charmInfos.size();
            HashMap<String, CharmInfo> infos = new HashMap<>(infoSize);
            for (int i = 0; i < infoSize; i++) {
                CharmInfo charmInfo = charmInfos.get(i);
                infos.put(charmInfo.getChatId(), charmInfo);
            }
            int size = micSeatViewList.size();
            for (int i = 0; i < size; i++) {
                MicSeatView micSeatView = micSeatViewList.get(i);
                RoomMicPositionInfo micPositionInfo = micSeatView.getMicInfo();
                if (!TextUtils.isEmpty(micPositionInfo.getChatId())) {
                    if (infoSize == 0) {
                        micSeatView.updateCharm(0);
                    } else {
                        CharmInfo charmInfo = infos.get(micPositionInfo.getChatId());
                        if (charmInfo != null) {
                            micSeatView.updateCharm(charmInfo.getValue());
                        }
                    }
                }
            }
        }
    }

    /**
     * Sends RoomManager's phpToken in the request header. The returned state is cached in
     * conllectState for the settings dialog.
     */
    private void getConllectState() {
        HttpUtils.headerPost(SealMicUrls.DOMAIN + SealMicUrls.COLLECT_STATE, CollectStateRerult.class,
                new OnResponse<CollectStateRerult>() {
                    @Override
                    public void onSuccess(CollectStateRerult result) {
                        Log.i(TAG, "onSuccess: " + result.toString());
                        conllectState = result.getState();
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "onError: " + msg);
                    }

                    @Override
                    public void onCancle() {

                    }
                }, RoomManager.getInstance().phpToken, "chatRoomId", detailRoomInfo.getRoomId());
    }

    /**
     * Issues two requests that differ only in queueType ("1" and "2"). Each response overwrites
     * its own field independently, and errors leave the previous list in place.
     */
    private void getQueueList() {
        //点单的队列
        HttpUtils.doPost(SealMicUrls.DOMAIN + SealMicUrls.GET_QUEUE, QueueListResult.class,
                new OnResponse<QueueListResult>() {

                    @Override
                    public void onSuccess(QueueListResult result) {
                        Log.i(TAG, "onSuccess: " + result);
                        genQueueList = result.message;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "onError: " + msg);
                    }

                    @Override
                    public void onCancle() {

                    }
                }, "roomId", detailRoomInfo.getRoomId(), "queueType", "1");

        //试音的队列
        HttpUtils.doPost(SealMicUrls.DOMAIN + SealMicUrls.GET_QUEUE, QueueListResult.class,
                new OnResponse<QueueListResult>() {

                    @Override
                    public void onSuccess(QueueListResult result) {
                        Log.i(TAG, "onSuccess: " + result);
                        auQueueList = result.message;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "onError: " + msg);
                    }

                    @Override
                    public void onCancle() {

                    }
                }, "roomId", detailRoomInfo.getRoomId(), "queueType", "2");

    }

    /**
     * Caches the whole gift response. If the gift dialog is opened before this succeeds, it is
     * built with a null gift result.
     */
    private void getGifts() {
        HttpUtils.doPost(SealMicUrls.DOMAIN + SealMicUrls.GET_GIFT, GiftResult.class,
                new OnResponse<GiftResult>() {

                    @Override
                    public void onSuccess(GiftResult result) {
                        Log.i(TAG, "onSuccess: " + result);
                        mGiftResult = result;
                    }

                    @Override
                    public void onError(int code, String msg) {
                        Log.i(TAG, "onError: " + msg);
                    }

                    @Override
                    public void onCancle() {

                    }
                });
    }

    /**
     * Binds every view and click handler. It needs detailRoomInfo to be non-null, since the id
     * label, the guide and the room-type styling all read it.
     */
    private void initView(UZModule chatRoomModule, View view) {
        this.roomLayout = view.findViewById(R.id.chatroom_layout);
        this.backIv = view.findViewById(R.id.chatroom_title_view_back);
        this.settingIv = view.findViewById(R.id.chatroom_title_view_setting);
        this.tv_title = view.findViewById(R.id.chatroom_tv_title);
        tv_title.setSelected(true);
        TextView tv_id = view.findViewById(R.id.chatroom_tv_id);
        tv_id.setText("ID: " + detailRoomInfo.getRoomId());
        this.tv_memCount = view.findViewById(R.id.chatroom_tv_memCount);

        iv_guide = view.findViewById(R.id.chatroom_iv_guide);
        iv_guide.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                iv_guide.setVisibility(View.GONE);
            }
        });

        //第一次进入房间显示的指引图
        boolean guide = (boolean) SPUtils.get(chatRoomModule.context(), "guide", false);
        // The "guide" flag is stored even when the user status is neither 1 nor 2, so such users
        // never see this first-entry guide on a later entry either.
        if (!guide) {
            if (detailRoomInfo.getAudienceResult().getUserStatus() == 1) {
                iv_guide.setVisibility(View.VISIBLE);
                iv_guide.setImageResource(R.drawable.guide1);
            } else if (detailRoomInfo.getAudienceResult().getUserStatus() == 2) {
                iv_guide.setVisibility(View.VISIBLE);
                iv_guide.setImageResource(R.drawable.guide3);
            }
            SPUtils.put(chatRoomModule.context(), "guide", true);
        }

        this.tv_type = view.findViewById(R.id.chatroom_tv_type);
        rl_tyrant = view.findViewById(R.id.chatroom_rl_tyrant);
        chatroom_boss_nickname = view.findViewById(R.id.chatroom_boss_nickname);
        mic_timer = view.findViewById(R.id.chatroom_ll_mic_timer);
        tv_timer = view.findViewById(R.id.chatroom_tv_timer);
        animationView = view.findViewById(R.id.chatroom_svgimageview);
        animationView.setCallback(new SVGACallback() {
            @Override
            public void onPause() {
                Log.i(TAG, "onPause: ");
            }

            @Override
            public void onFinished() {
                Log.i(TAG, "onFinished: ");
                animationView.setVisibility(View.GONE);
            }

            @Override
            public void onRepeat() {
                Log.i(TAG, "onRepeat: ");
            }

            @Override
            public void onStep(int frame, double percentage) {
                Log.i(TAG, "onStep: ");
            }
        });

        // Room type 2 shows the extra panel and hides the timer, type 1 recolors the timer
        // background, and type 3 only sets the tag. Any other type keeps the tag as the layout
        // defines it.
        if (detailRoomInfo.getRoomType() == 2) {
            this.rl_tyrant.setVisibility(View.VISIBLE);
            this.mic_timer.setVisibility(View.GONE);
            this.tv_type.setText("交友");
            this.tv_type.setBackgroundResource(R.drawable.chatroom_type_tag_make_friends);
        } else if (detailRoomInfo.getRoomType() == 1) {
            this.tv_type.setText("派单");
            this.tv_type.setBackgroundResource(R.drawable.chatroom_type_tag_new_cross);
            mic_timer.setBackgroundColor(Color.parseColor("#3A3D56"));
        } else if (detailRoomInfo.getRoomType() == 3) {
            this.tv_type.setText("情感");
            this.tv_type.setBackgroundResource(R.drawable.chatroom_type_tag_emotion_bg);
        }

        this.chatroom_tv_mike = view.findViewById(R.id.chatroom_tv_mike);
        this.chatroom_tv_mike.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // -1 means no target seat; queue type 1 is the list stored in genQueueList.
                showQueueDialog(-1, 1);
            }
        });

        this.chatroom_tv_mike_two = view.findViewById(R.id.chatroom_tv_mike_two);
        //清空魅力值确认框
        AlertDialog alertDialog = new AlertDialog.Builder(view.getContext())
                .setTitle("是否清空当前麦上嘉宾的魅力值?")
                .setPositiveButton("是", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The success toast appears only when the callback delivers a non-null
                        // true; any other value shows nothing.
                        RoomManager.getInstance().cleanTemporaryCharm(new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                if (aBoolean != null && aBoolean) {
                                    ToastUtils.showToast("已清空");
                                }
                            }

                            @Override
                            public void onFail(int errorCode) {
                                ToastUtils.showToast("清空魅力值失败");
                            }
                        });
                    }
                }).setNegativeButton("否", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        //取消
                    }
                }).create();

        // With setting permission, room type 2 shows the clear-charm confirmation and type 1 opens
        // the place-order dialog; other room types do nothing. Without setting permission, the
        // button opens the queue dialog for queue type 2.
        chatroom_tv_mike_two.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                int roomType = detailRoomInfo.getRoomType();
                Role role = RoomManager.getInstance().getCurrentRole();
                if (role.hasRoomSettingPermission()) {
                    //按钮二：派单 清空
                    if (roomType == 2) {
                        //交友房的按钮显示清空，点击弹出清空确认框
                        alertDialog.show();
                    } else if (roomType == 1) {
                        //派单房
                        RoomPlaceOrderDialog placeOrderDialog = new RoomPlaceOrderDialog(chatRoomModule.context(),
                                mic_timer.getVisibility() == View.VISIBLE, ChatRoomControl.this);
                        placeOrderDialog.show();
                    }

                } else {
                    //按钮二：试音
                    showQueueDialog(-1, 2);
                }
            }
        });

        this.chatroom_tv_mike_three = view.findViewById(R.id.chatroom_tv_mike_three);
        this.chatroom_tv_mike_three.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Toggles between muted and unmuted; setMuteMic updates the engine, the icon and
                // isMuteMic together.
                setMuteMic(!isMuteMic);
            }
        });

        this.roomGift = view.findViewById(R.id.chatroom_iv_mic_gift);
        this.roomGift.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A null seat opens the gift dialog without a preselected recipient.
                showGiftDialog(chatRoomModule, null);

            }
        });

        this.roomRank = view.findViewById(R.id.chatroom_ll_mic_rank);
        this.roomRank.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast.makeText(chatRoomModule.context(), "榜单", Toast.LENGTH_SHORT).show();
            }
        });
        this.noticeImgView = view.findViewById(R.id.chatroom_ll_mic_notice);
        this.noticeImgView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                RoomNoticeDialog roomNoticeDialog = new RoomNoticeDialog(chatRoomModule.context());
                roomNoticeDialog.setCancelable(true);
                roomNoticeDialog.show();
            }
        });

        this.chatLv = view.findViewById(R.id.chatroom_list_chat);

        //礼物列表控件设置
        this.giftRv = view.findViewById(R.id.chatroom_list_gift);
        LinearLayoutManager giftManager = new LinearLayoutManager(chatRoomModule.context());
        this.giftRv.setLayoutManager(giftManager);
        this.giftRv.addItemDecoration(new RecycleViewDivider(
                chatRoomModule.context(), 0, DisplayUtils.dp2px(chatRoomModule.context(), 10), 0));
        // GiftAnimControl draws gift entries into giftRv; onReceiveGift feeds it every incoming
        // gift message.
        mGiftAnimControl = new GiftAnimControl(chatRoomModule.context(), giftRv);


        this.inputContainer = view.findViewById(R.id.chatroom_ll_input_container);

        this.inputMessageEt = view.findViewById(R.id.chatroom_et_chat_input);


        this.micControlIv = view.findViewById(R.id.chatroom_iv_mic_control);
        this.soundControlIv = view.findViewById(R.id.chatroom_iv_sound_control);

        this.chatListAdapter = new RoomChatListAdapter(chatRoomModule.context());
        this.chatLv.setAdapter(chatListAdapter);

        // Must run before initRoom, which reads micSeatViewList through updateMicSeatState.
        setMicSeaViewList();



        this.backIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                hideView();
            }
        });

        this.settingIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Built once and reused, so it keeps the conllectState value from its first
                // opening; later changes to the field are not passed to it.
                if (roomSettingDialog == null) {
                    roomSettingDialog = new RoomSettingDialog(chatRoomModule.context(), conllectState, ChatRoomControl.this, chatRoomModule);
                }
                roomSettingDialog.show();
            }
        });

        this.chatroom_ll_emoji_content = view.findViewById(R.id.chatroom_ll_emoji_content);
        this.chatroom_ll_emoji_content.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Log.i(TAG, "onClick: ");
                closeFragment(emotionMainFragment);
            }
        });
        // The emoji overlay stays non-clickable until initEmotionMainFragment opens a panel, so
        // taps pass through it while no panel is shown.
        this.chatroom_ll_emoji_content.setClickable(false);

        // Both icons open the same emotion panel: this one with is_emotion true, the sound icon
        // with false.
        this.micControlIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initEmotionMainFragment(true);
            }
        });

        this.soundControlIv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                initEmotionMainFragment(false);
            }
        });


        // The mic button stays hidden until enableVoiceChat(true) succeeds for a role with voice
        // permission.
        enableUseMic(false);


        this.inputMessageEt.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                //判断是否是“up”键
                if (actionId == EditorInfo.IME_ACTION_SEND && event != null && event.getAction() != KeyEvent.ACTION_DOWN) {
                    return false;
                }

                String msg = inputMessageEt.getText().toString();
                if (!TextUtils.isEmpty(msg)) {
                    // Non-empty text goes to the room through RoomManager; empty text is not sent,
                    // but the field is cleared either way and the event is consumed.
                    roomManager.sendChatRoomMessage(msg);

                }
                inputMessageEt.setText("");
                return true;
            }
        });

        defaultMarginBottom = DisplayUtils.dp2px(chatRoomModule.context(), 8);
    }

    /**
     * The dialog is built once, with the seats and gift result of that moment; later openings only
     * reset the target seat. The dismiss listener clears the target, so a stale seat is not kept
     * after the dialog closes.
     */
    public void showGiftDialog(UZModule chatRoomModule, RoomMicPositionInfo roomMicPositionInfo) {
        if (bottomGiftDialog == null) {
            bottomGiftDialog = new BottomGiftDialog(chatRoomModule.context(), chatRoomModule, detailRoomInfo.getMicPositions(), mGiftResult, roomMicPositionInfo);
            bottomGiftDialog.setCancelable(true);

        } else {
            bottomGiftDialog.reset(roomMicPositionInfo);
        }
        bottomGiftDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                bottomGiftDialog.reset(null);
            }
        });
        bottomGiftDialog.show();
    }


    /**
     * Creates a new EmotionMainFragment on each call and replaces whatever is in the emoji
     * container. The three Bundle flags configure it, and the overlay is made clickable so that
     * tapping it closes the panel.
     */
    public void initEmotionMainFragment(boolean isEmotion) {
        //构建传递参数
        Bundle bundle = new Bundle();
        //绑定主内容编辑框
        bundle.putBoolean("bind_to_edittext", true);
        //隐藏控件
        bundle.putBoolean("hide bar's editText and btn", false);
        //是否显示表情
        bundle.putBoolean("is_emotion", isEmotion);
        emotionMainFragment =
                (EmotionMainFragment) EmotionMainFragment.newInstance(EmotionMainFragment.class, bundle);

        TextView tv_no = view.findViewById(R.id.chatroom_tv_no);

        // The fragment is bound to the chatroom_tv_no text view rather than to inputMessageEt.
        emotionMainFragment.bindToContentView(tv_no);
        transaction = chatRoomModule.activity().getFragmentManager().beginTransaction();
        transaction.replace(R.id.chatroom_ll_mic_emoji_container, emotionMainFragment);
        transaction.commit();
        chatroom_ll_emoji_content.setClickable(true);
    }

    /**
     * A null fragment, meaning no panel was ever opened, does nothing.
     */
    public void closeFragment(EmotionMainFragment fragment) {
        if (fragment != null) {
            fragment.destorySelt();
            chatroom_ll_emoji_content.setClickable(false);
        }
    }

    /**
     * Focus is requested before showSoftInput, because the input method opens only for the focused
     * view.
     */
    private void showSoftInputFromWindow(EditText editText) {
        editText.setFocusable(true);
        editText.setFocusableInTouchMode(true);
        editText.requestFocus();
        inputManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(editText, InputMethodManager.SHOW_FORCED);
    }

    private void hideSoftImputFromWindow() {
        if (inputManager != null) {
            inputManager.hideSoftInputFromWindow(chatRoomModule.activity().getWindow().getDecorView().getWindowToken(), 0);
        }
    }


    /**
     * Looks up the ten seat views in position order and gives each its index. Each click listener
     * reads the seat's mic info at click time, so it reflects the latest updateMicSeatState.
     */
    private void setMicSeaViewList() {
        micSeatViewList = new ArrayList<MicSeatView>();
        int[] micIds = new int[]{
                R.id.chatroom_mp_mic_0, R.id.chatroom_mp_mic_1,
                R.id.chatroom_mp_mic_2, R.id.chatroom_mp_mic_3,
                R.id.chatroom_mp_mic_4, R.id.chatroom_mp_mic_5,
                R.id.chatroom_mp_mic_6, R.id.chatroom_mp_mic_7,
                R.id.chatroom_mp_mic_8, R.id.chatroom_mp_mic_9
        };
        for (int i = 0; i < micIds.length; i++) {
            MicSeatView micSeatView = view.findViewById(micIds[i]);
            micSeatViewList.add(micSeatView);
        }
        int size = micSeatViewList.size();
        for (int i = 0; i < size; i++) {
            MicSeatView micSeatView = micSeatViewList.get(i);
            micSeatView.init(i);
            micSeatView.setOnImageClickListener(new MicSeatView.OnImageClickListener() {
                @Override
                public void onImageClick(View view, int position) {
                    doActionToMicSeat(micSeatViewList.get(position).getMicInfo());
                }
            });
        }
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void initRoom() {
        roomManager = RoomManager.getInstance();
        this.detailRoomInfo = roomManager.getCurrentRoomInfo();
        if (detailRoomInfo != null) {
            List<Message> messageList = detailRoomInfo.getMessageList();
            //新增欢迎语
            Message welcomeMsg = IMClient.getInstance().createWelcomeMessage(detailRoomInfo.getRoomId(), detailRoomInfo.getWelcome());
            // The welcome message is inserted at index 0, so it appears above the history
            // messages.
            messageList.add(0, welcomeMsg);


            // Registering here routes all later pushes (mic, message, queue, role, gift) into the
            // RoomEventListener methods below.
            roomManager.setCurrentRoomEventListener(this);

            this.updateRoomBg(detailRoomInfo.getBgId());
            chatMessageList.addAll(messageList);
            this.chatListAdapter.setMessages(chatMessageList);
            this.chatListAdapter.notifyDataSetChanged();
            // Selecting the last position scrolls the chat list to its newest message.
            this.chatLv.setSelection(chatListAdapter.getCount());

            this.updateRoomTitle(detailRoomInfo.getSubject(), detailRoomInfo.getMemCount());
            this.updateMicSeatState(detailRoomInfo.getMicPositions());

            doRoleAction(roomManager.getCurrentRole());
            // Starts room audio asynchronously. Only on success does it turn room sound on and
            // begin listening for phone call states.
            roomManager.initRoomVoice(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean result) {
                    enableRoomChatVoice(true);
                    roomPhoneStateListener = new RoomPhoneStateListener();
                    telephonyManager.listen(roomPhoneStateListener, PhoneStateListener.LISTEN_CALL_STATE);
                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtils.showErrorToast(errorCode);
                }
            });
        }
    }


    /**
     * Finds a seat by its position field rather than by list index, and returns null when no entry
     * has that position.
     */
    private RoomMicPositionInfo getRoomMicPositionInfo(int pos) {
        for (int i = 0; i < detailRoomInfo.getMicPositions().size(); i++) {
            RoomMicPositionInfo info = detailRoomInfo.getMicPositions().get(i);
            if (info.getPosition() == pos) {
                return info;
            }

        }
        return null;
    }

    /**
     * Registers one receiver for both wired plug and Bluetooth headset connection changes. The
     * listener is set through a static method on HeadsetPlugReceiver; onDestroy unregisters the
     * receiver.
     */
    private void initAudioOutputMode() {
        audioManager = (AudioManager) chatRoomModule.context().getSystemService(Context.AUDIO_SERVICE);
        telephonyManager = (TelephonyManager) chatRoomModule.context().getSystemService(Context.TELEPHONY_SERVICE);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(Intent.ACTION_HEADSET_PLUG);
        intentFilter.addAction(BluetoothHeadset.ACTION_CONNECTION_STATE_CHANGED);
        headsetPlugReceiver = new HeadsetPlugReceiver();
        HeadsetPlugReceiver.setOnHeadsetPlugListener(new HeadsetPlugReceiver.OnHeadsetPlugListener() {
            @Override
            public void onNotifyHeadsetState(boolean isConnect, int deviceType) {
                // Going by the existing comments, device type 0 is Bluetooth and 1 is wired. A
                // Bluetooth connection with no wired headset switches to SCO after 2 s. A wired
                // connection stops SCO and turns off the speaker.
                if (isConnect) {
                    //蓝牙连接
                    if (deviceType == 0 && !HeadsetUtils.isWiredHeadsetOn(chatRoomModule.activity())) {
                        //2s 切换
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                audioManager.setBluetoothScoOn(true);
                                audioManager.startBluetoothSco();
                                audioManager.setSpeakerphoneOn(false);
                            }
                        }, 2000);
                    } else if (deviceType == 1) {
                        //插入有线
                        audioManager.setBluetoothScoOn(false);
                        audioManager.stopBluetoothSco();
                        audioManager.setSpeakerphoneOn(false);
                    }
                } else {
                    // When a device disconnects, Bluetooth loss stops SCO, and wired loss with
                    // Bluetooth still connected starts SCO. The speaker is then turned on only
                    // when neither headset remains.
                    if (deviceType == 0) {
                        audioManager.setBluetoothScoOn(false);
                        audioManager.stopBluetoothSco();
                    } else if (deviceType == 1 &&
                            HeadsetUtils.hasBluetoothHeadSetConnected()) {
                        audioManager.setBluetoothScoOn(true);
                        audioManager.startBluetoothSco();
                    }

                    if (!HeadsetUtils.isWiredHeadsetOn(chatRoomModule.activity()) &&
                            !HeadsetUtils.hasBluetoothHeadSetConnected()) {
                        //扬声器
                        audioManager.setSpeakerphoneOn(true);
                    } else {
                        audioManager.setSpeakerphoneOn(false);
                    }
                }
            }
        });
        chatRoomModule.activity().registerReceiver(headsetPlugReceiver, intentFilter);
    }

    /**
     * Sets communication mode and chooses the route by priority: Bluetooth SCO first, then a wired
     * headset, otherwise the speakerphone. It does nothing while audioManager is null.
     */
    private void changeAudioOutputMode() {
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_IN_COMMUNICATION);
            if (HeadsetUtils.hasBluetoothHeadSetConnected()) {
                audioManager.startBluetoothSco();
                audioManager.setBluetoothScoOn(true);
                audioManager.setSpeakerphoneOn(false);
            } else if (HeadsetUtils.isWiredHeadsetOn(chatRoomModule.context())) {
                audioManager.setSpeakerphoneOn(false);
            } else {
                audioManager.setSpeakerphoneOn(true);
            }
        }

    }

    /**
     * Fetches fresh room details. Only the member count is copied into detailRoomInfo directly;
     * seat data reaches it through updateMicSeatState, which also redraws the seats.
     */
    private void updateRoomInfo() {
        roomManager.getRoomDetailInfo(detailRoomInfo.getRoomId(), new ResultCallback<DetailRoomInfo>() {
            @Override
            public void onSuccess(DetailRoomInfo roomDetailInfo) {
                if (roomDetailInfo != null) {
                    detailRoomInfo.setMemCount(roomDetailInfo.getMemCount());
                    updateMicSeatState(roomDetailInfo.getMicPositions());
                    updateRoomTitle(roomDetailInfo.getSubject(), roomDetailInfo.getMemCount());
                }
            }

            @Override
            public void onFail(int errorCode) {
                ToastUtils.showErrorToast(errorCode);
            }
        });

    }

    /**
     * Rewrites the online-count label, using the same format as initDatas.
     */
    private void updateRoomTitle(String subject, int memberCount) {
        tv_memCount.setText("在线: " + memberCount + "人");
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
    private void updateRoomBg(int bgId) {
        switch (detailRoomInfo.getRoomType()) {  //派单 1, 交友 2, 情感 3
            case 1:
                roomLayout.setBackgroundColor(Color.parseColor("#2A2C40"));
                break;
            case 2:
                roomLayout.setBackgroundResource(R.drawable.img_jytbj);
                break;
            case 3:
                roomLayout.setBackgroundResource(R.drawable.img_qgtbj);
                break;
        }
    }

    /**
     * Failures show an error toast; success needs no UI change.
     */
    private void enableRoomChatVoice(boolean enable) {
        roomManager.enableRoomChatVoice(enable, new ResultCallback<Boolean>() {
            @Override
            public void onSuccess(Boolean aBoolean) {

            }

            @Override
            public void onFail(int errorCode) {
                ToastUtils.showErrorToast(errorCode);
            }
        });
    }

    /**
     * The mic button appears or disappears only after the server confirms starting or stopping
     * voice chat; a failure leaves the button as it was.
     */
    private void enableVoiceChat(boolean enable) {
        if (enable) {
            roomManager.startVoiceChat(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    Log.i(TAG, "onSuccess: " + aBoolean);
                    enableUseMic(true);
                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtils.showErrorToast(errorCode);
                }
            });
        } else {
            roomManager.stopVoiceChat(new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    enableUseMic(false);
                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtils.showErrorToast(errorCode);
                }
            });
        }
    }

    /**
     * Turning sound back on also reapplies the output route. The speaker icon changes only after
     * the call succeeds.
     */
    private void enableRoomSound(boolean enable) {
        if (enable) {
            roomManager.enableRoomChatVoice(true, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    changeAudioOutputMode();
                    soundControlIv.setImageDrawable(chatRoomModule.context().getResources().getDrawable(R.drawable.chatroom_ic_volume));
                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtils.showErrorToast(errorCode);
                }
            });
        } else {
            roomManager.enableRoomChatVoice(false, new ResultCallback<Boolean>() {
                @Override
                public void onSuccess(Boolean aBoolean) {
                    soundControlIv.setImageDrawable(chatRoomModule.context().getResources().getDrawable(R.drawable.chatroom_ic_volume_mute));
                }

                @Override
                public void onFail(int errorCode) {
                    ToastUtils.showErrorToast(errorCode);
                }
            });
        }
    }

    /**
     * The engine's mic state is the opposite of mute. The icon and isMuteMic are updated together
     * so they stay consistent with the engine.
     */
    private void setMuteMic(boolean mute) {
        if (mute) {
            RoomManager.getInstance().enableMic(false);
            chatroom_tv_mike_three.setBackgroundResource(R.drawable.chatroom_ic_mic_mute);
            isMuteMic = true;
        } else {
            RoomManager.getInstance().enableMic(true);
            chatroom_tv_mike_three.setBackgroundResource(R.drawable.chatroom_ic_mic_enable);
            isMuteMic = false;
        }
    }

    public boolean isMuteMic() {
        return isMuteMic;
    }

    /**
     * Enabling restores the engine and the icon from the saved isMuteMic. Disabling hides the
     * button without changing isMuteMic, so the user's last mute choice returns when the mic is
     * granted again.
     */
    public void enableUseMic(boolean enable) {
        chatroom_tv_mike_three.setEnabled(enable);
        if (enable) {
            chatroom_tv_mike_three.setVisibility(View.VISIBLE);
            setMuteMic(isMuteMic);
        } else {
            chatroom_tv_mike_three.setVisibility(View.GONE);
            chatroom_tv_mike_three.setBackgroundResource(R.drawable.chatroom_ic_mic_disable);
        }
    }

    /**
     * Leaves through the role (when there is one) and through RoomManager, stops the timer, and
     * removes the view from the window. Nulling view makes setViewVisible a no-op afterwards.
     */
    public void quiteRoom() {
        Role currentRole = roomManager.getCurrentRole();
        if (currentRole != null) {
            roomManager.getCurrentRole().leaveRoom(null);
        }
        leaveRoom();

        clearTimer();
        chatRoomModule.removeViewFromCurWindow(view);
        view = null;
    }

    /**
     * Sends the user's own seat position as a string, for example "3" when seated at position 3,
     * or an empty string when the user is not on any seat.
     */
    private void leaveRoom() {
        String position = "";
        List<RoomMicPositionInfo> micPositions = detailRoomInfo.getMicPositions();
        for (int i = 0; i < micPositions.size(); i++) {
            RoomMicPositionInfo roomMicPositionInfo = micPositions.get(i);
            if (detailRoomInfo.getAudienceResult().getChatId().equals(roomMicPositionInfo.getChatId())) {
                position = roomMicPositionInfo.getPosition() + "";
                break;
            }
        }
        RoomManager.getInstance().leaveRoom(detailRoomInfo.getAudienceResult().getChatId(),
                position, null);
    }

    private void destroyRoom() {
        chatRoomModule.removeViewFromCurWindow(view);
    }

    private void showSetting() {
    }


    /**
     * Lets a manager pick an audience member and asks the server to place them on
     * targetMicPosition using the PickupMic ordinal. On success it closes the dialog and refreshes
     * room info.
     */
    private void showPickListenerToMicDialog(final int targetMicPosition) {
        inviteAudienceDialog = new InviteAudienceDialog.Builder(chatRoomModule.context())
                .setCancelable(true)
                .setRoomId(detailRoomInfo.getRoomId())
                .setOnAudienceItemClickListener(new InviteAudienceDialog.OnAudienceItemClickListener() {
                    @Override
                    public void onItemClick(UserInfo info) {
                        RoomManager.getInstance().controlMicPosition(targetMicPosition,
                                info.getChatId(), MicBehaviorType.PickupMic.ordinal(), new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        if (inviteAudienceDialog != null) {
                                            inviteAudienceDialog.dismiss();
                                        }
                                        updateRoomInfo();
                                    }

                                    @Override
                                    public void onFail(int errorCode) {
                                        ToastUtils.showErrorToast(errorCode);
                                    }
                                });

                    }
                })
                .build();
        inviteAudienceDialog.show();
    }

    /**
     * A null list is ignored. Otherwise the list is stored and pushed to an open gift dialog, all
     * ten seats are reset, and each entry is applied to the seat with its position. Seats missing
     * from the list stay reset, and positions of 10 or more update no view but still take part in
     * the guide check.
     */
    private void updateMicSeatState(List<RoomMicPositionInfo> micInfoList) {

        if (micInfoList != null) {

            if (bottomGiftDialog != null) {
                bottomGiftDialog.updateMicPositionInfo(micInfoList);
            }


            detailRoomInfo.setMicPositions(micInfoList);
            clearMicState();
            int seatSize = micSeatViewList.size();
            for (RoomMicPositionInfo micInfo : micInfoList) {
                int position = micInfo.getPosition();
                if (position < seatSize) {
                    MicSeatView micSeatView = micSeatViewList.get(position);
                    micSeatView.updateMicState(micInfo);
                }
                // When the user finds themselves seated, the host guide is shown once for position
                // 0 and the common guide is shown once for any other position, each tracked by its
                // own preference key.
                if (detailRoomInfo.getAudienceResult().getChatId().equals(micInfo.getChatId())) {
                    if (micInfo.getPosition() == 0) {

                        //房主第一次上麦显示的指引图
                        boolean guide_host = (boolean) SPUtils.get(chatRoomModule.context(), "guide_host", false);
                        if (!guide_host) {
                            SPUtils.put(chatRoomModule.context(), "guide_host", true);
                            iv_guide.setVisibility(View.VISIBLE);
                            iv_guide.setImageResource(R.drawable.guide4);
                        }
                    } else {
                        //普通上麦显示的指引图
                        boolean guide_common = (boolean) SPUtils.get(chatRoomModule.context(), "guide_common", false);
                        if (!guide_common) {
                            SPUtils.put(chatRoomModule.context(), "guide_common", true);
                            iv_guide.setVisibility(View.VISIBLE);
                            iv_guide.setImageResource(R.drawable.guide2);
                        }

                    }


                }

            }
        }
    }

    /**
     * Starts the ripple on every seat whose getRongYunId value is in the list. A null or empty
     * list returns at once, and nothing here stops a ripple.
     */
    private void updateMicSpeakState(List<String> speakUserList) {
        if (speakUserList == null || speakUserList.size() == 0) {
            return;
        }
        for (MicSeatView micSeatView : micSeatViewList) {
            String userId = micSeatView.getMicInfo().getRongYunId();
            if (userId != null && speakUserList.contains(userId)) {
                micSeatView.startRipple();
            }
        }
    }

    /**
     * Re-initializes each seat with its index, so that updateMicSeatState can redraw from a blank
     * state.
     */
    private void clearMicState() {
        int size = micSeatViewList.size();
        for (int i = 0; i < size; i++) {
            MicSeatView micSeatView = micSeatViewList.get(i);
            micSeatView.init(i);
        }
    }

    /**
     * Builds the actions the current role allows on this seat and dispatches on them; an empty
     * list does nothing. Every call to perform refreshes room info on both success and failure, so
     * the seats match the server state afterwards.
     */
    public void doActionToMicSeat(final RoomMicPositionInfo targetMicPositionInfo) {
        if (detailRoomInfo == null) {

            ToastUtils.showErrorToast(ErrorCode.ROOM_NOT_JOIN_TO_ROOM);
        } else {
            final int micPosition = targetMicPositionInfo.getPosition();
            final String userId = targetMicPositionInfo.getChatId();
            final List<MicBehaviorType> behaviorList = new ArrayList<>();
            List<String> behaviorNameList = new ArrayList<>();
            final Role currentRole = RoomManager.getInstance().getCurrentRole();
            behaviorList.addAll(currentRole.getBehaviorList(micPosition));
            final int roomType = detailRoomInfo.getRoomType(); //派单 1  交友 2
            int userStatus = detailRoomInfo.getAudienceResult().getUserStatus();
            if (behaviorList.size() != 0) {
                if (behaviorList.size() == 1) {
                    final MicBehaviorType behaviorType = behaviorList.get(0);

                    // A single JumpOnMic action goes straight to the server, without a dialog.
                    if (behaviorType == MicBehaviorType.JumpOnMic) {

                        currentRole.perform(behaviorType, micPosition, userId, new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {

                                updateRoomInfo();
                            }

                            @Override
                            public void onFail(int errorCode) {
                                updateRoomInfo();

                                ToastUtils.showErrorToast(errorCode);
                            }
                        });

                        return;
                    } else if (behaviorType == MicBehaviorType.LineUp) {
                        //排队上麦
                        if (micPosition == 0) {
                            ToastUtils.showToast("您不是房间主持人，无法上此麦位");
                            return;
                        }
                        //根据房间类型和用户状态决定跳转

                        if (roomType == 1) {
                            if (userStatus == 2) {
                                if (micPosition == 8) {
                                    showQueueDialog(micPosition, 1);
                                } else {
                                    showQueueDialog(micPosition, 2);
                                }
                            } else {
                                showQueueDialog(micPosition, 1);
                            }
                        } else {
                            showQueueDialog(micPosition, 1);
                        }
                        return;
                    } else if (behaviorType == MicBehaviorType.LookInfo) {
                        // This dialog receives an empty action list, while its item listener still
                        // indexes behaviorList, whose only entry is LookInfo.
                        RoomUserInfoDialog roomUserInfoDialog = new RoomUserInfoDialog(chatRoomModule.context(), targetMicPositionInfo, new ArrayList<>(), chatRoomModule, ChatRoomControl.this);
                        roomUserInfoDialog.setOnItemClickListener(new RoomUserInfoDialog.OnItemClickListener() {
                            @Override
                            public void onItemClick(int index) {

                                final MicBehaviorType behaviorType = behaviorList.get(index);

                                currentRole.perform(behaviorType, micPosition, userId, new ResultCallback<Boolean>() {
                                    @Override
                                    public void onSuccess(Boolean aBoolean) {
                                        updateRoomInfo();
                                    }

                                    @Override
                                    public void onFail(int errorCode) {
                                        updateRoomInfo();
                                        ToastUtils.showErrorToast(errorCode);
                                    }
                                });

                            }
                        });
                        roomUserInfoDialog.show();
                        return;
                    } else if (behaviorType == MicBehaviorType.JumpDownMic) {
                        // Leaving a seat needs confirmation; the dialog is dismissed whether or
                        // not the user confirmed.
                        NoticeDialog noticeDialog = new NoticeDialog(chatRoomModule.context());
                        noticeDialog.setContent("确定要离开麦位吗？")
                                .setListener(new NoticeDialog.OnCloseListener() {
                                    @Override
                                    public void onClick(Dialog dialog, boolean confirm) {
                                        if (confirm) {
                                            currentRole.perform(behaviorType, micPosition, userId, new ResultCallback<Boolean>() {
                                                @Override
                                                public void onSuccess(Boolean aBoolean) {
                                                    updateRoomInfo();

                                                }

                                                @Override
                                                public void onFail(int errorCode) {
                                                    updateRoomInfo();

                                                    ToastUtils.showErrorToast(errorCode);
                                                }
                                            });
                                        }
                                        dialog.dismiss();
                                    }
                                })
                                .show();
                        return;
                    } else if (behaviorType == MicBehaviorType.JumpToMic) {
                        ToastUtils.showToast("您已经在麦位上！");
                        return;
                    }
                }
                // A single action not handled above also ends up here. An occupied seat in the
                // Hold state opens the user info dialog with the actions; otherwise the actions
                // are listed by name in a bottom sheet.
                if (!TextUtils.isEmpty(userId) && MicState.isState(targetMicPositionInfo.getState(), MicState.Hold)) {
                    RoomUserInfoDialog roomUserInfoDialog = new RoomUserInfoDialog(chatRoomModule.context(), targetMicPositionInfo, behaviorList, chatRoomModule, ChatRoomControl.this);
                    roomUserInfoDialog.setOnItemClickListener(new RoomUserInfoDialog.OnItemClickListener() {
                        @Override
                        public void onItemClick(int index) {

                            final MicBehaviorType behaviorType = behaviorList.get(index);

                            currentRole.perform(behaviorType, micPosition, userId, new ResultCallback<Boolean>() {
                                @Override
                                public void onSuccess(Boolean aBoolean) {
                                    updateRoomInfo();
                                }

                                @Override
                                public void onFail(int errorCode) {
                                    updateRoomInfo();
                                    ToastUtils.showErrorToast(errorCode);
                                }
                            });

                        }
                    });
                    roomUserInfoDialog.show();
                } else {
                    for (MicBehaviorType behaviorType : behaviorList) {
                        behaviorNameList.add(behaviorType.getName(chatRoomModule.context()));
                    }
                    new BottomSelectDialog.Builder(chatRoomModule.context(), behaviorNameList).hasCancel(true)
                            .setOnItemClickListener(new BottomSelectDialog.OnItemClickListener() {
                                @Override
                                public void onItemClick(int index) {
                                    final MicBehaviorType behaviorType = behaviorList.get(index);
                                    // PickupMic opens the queue dialog instead of calling the
                                    // server. It uses the same seat-8 rule as queueing, but
                                    // without the user status check.
                                    if (behaviorType == MicBehaviorType.PickupMic) {
                                        //抱人上麦

                                        if (roomType == 1) {
                                            if (micPosition == 8) {
                                                showQueueDialog(micPosition, 1);
                                            } else {
                                                showQueueDialog(micPosition, 2);
                                            }
                                        } else {
                                            showQueueDialog(micPosition, 1);
                                        }
                                    } else {
                                        currentRole.perform(behaviorType, micPosition, userId, new ResultCallback<Boolean>() {
                                            @Override
                                            public void onSuccess(Boolean aBoolean) {
                                                updateRoomInfo();
                                            }

                                            @Override
                                            public void onFail(int errorCode) {
                                                updateRoomInfo();
                                                ToastUtils.showErrorToast(errorCode);
                                            }
                                        });


                                    }

                                }
                            })
                            .build().show();
                }
            }
        }
    }


    //---------------------------RoomEventListener---------------------------
    @Override
    public void onRoomMemberChange(int memberCount) {
        // The subject argument is passed along, but updateRoomTitle writes only the count.
        updateRoomTitle(detailRoomInfo.getSubject(), memberCount);
    }

    @Override
    synchronized public void onMicUpdate(List<RoomMicPositionInfo> micPositionInfoList, Long currentTimeMillis) {
        if (messageCurrentTimeMillis == null || currentTimeMillis > messageCurrentTimeMillis) {
            updateMicSeatState(micPositionInfoList);
            if (roomQueueDialog != null) {
                // An open queue dialog is told about the seat change so it can refresh.
                roomQueueDialog.onMicPositionUpate();
            }
            messageCurrentTimeMillis = currentTimeMillis;
        }

    }

    @Override
    public void onRoomMicSpeak(List<String> speakUserIdList) {
        this.updateMicSpeakState(speakUserIdList);
    }

    @Override
    public void onMessageEvent(Message message) {
        // Appends to the list shared with the adapter. The adapter check skips the update only if
        // this runs before initView has built the adapter.
        if (chatListAdapter != null) {
            chatMessageList.add(message);
            chatListAdapter.notifyDataSetChanged();
        }

    }

    @Override
    public void onSendMessageError(Message message, int errorCode) {
        ToastUtils.showErrorToast(errorCode);
    }

    @Override
    public void onRoomBgChanged(int bgId) {

    }

    @Override
    public void onKickOffRoom() {
        // Kick-out and room destruction leave at once, after the toast is shown.
        ToastUtils.showToast(R.string.toast_chatroom_kick_off_from_room);
        quiteRoom();
    }

    @Override
    public void onRoomDestroy() {
        ToastUtils.showToast(R.string.toast_chatroom_room_manager_exit_room);
        quiteRoom();
    }

    @Override
    public void onErrorLeaveRoom() {
        ToastUtils.showToast(R.string.toast_error_leave_room_because_error);
        // The exit waits 3 s on the handler's thread, which leaves the toast time to be read
        // first.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                quiteRoom();
            }
        }, 3000);

    }

    @Override
    public void onRoomExistOverTimeLimit() {
        ToastUtils.showToast(R.string.toast_room_exist_over_time_limit);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                quiteRoom();
            }
        }, 3000);
    }

    @Override
    public void onQueueChange(String name, QueueListMessage message) {
        // The push name selects which list to replace. An unknown name changes no list but still
        // refreshes an open dialog.
        if ("GenQueueList".equals(name)) {
            genQueueList = message;
        } else if ("AuditionQueueList".equals(name)) {
            auQueueList = message;
        }
        updateQueueDialog();
    }

    @Override
    public void onRoomDisable() {

        // Sends the "disable" event with code 1000 to the HTML5 page before leaving the room.
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("code", 1000);

        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.chatRoomModule.sendEventToHtml5("disable", jsonObject);
        quiteRoom();
    }

    @Override
    public void onReceiveGift(GiftMessage message) {
        // A full-screen effect is loaded only if none is playing, so overlapping effects are
        // skipped. The gift entry in the list is shown for every message.
        if (!TextUtils.isEmpty(message.getGiftEffects())) {
            if (!animationView.isAnimating()) {
                animationView.setVisibility(View.VISIBLE);
                loadAnimation(message.getGiftEffects());
            }
        }
        mGiftAnimControl.showGift(message);
    }

    /**
     * Downloads and plays an SVGA effect. A malformed URL only prints the stack trace, and a parse
     * error is ignored, so nothing plays in those cases.
     */
    private void loadAnimation(String url) {
        SVGAParser parser = new SVGAParser(chatRoomModule.context());
        URL effectUrl = null;
        try {
            effectUrl = new URL(url);
            SVGAParser.ParseCompletion parseCompletion = new SVGAParser.ParseCompletion() {
                @Override
                public void onComplete(SVGAVideoEntity videoItem) {
                    Log.i(TAG, "onComplete: ");
                    animationView.setVideoItem(videoItem);
                    animationView.startAnimation();
                }

                @Override
                public void onError() {

                }
            };
            parser.decodeFromURL(effectUrl, parseCompletion);

        } catch (MalformedURLException e) {
            e.printStackTrace();
        }

    }

    @Override
    public void onRoleChanged(Role role, MicBehaviorType type) {
        if (role != null) {
            enableVoiceChat(role.hasVoiceChatPermission());
            //禁麦和解禁麦 不更新按钮界面
            if (type == MicBehaviorType.ForbidMic || type == MicBehaviorType.UnForbidMic) {

            } else {
                doRoleAction(role);
            }
        }
    }

    /**
     * With setting permission, button one is always shown as the queue button and button two
     * depends on room type (1: dispatch, 2: clear, other: hidden). Without it, button one is
     * hidden when the role may already speak. User status 2 in room type 1 shows the order and
     * audition buttons, and audition is hidden with voice permission. All other cases label button
     * one for ordering (type 1) or going on mic and hide button two.
     */
    private void doRoleAction(Role role) {
        int userStatus = detailRoomInfo.getAudienceResult().getUserStatus();
        int roomType = detailRoomInfo.getRoomType(); //派单 1  交友 2
        if (role.hasRoomSettingPermission()) {
            //设置按钮一 队列 , 按钮二   派单  清空
            chatroom_tv_mike.setVisibility(View.VISIBLE);
            chatroom_tv_mike.setText("队列");
            if (roomType == 1) {
                chatroom_tv_mike_two.setVisibility(View.VISIBLE);
                chatroom_tv_mike_two.setText("派单");
            } else if (roomType == 2) {
                chatroom_tv_mike_two.setVisibility(View.VISIBLE);
                chatroom_tv_mike_two.setText("清空");
            } else {
                chatroom_tv_mike_two.setVisibility(View.GONE);
            }
        } else {

            //按钮一：上麦 / 点单，按钮二：试音
            if (role.hasVoiceChatPermission()) {
                chatroom_tv_mike.setVisibility(View.GONE);
            } else {
                chatroom_tv_mike.setVisibility(View.VISIBLE);
            }

            if (userStatus == 2) {
                //派单房显示点单和试音，其他房间只显示上麦
                if (roomType == 1) {
                    chatroom_tv_mike.setText("点单");
                    chatroom_tv_mike_two.setText("试音");
                    //有语音权限时隐藏试音按钮
                    if (role.hasVoiceChatPermission()) {
                        chatroom_tv_mike_two.setVisibility(View.GONE);
                    } else {
                        chatroom_tv_mike_two.setVisibility(View.VISIBLE);
                    }
                } else {
                    chatroom_tv_mike.setText("上麦");
                    chatroom_tv_mike_two.setVisibility(View.GONE);
                }

            } else {

                if (roomType == 1) {
                    chatroom_tv_mike.setText("点单");
                } else {
                    chatroom_tv_mike.setText("上麦");
                }
                chatroom_tv_mike_two.setVisibility(View.GONE);


            }
        }
    }

    /**
     * A seated user without setting permission only gets a toast. Otherwise a dialog is created if
     * none is open; while one is open, the micPos and type of a later call are ignored. The
     * current lists are then pushed with the flag true, whereas push updates use false.
     */
    private void showQueueDialog(int micPos, int type) {

        final List<String> onMicPositionUserList = RoomManager.getInstance().getOnMicPositionUserList();
        UserInfo userInfo = detailRoomInfo.getAudienceResult();
        Role role = RoomManager.getInstance().getCurrentRole();
        if (onMicPositionUserList.contains(userInfo.getChatId()) && !role.hasRoomSettingPermission()) {
            ToastUtils.showToast("您已经在麦位上！");
        } else {
            if (roomQueueDialog == null) {
                roomQueueDialog = new RoomQueueDialog(chatRoomModule.context(), micPos, type);
                roomQueueDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                    @Override
                    public void onDismiss(DialogInterface dialog) {
                        roomQueueDialog = null;
                    }
                });
                roomQueueDialog.show();
            }
            //更新队列
            roomQueueDialog.update(genQueueList, auQueueList, true);
        }
    }

    private void updateQueueDialog() {
        if (roomQueueDialog != null) {
            roomQueueDialog.update(genQueueList, auQueueList, false);
        }
    }

    /**
     * Reapplies communication mode and the output route whenever the host resumes.
     */
    protected void onResume() {

        changeAudioOutputMode();
    }

    /**
     * Undoes what setup did: unregisters the headset receiver, returns audio to normal mode, and
     * stops call-state updates with LISTEN_NONE.
     */
    protected void onDestroy() {
        chatRoomModule.activity().unregisterReceiver(headsetPlugReceiver);
        if (audioManager != null) {
            audioManager.setMode(AudioManager.MODE_NORMAL);
        }
        if (telephonyManager != null && roomPhoneStateListener != null) {
            telephonyManager.listen(roomPhoneStateListener, PhoneStateListener.LISTEN_NONE);
        }
    }

    /**
     * Back first closes the text input if it is showing; only a second press leaves the room.
     */
    public void onBackPressed() {
        if (inputMessageEt.getVisibility() == View.VISIBLE) {
            setVisibilityEt(false);
        } else {
            quiteRoom();
        }
    }

    /**
     * Showing the input hides the mic and gift buttons and forces the soft keyboard; hiding it
     * reverses both steps.
     */
    private void setVisibilityEt(boolean flag) {
        if (flag) {
            inputMessageEt.setVisibility(View.VISIBLE);
            chatroom_tv_mike.setVisibility(View.GONE);
            roomGift.setVisibility(View.GONE);
            showSoftInputFromWindow(inputMessageEt);
        } else {
            hideSoftImputFromWindow();
            inputMessageEt.setVisibility(View.GONE);
            chatroom_tv_mike.setVisibility(View.VISIBLE);
            roomGift.setVisibility(View.VISIBLE);
        }
    }

    public void addKeyboardStateListener() {
        // The listener is added to the activity's decor view, so it sees every layout pass of the
        // whole window; removeKeyBoardStateListener detaches it.
        chatRoomModule.activity().getWindow().getDecorView().getViewTreeObserver().addOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    public void removeKeyBoardStateListener() {
        chatRoomModule.activity().getWindow().getDecorView().getViewTreeObserver().removeOnGlobalLayoutListener(onKeyboardStateChangedListener);
    }

    /**
     * The height is stored only while the keyboard is judged visible, so mKeyboardHight keeps the
     * last open height after the keyboard closes.
     */
    public void onKeyboardStateChanged(boolean visibility, int height) {
        Log.i(TAG, "onKeyboardStateChanged: " + height + "=====" + visibility);

        if (visibility) {

            mKeyboardHight = height;
        }

    }

    private ViewTreeObserver.OnGlobalLayoutListener onKeyboardStateChangedListener =
            new ViewTreeObserver.OnGlobalLayoutListener() {
                //缓存的屏幕高度
                private int mScreenHeight = 0;

                // The display height is read once and cached inside the listener; later calls
                // return the cached value.
                private int getScreenHeight() {
                    if (mScreenHeight > 0) {
                        return mScreenHeight;
                    }
                    Point screenSize = new Point();
                    WindowManager windowManager =
                            (WindowManager) chatRoomModule.activity().getSystemService(Context.WINDOW_SERVICE);
                    windowManager.getDefaultDisplay().getSize(screenSize);
                    mScreenHeight = screenSize.y;
                    return mScreenHeight;
                }

                @Override
                public void onGlobalLayout() {
                    Rect r = new Rect();
                    chatRoomModule.activity().getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                    int screenHeight = getScreenHeight();
                    //底部高度 = 屏幕高度 - 布局底部坐标点
                    int bottomHeight = screenHeight - r.bottom;
                    //软键盘是否弹出(bottomHeight>screenHeight/4)
                    boolean active = false;
                    // The keyboard counts as open when the gap below the visible frame exceeds a
                    // quarter of the screen. For example, on a 2000 px screen a frame bottom of
                    // 1200 gives 800 > 500, which is open, while a bottom of 1900 gives 100, which
                    // is closed. abs also treats a large negative gap as open.
                    if (Math.abs(bottomHeight) > screenHeight / 4) {
                        active = true;
                    }
                    onKeyboardStateChanged(active, bottomHeight);
                }
            };


    /**
     * Mutes the mic and room sound during a phone call and restores them afterwards. Both saved
     * states default to true, so an idle state before any off-hook keeps the mic muted and turns
     * sound on.
     */
    private class RoomPhoneStateListener extends PhoneStateListener {
        private boolean preMuteMicState = true;
        private boolean preRoomVoiceState = true;
        private boolean isInitCallState = true;

        @Override
        public void onCallStateChanged(int state, String incomingNumber) {
            super.onCallStateChanged(state, incomingNumber);
            // The first callback, which reports the current state right after registration, is
            // skipped so that joining the room does not change the audio settings.
            if (isInitCallState) {
                isInitCallState = false;
            } else {
                switch (state) {
                    case TelephonyManager.CALL_STATE_IDLE:
                        setMuteMic(preMuteMicState);
                        enableRoomSound(preRoomVoiceState);
                        break;
                    // The pre-call state is saved before muting, so the idle branch can restore
                    // exactly what the user had; the ringing state changes nothing.
                    case TelephonyManager.CALL_STATE_OFFHOOK:
                        preMuteMicState = isMuteMic;
                        preRoomVoiceState = roomManager.isCurrentRoomVoiceEnable();
                        setMuteMic(true);
                        enableRoomSound(false);
                        break;
                }
            }
        }

    }

    /**
     * Does nothing after quiteRoom has cleared the view.
     */
    public void setViewVisible(int visible) {
        if (view != null) {
            view.setVisibility(visible);
        }

    }

    public View getView() {
        return view;
    }


    /**
     * Hides the screen without leaving the room. It sends "chat_room_onback" to the HTML5 page
     * with data 1, the room image URL, the subject and the room id.
     */
    public void hideView() {
        setViewVisible(View.GONE);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("data", 1);
            jsonObject.put("roomImg", this.roomUrlImag);
            jsonObject.put("name", detailRoomInfo.getSubject());
            jsonObject.put("roomId", detailRoomInfo.getRoomId());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        this.chatRoomModule.sendEventToHtml5("chat_room_onback", jsonObject);
    }
}
