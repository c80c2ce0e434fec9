/*
 * Holds a welcome line whose payload is the bare UTF-8 text rather than JSON; the string and byte
 * constructors and encode convert between the two forms.
 */
package dcz.wyyx.com.room.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

/**
 * 进入房间时显示在聊天列表顶部的欢迎语, 只在本地生成
 */
@MessageTag(value = "SM:WelcomeMsg", flag = 0)
public class WelcomeMessage extends MessageContent {
    private final String content;

    public WelcomeMessage(String content) {
        this.content = content;
    }

    public WelcomeMessage(byte[] data) {
        content = new String(data, StandardCharsets.UTF_8);
    }

    public String getContent() {
        return content;
    }

    @Override
    public byte[] encode() {
        return content.getBytes(StandardCharsets.UTF_8);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // Parcels the string itself rather than the encoded bytes.
        dest.writeString(content);
    }
}
