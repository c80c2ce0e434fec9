/*
 * Base for room messages whose payload is one UTF-8 JSON object held in json; subclasses read
 * fields through opt getters, and encode writes the object back out.
 */
package dcz.wyyx.com.room.im.message;

import android.os.Parcel;

import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 内容就是一个 JSON 的房间消息
 */
public abstract class JsonMessage extends MessageContent {
    /**
     * Starts as an empty object so that malformed data leaves every getter returning its default
     * instead of failing.
     */
    protected JSONObject json = new JSONObject();

    protected JsonMessage(byte[] data) {
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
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
