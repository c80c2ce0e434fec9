/*
 * Bottom-anchored, full-width settings sheet for the current chat room, offering leave,
 * collect/uncollect, report and cancel actions. The constructor captures the room from RoomManager
 * and an initial collected flag. onCreate lays out the window, wires the buttons, shows the label
 * for that flag and then asks the server for the real state. A collect click posts the opposite of
 * roomState; on success it queries the server again, and that answer rewrites roomState and the
 * label through setConllectState.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import com.uzmap.pkg.uzcore.uzmodule.UZModule;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.CollectOpenResult;
import dcz.wyyx.com.room.http.result.CollectStateRerult;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.ui.ChatRoomControl;

import org.json.JSONException;
import org.json.JSONObject;

public class RoomSettingDialog extends Dialog {
    private final String TAG = getClass().getSimpleName();

    private UZModule uzModule;
    private DetailRoomInfo detailRoomInfo;
    private TextView conllectRoom;  // 收藏房间
    private int roomState = 0;      // 0 : 未收藏， 1： 已收藏
    private ChatRoomControl chatRoomControl;

    public RoomSettingDialog(@NonNull Context context, int state, ChatRoomControl control, UZModule module) {
        super(context);
        // The room is read once here, so every later request uses this room's id even if
        // RoomManager's current room changes while the dialog is open.
        detailRoomInfo = RoomManager.getInstance().getCurrentRoomInfo();
        roomState = state;
        chatRoomControl = control;
        uzModule = module;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // 去掉标题
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Window features such as the no-title request above have to be set before this call,
        // because Android rejects feature requests once content has been added.
        setContentView(R.layout.mo_mic_room_seting_dialog);

        // 添加透明颜色背景
        getWindow().setBackgroundDrawableResource(android.R.color.transparent);

        // Gravity BOTTOM with MATCH_PARENT width and WRAP_CONTENT height makes the dialog a
        // full-width strip along the bottom edge, as tall as its layout.
        Window window = getWindow();
        WindowManager.LayoutParams wl = window.getAttributes();
        wl.gravity = Gravity.BOTTOM;// 设置重力
        wl.width = ViewGroup.LayoutParams.MATCH_PARENT;
        wl.height = ViewGroup.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wl);
        window.setWindowAnimations(R.style.dialogAnimation);


        initView();
        // Shows the constructor's state at once. updateCollectState may replace it when the server
        // answers, so the label can change shortly after opening.
        setConllectState(roomState);

        // 更新房间的收藏是否为收藏
        updateCollectState();
    }

    private void initView() {
        findViewById(R.id.setting_dialog_leave).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Without a control the click does nothing, not even dismiss.
                if (chatRoomControl != null) {
                    chatRoomControl.quiteRoom();

                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("data", 2);
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }

                    // The HTML5 side gets the chat_room_onback event with data 2 only after
                    // quiteRoom has been called.
                    uzModule.sendEventToHtml5("chat_room_onback", jsonObject);
                    dismiss();
                }
            }
        });

        conllectRoom = (TextView) findViewById(R.id.setting_dialog_conllect);
        conllectRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // roomState 0 (not collected) sends openType "1" to collect, and any other value
                // sends "0" to uncollect, so the button toggles.
                if (roomState == 0) {
                    collectRoom("1");
                } else {
                    collectRoom("0");
                }
            }
        });

        findViewById(R.id.setting_dialog_report).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //TODO 举报未处理
            }
        });

        findViewById(R.id.setting_dialog_cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    /**
     * 收藏房间与取消收藏房间
     *
     * @param type "1" 收藏，"0" 取消收藏
     */
    private void collectRoom(String type) {
        // The reply body is not used. Success triggers a fresh state query, so the label follows
        // the server rather than the value sent here. On error or cancel nothing changes, and
        // roomState keeps its old value.
        HttpUtils.headerPost(SealMicUrls.DOMAIN + SealMicUrls.COLLECT_ROOM, CollectOpenResult.class, new OnResponse<CollectOpenResult>() {
            @Override
            public void onSuccess(CollectOpenResult bean) {
                updateCollectState();
            }

            @Override
            public void onError(int responseCode, String err) {

            }

            @Override
            public void onCancle() {

            }
        }, RoomManager.getInstance().phpToken, "chatRoomId", detailRoomInfo.getRoomId(), "openType", type);
    }

    /**
     * 更新房间的当前收藏状态
     */
    private void updateCollectState() {
        // Runs once in onCreate and again after each successful collect/uncollect. The returned
        // state goes through setConllectState.
        HttpUtils.headerPost(SealMicUrls.DOMAIN + SealMicUrls.COLLECT_STATE, CollectStateRerult.class, new OnResponse<CollectStateRerult>() {
            @Override
            public void onSuccess(CollectStateRerult bean) {
                Log.i(TAG, "onSuccess: " + bean.toString());
                setConllectState(bean.getState());
            }

            @Override
            public void onError(int responseCode, String err) {

            }

            @Override
            public void onCancle() {

            }
        }, RoomManager.getInstance().phpToken, "chatRoomId", detailRoomInfo.getRoomId());
    }

    /**
     * Touches conllectRoom, which initView assigns, so it may only be called after onCreate. A
     * value of 0 gives the collect label, and any other value gives the uncollect label.
     */
    public void setConllectState(int roomState) {
        this.roomState = roomState;
        if (roomState == 0) {
            conllectRoom.setText("收藏房间");
        } else {
            conllectRoom.setText("取消收藏");
        }
    }
}
