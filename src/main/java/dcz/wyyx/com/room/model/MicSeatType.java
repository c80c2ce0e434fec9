package dcz.wyyx.com.room.model;

/**
 * Kinds of mic seat in a room.
 */
public enum MicSeatType {
    HOLD, //固定位置
    BOSS, //房主
    HAVES, //正常公麦
    GOD, //上帝视角
    BOY, //男性嘉宾
    GIRL, //女性嘉宾
    CUSTOM
}
