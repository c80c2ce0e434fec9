/*
 * Decodes a member join or leave payload with opt getters.
 */
package dcz.wyyx.com.room.im.message;

import dcz.wyyx.com.room.model.ChangeUserInfo;

import io.rong.imlib.MessageTag;

/**
 * 房间成员进出, 由房间服务器发出; 带变化后的在线人数
 */
@MessageTag(value = "SM:MemChangeMsg", flag = 0)
public class RoomMemberChangedMessage extends JsonMessage {
    public enum RoomMemberAction {
        JOIN, LEAVE
    }

    public RoomMemberChangedMessage(byte[] data) {
        super(data);
    }

    public ChangeUserInfo getUserinfo() {
        return ChangeUserInfo.parseJson(json.optJSONObject("userinfo"));
    }

    public RoomMemberAction getRoomMemberAction() {
        // Only the exact text LEAVE means leaving; any other or missing action counts as JOIN.
        return "LEAVE".equals(json.optString("action")) ? RoomMemberAction.LEAVE : RoomMemberAction.JOIN;
    }

    public String getTargetChatId() {
        return json.optString("targetChatId");
    }

    public int getMemCount() {
        // Absent memCount reads as 0, which RoomManager then stores as the room's count.
        return json.optInt("memCount");
    }
}
