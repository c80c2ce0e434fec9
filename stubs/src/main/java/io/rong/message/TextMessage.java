/*
 * Stand-in for the RongCloud IM SDK's text message (see io.rong.imlib.MessageTag): its text and,
 * when the sender attaches it, the sender's user info.
 */
package io.rong.message;

import android.net.Uri;
import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;
import io.rong.imlib.model.UserInfo;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

@MessageTag(value = "RC:TxtMsg", flag = 3)
public class TextMessage extends MessageContent {
    /**
     * Unlike the SDK's TextMessage, this stub has no extra field and no Parcelable CREATOR, so it
     * carries only the text and the sender's user info.
     */
    private String content;

    public static TextMessage obtain(String text) {
        TextMessage message = new TextMessage();
        message.content = text;
        return message;
    }

    private TextMessage() {
    }

    public TextMessage(byte[] data) {
        try {
            JSONObject json = new JSONObject(new String(data, StandardCharsets.UTF_8));
            content = json.optString("content");
            JSONObject user = json.optJSONObject("user");
            if (user != null) {
                setUserInfo(new UserInfo(user.optString("id"), user.optString("name"), Uri.parse(user.optString("portrait"))));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        try {
            JSONObject json = new JSONObject().put("content", content);
            if (getUserInfo() != null) {
                json.put("user", new JSONObject().put("id", getUserInfo().getUserId()).put("name", getUserInfo().getName())
                        .put("portrait", String.valueOf(getUserInfo().getPortraitUri())));
            }
            return json.toString().getBytes(StandardCharsets.UTF_8);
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
