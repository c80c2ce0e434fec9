/*
 * Hosts a RongIM chat screen around a ConversationFragment declared in the layout, and reads the
 * conversation type and target id from that fragment in onCreate. It then fetches the target's
 * profile through FakeServer, refreshes the RongIM user cache, shows the nickname and a skill
 * banner, and chains a second request that shows a bar for orders in progress. Typing-status
 * callbacks post codes to a main-thread Handler, which swaps the header text. Portrait clicks,
 * banner order buttons and the order bar become events for an HTML5 listener held by AppContext;
 * each sent event first saves the conversation into a model and then closes the activity.
 */
package com.belsara.rongyunmodule.ui;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.belsara.rongyunmodule.AppContext;
import com.belsara.rongyunmodule.R;
import com.belsara.rongyunmodule.fakeserver.FakeServer;
import com.belsara.rongyunmodule.model.ConversationModel;
import com.belsara.rongyunmodule.model.OkamiInfoResult;
import com.belsara.rongyunmodule.model.OrderCountResult;
import com.belsara.rongyunmodule.ui.adapter.BannerAdapter;
import com.belsara.rongyunmodule.ui.dialog.BottomDialog;
import com.belsara.rongyunmodule.utils.DisplayUtil;
import com.belsara.rongyunmodule.utils.HttpUtil;
import com.belsara.rongyunmodule.utils.UserUtils;
import com.belsara.rongyunmodule.widget.BannerIndicator;

import io.rong.imkit.RongIM;
import io.rong.imkit.fragment.ConversationFragment;
import io.rong.imkit.userInfoCache.RongUserInfoManager;
import io.rong.imlib.MessageTag;
import io.rong.imlib.RongIMClient;
import io.rong.imlib.model.Conversation;
import io.rong.imlib.model.UserInfo;
import io.rong.imlib.typingmessage.TypingStatus;
import io.rong.message.TextMessage;
import io.rong.message.VoiceMessage;

import java.util.Collection;
import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class ConversationActivity extends FragmentActivity {

    /**
     * Message codes for mHandler: 0 restores the normal title, 1 shows the text-typing hint, 2
     * shows the voice-typing hint.
     */
    public static final int SET_TARGET_ID_TITLE = 0;
    public static final int SET_TEXT_TYPING_TITLE = 1;
    public static final int SET_VOICE_TYPING_TITLE = 2;

    /**
     * Built from the runtime class, so a subclass would log under its own simple name.
     */
    private final String TAG = getClass().getSimpleName();

    //当前会话类型
    private Conversation.ConversationType conversationType;
    //当前聊天对象Id
    private String targetId;
    //会话页面Fragment
    private ConversationFragment fragment;
    /**
     * Created in onCreate without a Looper argument, so it is bound to the main thread; typing
     * callbacks go through it so that setTitle touches the view on the UI thread.
     */
    private Handler mHandler;
    private String TextTypingTitle;
    private String VoiceTypingTitle;
    /**
     * Value of the "title" query parameter of the launching Uri; it may be null, empty or the
     * literal text "null", and setPrivateActionBar handles each case differently.
     */
    private String title;

    private TextView title_msg;
    /**
     * Filled from the profile response. It stays or becomes null when the user is not logged in,
     * the HTTP code is not 200, the app code is not 1000 or parsing fails; the portrait click
     * checks for null before using it.
     */
    private OkamiInfoResult mOkamiInfo;
    private ViewPager mViewPager;
    private BannerAdapter mBannerAdapter;
    private BannerIndicator mIndicator;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // On API 21 and up the layout extends under a transparent status bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
            getWindow().setStatusBarColor(Color.TRANSPARENT);
        }

        setContentView(R.layout.mo_im_conversation_layout);
        TextTypingTitle = getString(R.string.mo_im_the_other_side_is_typing);
        VoiceTypingTitle = getString(R.string.mo_im_the_other_side_is__speaking);
        title_msg = (TextView) findViewById(R.id.tv_announce_msg);
        //获取会话参数
        FragmentManager fragmentManager = getSupportFragmentManager();
        // The fragment comes from the layout, so it already exists here; its conversation type and
        // target id drive the typing filter, the profile request and the title.
        fragment = (ConversationFragment) fragmentManager.findFragmentById(R.id.conversation);
        conversationType = fragment.getConversationType();
        targetId = fragment.getTargetId();
        // The launching Intent is expected to carry a data Uri; getQueryParameter yields null when
        // "title" is absent.
        title = getIntent().getData().getQueryParameter("title");
        setTitle(title);
        Log.i(TAG, "onCreate: " + conversationType + "===" + targetId + "===" + title);

        findViewById(R.id.iv_announce).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The arrow opens a BottomDialog bound to this activity and the current target id.
        findViewById(R.id.iv_announce_arrow).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                new BottomDialog(ConversationActivity.this)
                        .setActivity(ConversationActivity.this)
                        .setTargetId(targetId)
                        .show();
            }
        });

        mHandler = new Handler(new Handler.Callback() {
            @Override
            public boolean handleMessage(Message msg) {
                switch (msg.what) {
                    case SET_TARGET_ID_TITLE:
                        setActionBarTitle(conversationType, targetId);
                        break;
                    case SET_TEXT_TYPING_TITLE:
                        setTitle(TextTypingTitle);
                        break;
                    case SET_VOICE_TYPING_TITLE:
                        setTitle(VoiceTypingTitle);
                        break;
                }

                // Returning true marks every message as handled, including codes that match no
                // case.
                return true;
            }
        });

        // Clears any model left from an earlier screen, so a model is present only after
        // sendEventToH5 has saved one here.
        AppContext.getInstance().setConversationModel(null);

        initData();
        initConversationClickListener();

        // The typing listener is a single static slot on RongIMClient; registering here replaces
        // any earlier one, and onDestroy clears it.
        RongIMClient.setTypingStatusListener(new RongIMClient.TypingStatusListener() {
            @Override
            public void onTypingStatusChanged(Conversation.ConversationType type, String targetId, Collection<TypingStatus> typingStatusSet) {
                //当输入状态的会话类型和targetID与当前会话一致时，才需要显示
                Log.i(TAG, "onTypingStatusChanged: " + targetId);
                if (type.equals(conversationType) && targetId.equals(ConversationActivity.this.targetId)) {
                    int count = typingStatusSet.size();
                    //count表示当前会话中正在输入的用户数量，目前支持单聊，所以判断大于0就可以给予显示了
                    if (count > 0) {
                        Iterator<TypingStatus> iterator = typingStatusSet.iterator();
                        // Only the first status is read; in a one-to-one chat at most the other
                        // user is typing.
                        TypingStatus status = iterator.next();
                        String objectName = status.getTypingContentType();
                        // The typing content type is compared with the MessageTag values of the
                        // text and voice message classes; any other type leaves the title as it
                        // is.
                        MessageTag textTag = TextMessage.class.getAnnotation(MessageTag.class);
                        MessageTag voiceTag = VoiceMessage.class.getAnnotation(MessageTag.class);
                        //匹配对方正在输入的是文本消息还是语音消息
                        if (objectName.equals(textTag.value())) {
                            //显示“对方正在输入”
                            mHandler.sendEmptyMessage(SET_TEXT_TYPING_TITLE);
                        } else if (objectName.equals(voiceTag.value())) {
                            //显示VoiceTypingTitle
                            mHandler.sendEmptyMessage(SET_VOICE_TYPING_TITLE);
                        }
                    } else {
                        //当前会话没有用户正在输入，标题栏仍显示原来标题
                        mHandler.sendEmptyMessage(SET_TARGET_ID_TITLE);
                    }
                }
            }
        });
    }

    /**
     * Runs only when both uid and token are stored; otherwise no request is made and mOkamiInfo
     * stays null. The response callback posts view work through runOnUiThread.
     */
    private void initData() {
        String uid = UserUtils.getUid(this);
        String token = UserUtils.getToken(this);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            FakeServer.getOkamiInfo(uid, token, targetId, new HttpUtil.OnResponse() {
                @Override
                public void onResponse(int code, String body) {
                    Log.e(TAG, "code=" + code + ", body=" + body);
                    if (code == 200) {
                        try {
                            mOkamiInfo = new OkamiInfoResult();
                            mOkamiInfo.parseJson(new JSONObject(body));
                            // 1000 is the success code inside the JSON body; any other value
                            // discards the result.
                            if (mOkamiInfo.code == 1000) {
                                // 刷新用户信息缓存
                                UserInfo userInfo = new UserInfo(targetId, mOkamiInfo.nickname, Uri.parse(mOkamiInfo.header_img));
                                RongIM.getInstance().refreshUserInfoCache(userInfo);

                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        // Overwrites the header text taken from the Intent with
                                        // the fetched nickname; the banner needs the skills list
                                        // parsed just above.
                                        setTitle(mOkamiInfo.nickname);
                                        initBanner();
                                    }
                                });

                                // Called only after a successful profile parse, because the order
                                // request is keyed by mOkamiInfo.okami_id.
                                getOrderCount();

                            } else {
                                mOkamiInfo = null;
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                            mOkamiInfo = null;
                        }
                    }
                }
            });
        }
    }

    /**
     * Fetches the number of open orders for the profile's okami_id. Only an HTTP 200 with app code
     * 1000 updates the view; a JSON error is only printed.
     */
    private void getOrderCount() {
        String uid = UserUtils.getUid(this);
        String token = UserUtils.getToken(this);
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            FakeServer.getOrderCount(uid, token, mOkamiInfo.okami_id, new HttpUtil.OnResponse() {
                @Override
                public void onResponse(int code, String body) {
                    Log.e(TAG, "code=" + code + ", body=" + body);
                    if (code == 200) {
                        try {
                            final OrderCountResult result = new OrderCountResult();
                            result.parseJson(new JSONObject(body));
                            if (result.code == 1000) {
                                runOnUiThread(new Runnable() {
                                    @Override
                                    public void run() {
                                        initOrder(result.count);
                                    }
                                });
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                }
            });
        }
    }

    /**
     * Shows the banner only when the profile lists at least one skill. Up to three pages on each
     * side stay alive, pages are spaced 10dp apart after conversion to pixels, and the indicator
     * is bound to the pager and stopped in onDestroy.
     */
    private void initBanner() {
        if (mOkamiInfo.skills.size() != 0) {
            LinearLayout container = (LinearLayout) findViewById(R.id.banner_container);
            container.setVisibility(View.VISIBLE);
            mViewPager = (ViewPager) findViewById(R.id.viewpager);
            mViewPager.setOffscreenPageLimit(3);
            mViewPager.setPageMargin(DisplayUtil.dip2px(this, 10));
            mBannerAdapter = new BannerAdapter(this, mOkamiInfo.skills);
            mViewPager.setAdapter(mBannerAdapter);
            mIndicator = (BannerIndicator) findViewById(R.id.indicator);
            mIndicator.bind(mViewPager);

            // pos indexes the same skills list handed to the adapter, so the clicked page maps to
            // the skill whose id, name, amount and gid go into the place_order payload.
            mBannerAdapter.setOnOrderClickListener(new BannerAdapter.OnOrderClickListener() {
                @Override
                public void onOrderClick(int pos) {
                    try {
                        JSONObject jsonObject = new JSONObject();
                        jsonObject.put("okami_id", mOkamiInfo.okami_id);
                        jsonObject.put("skill_id", mOkamiInfo.skills.get(pos).skill_id);
                        jsonObject.put("skills_name", mOkamiInfo.skills.get(pos).skills_name);
                        jsonObject.put("amount", mOkamiInfo.skills.get(pos).amount);
                        jsonObject.put("gid", mOkamiInfo.skills.get(pos).gid);
                        sendEventToH5("place_order", jsonObject);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            });
        }
    }

    /**
     * Shows the bar only for a positive count; for example a count of 2 produces "有2个订单在进行中". With
     * zero or less the bar keeps its visibility from the layout.
     */
    private void initOrder(int count) {
        TextView order = (TextView) findViewById(R.id.order_progress);
        if (count > 0) {
            order.setVisibility(View.VISIBLE);
            order.setText("有" + count + "个订单在进行中");
            order.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendEventToH5("uncomplite_order");
                }
            });
        }
    }

    /**
     * The click listener is global on RongIM and is removed in onDestroy.
     */
    private void initConversationClickListener() {
        RongIM.getInstance().setConversationClickListener(new RongIM.ConversationClickListener() {
            @Override
            public boolean onUserPortraitClick(Context context, Conversation.ConversationType conversationType, UserInfo user, String targetId) {
                Log.i(TAG, "onUserPortraitClick: " + conversationType.getValue() + "===" + user.getName() + "===" + user.getUserId() + "===" + user.getPortraitUri() + "==" + targetId);
                // 点击头像
                try {
                    JSONObject jsonObject = new JSONObject();
                    // A click on the target's avatar sends did 1 with the profile's okami_id; a
                    // click on any other avatar sends did 2 with the locally stored uid.
                    if (targetId.equals(user.getUserId())) {
                        if (mOkamiInfo == null) {
                            Log.e(TAG, "mOkamiInfo is null");
                            // Returning true tells RongIM the click is handled, so no event is
                            // sent and the default portrait action does not run.
                            return true;
                        }
                        jsonObject.put("uid", mOkamiInfo.okami_id);
                        jsonObject.put("did", 1);
                        sendEventToH5("head_click", jsonObject);
                    } else {
                        String uid = UserUtils.getUid(ConversationActivity.this);
                        if (TextUtils.isEmpty(uid)) {
                            Log.e(TAG, "uid is null");
                            return true;
                        }
                        jsonObject.put("uid", uid);
                        jsonObject.put("did", 2);
                        sendEventToH5("head_click", jsonObject);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                Log.i(TAG, "onUserPortraitClick: ");
                return true;
            }

            @Override
            public boolean onUserPortraitLongClick(Context context, Conversation.ConversationType
                    conversationType, UserInfo userInfo, String s) {


                // Long clicks on portraits are consumed without any action.
                return true;
            }

            @Override
            public boolean onMessageClick(Context context, View view, io.rong.imlib.model.Message message) {
                //当点击消息时执行

                return false;
            }

            @Override
            public boolean onMessageLinkClick(Context context, String s, io.rong.imlib.model.Message message) {
                // Returning false here and in the other message callbacks leaves RongIM's default
                // handling in place.
                return false;
            }

            @Override
            public boolean onMessageLongClick(Context context, View view, io.rong.imlib.model.Message message) {
                //当长按消息时执行

                return false;
            }
        });
    }

    //设置主界面标题
    private void setTitle(String msg) {
        // Writes to the custom header TextView; because the parameter is a String, calls with a
        // String resolve to this overload rather than Activity.setTitle(CharSequence).
        Log.i(TAG, "setTitle: " + msg);
        title_msg.setText(msg);
    }

    /**
     * An empty or null Intent title shows the target id; the literal "null" shows the cached user
     * name when RongIM has one, otherwise the header is left unchanged; any other value is shown
     * as is. Called when typing stops, so it can replace a fetched nickname with the Intent title.
     */
    private void setPrivateActionBar(String targetId) {

        //设置单聊界面标题
        if (!TextUtils.isEmpty(title)) {
            if (title.equals("null")) {
                if (!TextUtils.isEmpty(targetId)) {
                    UserInfo userInfo = RongUserInfoManager.getInstance().getUserInfo(targetId);
                    if (userInfo != null) {
                        setTitle(userInfo.getName());
                    }
                }
            } else {
                setTitle(title);
            }
        } else {
            setTitle(targetId);
        }
    }

    /**
     * Only private conversations get a restored title; for other types the typing hint stays.
     */
    private void setActionBarTitle(Conversation.ConversationType conversationType, String targetId) {

        if (conversationType != null && conversationType.equals(Conversation.ConversationType.PRIVATE)) {
            setPrivateActionBar(targetId);
        }
    }

    /**
     * On the back key the fragment gets the first chance; if it does not handle the press, the
     * activity finishes. The method returns false in every case.
     */
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        if ((KeyEvent.KEYCODE_BACK == event.getKeyCode()) && (fragment != null) && !fragment.onBackPressed()) {
            finish();
        }
        return false;
    }

    /**
     * The new Intent is not stored with setIntent, so getIntent keeps returning the one that
     * started the activity.
     */
    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
    }

    /**
     * Clears both global listeners registered in onCreate and stops the banner indicator if the
     * banner was built.
     */
    @Override
    protected void onDestroy() {
        super.onDestroy();
        //移除会话页面的单聊点击事件
        RongIM.getInstance().setConversationClickListener(null);
        RongIMClient.setTypingStatusListener(null);
        if (mIndicator != null) {
            mIndicator.stopScroll();
        }
    }

    //将当前会话的信息保存到Model
    private void saveConversationModel() {
        // Records the numeric conversation type, the target id and the Intent title, not the
        // fetched nickname, for the HTML5 side to read from AppContext.
        ConversationModel model = new ConversationModel();
        model.setType(conversationType.getValue());
        model.setTargetId(targetId);
        model.setName(title);
        AppContext.getInstance().setConversationModel(model);
    }

    /**
     * Sends the event with no extra data; the two-argument overload replaces null with an empty
     * JSON object.
     */
    private void sendEventToH5(String event) {
        sendEventToH5(event, null);
    }

    /**
     * When a listener is registered, the conversation model is saved, the event is sent and the
     * activity finishes, so each delivered event closes the chat. Without a listener only an error
     * is logged and the screen stays open.
     */
    private void sendEventToH5(String event, JSONObject ext) {

        if (ext != null) {
            Log.i(TAG, "sendEventToH5 json=" + ext.toString());
        }

        UZModule listener = AppContext.getInstance().getEventListener();
        if (listener != null) {
            saveConversationModel();
            listener.sendEventToHtml5(event, ext == null ? new JSONObject() : ext);

            finish();

        } else {
            Log.e(TAG, "EventListener is null");
        }
    }

}
