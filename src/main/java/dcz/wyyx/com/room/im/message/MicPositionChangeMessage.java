package dcz.wyyx.com.room.im.message;

import android.os.Parcel;

import dcz.wyyx.com.room.model.ChangeUserInfo;
import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.MicBehaviorType;
import dcz.wyyx.com.room.model.RoomMicPositionInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 麦位变化, 由房间服务器发出: 操作, 被操作的用户 (userinfo) 和操作者 (chatUserInfo), 目标麦位,
 * 变化后的全部麦位及其时间
 */
@MessageTag(value = "SM:MicChangeMsg", flag = 0)
public class MicPositionChangeMessage extends MessageContent {
    private JSONObject json = new JSONObject();

    public MicPositionChangeMessage(byte[] data) {
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public MicBehaviorType getBehaviorType() {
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
        return json.optInt("targetPosition");
    }

    public List<RoomMicPositionInfo> getMicPositions() {
        return DetailRoomInfo.parseMicPositions(json.optJSONArray("micPositions"));
    }

    public long getCmdTime() {
        return json.optLong("cmdTime");
    }

    @Override
    public byte[] encode() {
        return json.toString().getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByteArray(encode());
    }
}
