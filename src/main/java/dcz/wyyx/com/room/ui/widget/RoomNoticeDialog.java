/*
 * Shows a no-title dialog with the current room's announcement. onCreate inflates the layout,
 * wires the close button to dismiss, then posts the room id to the announcement endpoint. On
 * success the returned text fills the content view. The error and cancel callbacks do nothing, so
 * the layout's own text stays.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.RoomNoticeResult;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.task.RoomManager;

public class RoomNoticeDialog extends Dialog {
    private String title = "";
    private TextView notice_tv;
    /**
     * Read once when the dialog object is built, so the room id sent later belongs to the room
     * current at construction, not at onCreate.
     */
    private final DetailRoomInfo currentRoomInfo = RoomManager.getInstance().getCurrentRoomInfo();


    public RoomNoticeDialog(@NonNull Context context) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.mo_mic_room_notice_dialog);
        initView();
        // Runs after initView so notice_tv is assigned before the response callback writes to it.
        getAnnouncement();
    }

    //初始化控件
    private void initView() {
        notice_tv =  (TextView) findViewById(R.id.mic_room_notice_tv_content_dialog);
        findViewById(R.id.mic_room_notice_iv_close_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {dismiss();}
        });
    }

    private void getAnnouncement() {
        HttpUtils.doPost(
                SealMicUrls.DOMAIN + SealMicUrls.ROOM_ANNOUNCEMENT,
                RoomNoticeResult.class,
                new OnResponse<RoomNoticeResult>() {
                    @Override
                    public void onSuccess(RoomNoticeResult result) {
                        // Skips empty text and the literal string "null", which leaves the
                        // existing text in place.
                        if (!TextUtils.isEmpty(result.getResult()) && !"null".equals(result.getResult())) {
                            notice_tv.setText(result.getResult());
                        }
                    }

                    @Override
                    public void onError(int code, String msg) {
                    }

                    @Override
                    public void onCancle() {

                    }
                },
                "chatRoomId", currentRoomInfo.getRoomId()
        );
    }
}
