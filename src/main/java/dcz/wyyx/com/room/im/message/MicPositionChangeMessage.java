/*
 * Decodes a mic change payload; each getter reads one JSON field and falls back to a default when
 * it is absent.
 */
package dcz.wyyx.com.room.im.message;

import dcz.wyyx.com.room.model.ChangeUserInfo;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;

import io.rong.imlib.MessageTag;

import java.util.List;

/**
 * 麦位变化, 由房间服务器发出: 操作, 被操作的用户 (userinfo) 和操作者 (chatUserInfo), 目标麦位,
 * 变化后的全部麦位及其时间
 */
@MessageTag(value = "SM:MicChangeMsg", flag = 0)
public class MicPositionChangeMessage extends JsonMessage {
    public MicPositionChangeMessage(byte[] data) {
        super(data);
    }

    public MicBehaviorType getBehaviorType() {
        // Missing behaviorType reads as -1, which MicBehaviorType.valueOf turns into null; 4 gives
        // KickOffMic.
        return MicBehaviorType.valueOf(json.optInt("behaviorType", -1));
    }

    public ChangeUserInfo getUserinfo() {
        return ChangeUserInfo.parseJson(json.optJSONObject("userinfo"));
    }

    public ChangeUserInfo getChatUserInfo() {
        return ChangeUserInfo.parseJson(json.optJSONObject("chatUserInfo"));
    }

    public String getTargetChatId() {
        return json.optString("targetChatId");
    }

    public int getTargetPosition() {
        // Absent targetPosition reads as 0, the same as a real position 0.
        return json.optInt("targetPosition");
    }

    public List<RoomMicPositionInfo> getMicPositions() {
        // An absent array gives an empty list, never null.
        return DetailRoomInfo.parseMicPositions(json.optJSONArray("micPositions"));
    }

    public long getCmdTime() {
        // Absent cmdTime reads as 0.
        return json.optLong("cmdTime");
    }
}
