/*
 * Chat text carried as UTF-8 JSON with content and sender fields; one constructor builds it for
 * sending, the byte constructor decodes received payloads, and getSender rebuilds the sender from
 * the key names DetailRoomInfo.toJson writes.
 */
package dcz.wyyx.com.room.im.message;

import dcz.wyyx.com.room.model.DetailRoomInfo;
import dcz.wyyx.com.room.model.UserInfo;

import io.rong.imlib.MessageTag;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 聊天室文字消息, 带发送者的房间用户信息
 */
@MessageTag(value = "SM:TxtMsg", flag = 3)
public class CustomTextMessage extends JsonMessage {

    public CustomTextMessage(UserInfo sender, String content) {
        super(encode(sender, content));
    }

    public CustomTextMessage(byte[] data) {
        super(data);
    }

    private static byte[] encode(UserInfo sender, String content) {
        try {
            // sender must be non-null, as toJson reads its getters; a JSONException is rethrown
            // unchecked.
            return new JSONObject().put("content", content).put("sender", DetailRoomInfo.toJson(sender))
                    .toString().getBytes(StandardCharsets.UTF_8);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    public UserInfo getSender() {
        return DetailRoomInfo.parseUserInfo(json.optJSONObject("sender"));
    }

    public String getContent() {
        return json.optString("content");
    }
}
