/*
 * Shows a list of room members who are not seated on any mic, and hands the tapped member's
 * UserInfo to a listener. build returns the dialog at once with an empty list, then posts a
 * request for the room's member list with the stored room id and RoomManager's token. The reply
 * fills the list later. Two lists stay in step, the UserInfo entries and the names shown, so a row
 * position picks the matching member.
 */
package dcz.wyyx.com.room.ui.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import dcz.wyyx.com.room.R;
import dcz.wyyx.com.room.http.HttpUtils;
import dcz.wyyx.com.room.http.SealMicUrls;
import dcz.wyyx.com.room.http.interfaces.OnResponse;
import dcz.wyyx.com.room.http.result.BaseResult;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.UserInfo;
import dcz.wyyx.com.room.task.RoomManager;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * 房间里不在麦上的成员, 点一个交给监听器 (抱上麦)
 */
public class InviteAudienceDialog extends Dialog {

    public interface OnAudienceItemClickListener {
        void onItemClick(UserInfo info);
    }

    private InviteAudienceDialog(Context context) {
        super(context, R.style.mo_chatroom_DialogNoTitle);
    }

    public static class Builder {
        private final Context context;
        private boolean cancelable;
        private String roomId;
        private OnAudienceItemClickListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setCancelable(boolean cancelable) {
            this.cancelable = cancelable;
            return this;
        }

        public Builder setRoomId(String roomId) {
            this.roomId = roomId;
            return this;
        }

        public Builder setOnAudienceItemClickListener(OnAudienceItemClickListener listener) {
            this.listener = listener;
            return this;
        }

        public InviteAudienceDialog build() {
            InviteAudienceDialog dialog = new InviteAudienceDialog(context);
            // Cancelable is false unless the builder sets it.
            dialog.setCancelable(cancelable);
            final ListView list = (ListView) View.inflate(context, R.layout.mo_mic_invite_audience_dialog, null);
            dialog.setContentView(list);
            final List<UserInfo> audience = new ArrayList<>();
            final ArrayAdapter<String> names = new ArrayAdapter<>(context, android.R.layout.simple_list_item_1);
            list.setAdapter(names);
            list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                    if (listener != null) {
                        // The row position indexes audience directly; this works because names and
                        // audience get the same additions in the same order.
                        listener.onItemClick(audience.get(position));
                    }
                }
            });
            HttpUtils.headerPost(SealMicUrls.DOMAIN + SealMicUrls.ROOM_USER_LIST, BaseResult.class, new OnResponse<BaseResult>() {
                @Override
                public void onCancle() {
                }

                @Override
                public void onSuccess(BaseResult data) {
                    // If the data field is not a JSON object, or has no result array, the list
                    // stays empty.
                    JSONArray members = data.data instanceof JSONObject ? ((JSONObject) data.data).optJSONArray("result") : null;
                    List<String> seated = RoomManager.getInstance().getOnMicPositionUserList();
                    // Members whose chat id is among the seated users from RoomManager are
                    // skipped; for example, five members with two seated add three rows.
                    for (int i = 0; members != null && i < members.length(); i++) {
                        UserInfo user = DetailRoomInfo.parseUserInfo(members.optJSONObject(i));
                        if (!seated.contains(user.getChatId())) {
                            audience.add(user);
                            // ArrayAdapter.add refreshes the list view as names arrive.
                            names.add(user.getNickName());
                        }
                    }
                }

                @Override
                public void onError(int code, String message) {
                }
            }, RoomManager.getInstance().phpToken, "chatRoomId", roomId);
            return dialog;
        }
    }
}
