/*
 * Shows one room queue, the audition queue when type is 2 and the general mic queue otherwise, and
 * lets an ordinary member join or leave it while a host picks a queued member up onto micPos.
 * Queue contents arrive only through update, which swaps in the matching list, refreshes the
 * adapter and relabels the join button. joinOrQuit reads that same list to decide which request to
 * send. onMicPositionUpate closes the dialog once the current user is seated and redraws the rows.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.BaseResult;
import dcz.wyyx.com.room.im.message.QueueListMessage;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.task.ResultCallback;
import dcz.wyyx.com.room.task.RoomManager;
import dcz.wyyx.com.room.ui.adapter.QueueListViewAdapter;
import dcz.wyyx.com.room.utils.ToastUtils;

import java.util.ArrayList;

/**
 * 排队列表 (type 1 上麦/点单队列, 2 试音队列): 成员加入或退出自己类型的队列, 主持点队列里的麦把人抱上 micPos
 */
public class RoomQueueDialog extends Dialog {
    /**
     * Mic position a picked member is placed on; a value of -1 keeps onMicPositionUpate from ever
     * dismissing the dialog.
     */
    private final int micPos;
    private final int type;
    private final QueueListViewAdapter adapter;
    private final TextView joinTv;
    /**
     * Latest queue list for this dialog's type, empty until the first update, so isQueued returns
     * false before then.
     */
    private ArrayList<QueueListMessage.Info> queue = new ArrayList<>();

    public RoomQueueDialog(Context context, final int micPos, int type) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
        this.micPos = micPos;
        this.type = type;
        setContentView(R.layout.mo_mic_room_queue_dialog);
        ((TextView) findViewById(R.id.queue_dialog_title)).setText(type == 2 ? "试音队列" : "排麦队列");
        adapter = new QueueListViewAdapter(context, micPos);
        adapter.setOnMicClickListener(new QueueListViewAdapter.OnMicClickListener() {
            @Override
            public void onClick(QueueListMessage.Info info) {
                // Each row click asks to pick that entry's chatId up onto micPos; the dialog
                // closes only when the call succeeds, and a failure leaves it open with an error
                // toast.
                RoomManager.getInstance().controlMicPosition(micPos, info.chatId, MicBehaviorType.PickupMic.ordinal(),
                        new ResultCallback<Boolean>() {
                            @Override
                            public void onSuccess(Boolean aBoolean) {
                                dismiss();
                            }

                            @Override
                            public void onFail(int errorCode) {
                                ToastUtils.showErrorToast(errorCode);
                            }
                        });
            }
        });
        ((ListView) findViewById(R.id.queue_dialog_list)).setAdapter(adapter);
        joinTv = (TextView) findViewById(R.id.queue_dialog_join);
        // Members with room-setting permission never see the join button; everyone else does.
        joinTv.setVisibility(RoomManager.getInstance().getCurrentRole().hasRoomSettingPermission() ? View.GONE : View.VISIBLE);
        joinTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                joinOrQuit();
            }
        });
    }

    /**
     * Matches the current user's chatId against each queue entry, so the answer depends only on
     * the list from the most recent update.
     */
    private boolean isQueued() {
        String myChatId = RoomManager.getInstance().getCurrentRoomInfo().getAudienceResult().getChatId();
        for (QueueListMessage.Info info : queue) {
            if (myChatId.equals(info.chatId)) {
                return true;
            }
        }
        return false;
    }

    private void joinOrQuit() {
        // Picks one of four endpoints: a queued user quits the audition or general queue, and
        // anyone else joins the matching one; for example, type 1 with the user absent from the
        // list posts JOIN_GEN_QUEUE_UP.
        String path = isQueued() ? (type == 2 ? SealMicUrls.QUIT_AUDITION_QUEUE_UP : SealMicUrls.QUIT_GEN_QUEUE_UP)
                : (type == 2 ? SealMicUrls.JOIN_AUDITION_QUEUE_UP : SealMicUrls.JOIN_GEN_QUEUE_UP);
        // The room id goes out as chatRoomId with the stored phpToken. The request changes neither
        // the queue nor the button text; both change only when the next update delivers the new
        // list.
        HttpUtils.headerPost(SealMicUrls.DOMAIN + path, BaseResult.class, new OnResponse<BaseResult>() {
            @Override
            public void onCancle() {
            }

            @Override
            public void onSuccess(BaseResult data) {
                // Any response code other than 1000 is shown as an error toast, while 1000 stays
                // silent.
                if (data.code != 1000) {
                    ToastUtils.showErrorToast(data.code);
                }
            }

            @Override
            public void onError(int code, String message) {
                ToastUtils.showErrorToast(code);
            }
        }, RoomManager.getInstance().phpToken, "chatRoomId", RoomManager.getInstance().getCurrentRoomInfo().getRoomId());
    }

    public void update(QueueListMessage gen, QueueListMessage audition, boolean open) {
        // Only the list for this dialog's type is kept; the other message is ignored.
        queue = type == 2 ? audition.queueList : gen.queueList;
        adapter.update(queue);
        // Label follows membership: 退出队列 when the user is already in the list, 加入队列 otherwise.
        joinTv.setText(isQueued() ? "退出队列" : "加入队列");
    }

    /** 麦位变了: 自己被抱上麦就关掉 */
    public void onMicPositionUpate() {
        String myChatId = RoomManager.getInstance().getCurrentRoomInfo().getAudienceResult().getChatId();
        // All three must hold: a real mic target, the user now on a mic position, and no
        // room-setting permission, so hosts keep the dialog open.
        if (micPos != -1 && RoomManager.getInstance().getOnMicPositionUserList().contains(myChatId)
                && !RoomManager.getInstance().getCurrentRole().hasRoomSettingPermission()) {
            dismiss();
        }
        // Rows are redrawn in every case, whether or not the dialog was dismissed.
        adapter.notifyDataSetChanged();
    }
}
