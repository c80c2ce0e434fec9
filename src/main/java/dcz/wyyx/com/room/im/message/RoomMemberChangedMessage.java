package dcz.wyyx.com.room.im.message;

import android.os.Parcel;

import dcz.wyyx.com.room.model.ChangeUserInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间成员进出, 由房间服务器发出; 带变化后的在线人数
 */
@MessageTag(value = "SM:MemChangeMsg", flag = 0)
public class RoomMemberChangedMessage extends MessageContent {
    public enum RoomMemberAction {
        JOIN, LEAVE
    }

    private JSONObject json = new JSONObject();

    public RoomMemberChangedMessage(byte[] data) {
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public ChangeUserInfo getUserinfo() {
        return ChangeUserInfo.parseJson(json.optJSONObject("userinfo"));
    }

    public RoomMemberAction getRoomMemberAction() {
        return "LEAVE".equals(json.optString("action")) ? RoomMemberAction.LEAVE : RoomMemberAction.JOIN;
    }

    public String getTargetChatId() {
        return json.optString("targetChatId");
    }

    public int getMemCount() {
        return json.optInt("memCount");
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
