/*
 * Lets a user place or clear a room's order, depending on the ordering flag. Without an order it
 * shows a form whose game choices are loaded from the server; with an order it loads and shows the
 * current one. Every request goes through post with the room id and RoomManager's token. Replies
 * go to a Done subclass that runs its action only on code 1000 and shows an error toast otherwise.
 * Dispatching starts the control's timer and clearing ends it, and each then closes the dialog.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.BaseResult;
import dcz.wyyx.com.room.http.result.OrderInfoResult;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.ui.ChatRoomControl;
import dcz.wyyx.com.room.utils.ToastUtils;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 派单: 没有进行中的订单时选游戏, 性别和要求后派单 (房间计时开始); 有订单时显示它, 可以清除 (计时结束)
 */
public class RoomPlaceOrderDialog extends Dialog {
    private final ChatRoomControl control;
    private final RadioGroup gameGroup;
    private final RadioGroup genderGroup;
    /**
     * Read while fields initialize, so a current room must exist when the dialog is built.
     */
    private final String roomId = RoomManager.getInstance().getCurrentRoomInfo().getRoomId();

    public RoomPlaceOrderDialog(Context context, boolean ordering, ChatRoomControl control) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
        this.control = control;
        setContentView(R.layout.mo_mic_room_place_order_dialog);
        gameGroup = (RadioGroup) findViewById(R.id.order_game_group);
        genderGroup = (RadioGroup) findViewById(R.id.order_gender_group);
        findViewById(R.id.order_form).setVisibility(ordering ? View.GONE : View.VISIBLE);
        findViewById(R.id.order_current).setVisibility(ordering ? View.VISIBLE : View.GONE);
        findViewById(R.id.order_dispatch).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dispatch();
            }
        });
        findViewById(R.id.order_clear).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(SealMicUrls.CLEARORDER, BaseResult.class, new Done<BaseResult>(true) {
                    @Override
                    void done(BaseResult result) {
                        RoomPlaceOrderDialog.this.control.endTimer();
                    }
                }, "chatRoomId", roomId);
            }
        });
        if (ordering) {
            post(SealMicUrls.GETORDERINFO, OrderInfoResult.class, new Done<OrderInfoResult>(false) {
                @Override
                void done(OrderInfoResult result) {
                    // The order text is set only when the reply carries order data; this request
                    // does not close the dialog.
                    if (result.dataReult != null) {
                        ((TextView) findViewById(R.id.order_info)).setText("游戏: " + result.dataReult.gameType
                                + "  性别: " + result.dataReult.gender + "\n" + result.dataReult.message);
                    }
                }
            }, "chatRoomId", roomId);
        } else {
            post(SealMicUrls.GETGAMEKIND, BaseResult.class, new Done<BaseResult>(false) {
                @Override
                void done(BaseResult result) {
                    JSONArray kinds = ((JSONObject) result.data).optJSONArray("result");
                    for (int i = 0; kinds != null && i < kinds.length(); i++) {
                        RadioButton kind = new RadioButton(getContext());
                        // Each button's view id is the server's game id, so the checked id is the
                        // game id sent on dispatch; for example, a kind with id 5 is sent as
                        // gameType 5.
                        kind.setId(kinds.optJSONObject(i).optInt("id"));
                        kind.setText(kinds.optJSONObject(i).optString("name"));
                        gameGroup.addView(kind);
                    }
                }
            }, "chatRoomId", roomId);
        }
    }

    private void dispatch() {
        // If no game is chosen, a toast asks for one and nothing is sent.
        if (gameGroup.getCheckedRadioButtonId() == -1) {
            ToastUtils.showToast("请选择游戏");
            return;
        }
        // Gender is the label text of the checked gender button, and the message is the free text
        // entered.
        String gender = ((RadioButton) findViewById(genderGroup.getCheckedRadioButtonId())).getText().toString();
        String message = ((EditText) findViewById(R.id.order_message)).getText().toString();
        post(SealMicUrls.DISPATCHORDER, BaseResult.class, new Done<BaseResult>(true) {
            @Override
            void done(BaseResult result) {
                control.startTimer();
            }
        }, "chatRoomId", roomId, "gameType", String.valueOf(gameGroup.getCheckedRadioButtonId()),
                "gender", gender, "message", message);
    }

    /** 成功 (1000) 时处理结果; closes 的请求 (派单, 清除) 之后关闭 */
    private abstract class Done<T extends BaseResult> implements OnResponse<T> {
        private final boolean closes;

        Done(boolean closes) {
            this.closes = closes;
        }

        abstract void done(T result);

        @Override
        public void onCancle() {
        }

        @Override
        public void onSuccess(T data) {
            // Only code 1000 runs done. For closing requests the dialog dismisses after done, so a
            // failed dispatch or clear leaves it open.
            if (data.code == 1000) {
                done(data);
                if (closes) {
                    dismiss();
                }
            } else {
                ToastUtils.showErrorToast(data.code);
            }
        }

        @Override
        public void onError(int code, String message) {
            // Network failures show a toast and leave the dialog open.
            ToastUtils.showErrorToast(code);
        }
    }

    private <T extends BaseResult> void post(String path, Class<T> type, Done<T> done, String... params) {
        // Callers pass params as key then value pairs, such as chatRoomId followed by the room id.
        HttpUtils.headerPost(SealMicUrls.DOMAIN + path, type, done, RoomManager.getInstance().phpToken, params);
    }
}
