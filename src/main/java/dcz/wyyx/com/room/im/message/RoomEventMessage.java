package dcz.wyyx.com.room.im.message;

import io.rong.imlib.MessageTag;

/**
 * 房间服务器的其他事件: 名字 (GenQueueList, AuditionQueueList, Charm, TimerStart, TimerEnd,
 * Background, KickOff, RoomDestroy, RoomOverTime, RoomDisable) 和它的数据
 */
@MessageTag(value = "SM:RoomEventMsg", flag = 0)
public class RoomEventMessage extends JsonMessage {
    public RoomEventMessage(byte[] data) {
        super(data);
    }

    public String getName() {
        return json.optString("name");
    }

    /**
     * The parsed value, which may be an object, array, number or string depending on the name.
     * Null when absent.
     */
    public Object getData() {
        return json.opt("data");
    }
}
