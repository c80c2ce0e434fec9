/*
 * Names the mic operations, each with a string resource for its display name; ordinals double as
 * wire codes, which valueOf(int) maps back.
 */
package dcz.wyyx.com.room.model;

import android.content.Context;

import dcz.wyyx.com.room.R;

/**
 * 麦位操作; 序号就是发给房间服务器的操作码, 顺序不能改
 */
public enum MicBehaviorType {
    JumpOnMic(R.string.mic_jump_on),
    JumpDownMic(R.string.mic_jump_down),
    JumpToMic(R.string.mic_jump_to),
    PickupMic(R.string.mic_pickup),
    KickOffMic(R.string.mic_kick_off),
    LockMic(R.string.mic_lock),
    UnlockMic(R.string.mic_unlock),
    ForbidMic(R.string.mic_forbid),
    UnForbidMic(R.string.mic_unforbid),
    MuteMic(R.string.mic_mute),
    LookInfo(R.string.mic_look_info),
    LineUp(R.string.mic_line_up);

    private final int nameId;

    MicBehaviorType(int nameId) {
        this.nameId = nameId;
    }

    public String getName(Context context) {
        return context.getString(nameId);
    }

    public static MicBehaviorType valueOf(int ordinal) {
        // Out-of-range codes give null instead of throwing, e.g. 11 gives LineUp but 12 or -1
        // gives null.
        return ordinal >= 0 && ordinal < values().length ? values()[ordinal] : null;
    }
}
