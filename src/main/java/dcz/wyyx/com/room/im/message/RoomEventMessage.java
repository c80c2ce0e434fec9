package dcz.wyyx.com.room.im.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

import java.nio.charset.StandardCharsets;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 房间服务器的其他事件: 名字 (GenQueueList, AuditionQueueList, Charm, TimerStart, TimerEnd,
 * Background, KickOff, RoomDestroy, RoomOverTime, RoomDisable) 和它的数据
 */
@MessageTag(value = "SM:RoomEventMsg", flag = 0)
public class RoomEventMessage extends MessageContent {
    private JSONObject json = new JSONObject();

    public RoomEventMessage(byte[] data) {
        try {
            json = new JSONObject(new String(data, StandardCharsets.UTF_8));
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    public String getName() {
        return json.optString("name");
    }

    public Object getData() {
        return json.opt("data");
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
