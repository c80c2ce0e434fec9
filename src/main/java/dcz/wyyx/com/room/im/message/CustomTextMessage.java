package dcz.wyyx.com.room.im.message;

import android.os.Parcel;

import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.UserInfo;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室文字消息, 带发送者的房间用户信息
 */
@MessageTag(value = "SM:TxtMsg", flag = 3)
public class CustomTextMessage extends MessageContent {
    private UserInfo sender;
    private String content;

    public CustomTextMessage(UserInfo sender, String content) {
        this.sender = sender;
        this.content = content;
    }

    public CustomTextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content");
            sender = DetailRoomInfo.parseUserInfo(json.optJSONObject("sender"));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public UserInfo getSender() {
        return sender;
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            return new JSONObject().put("content", content).put("sender", DetailRoomInfo.toJson(sender))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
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
