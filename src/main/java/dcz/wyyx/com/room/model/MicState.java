/*
 * Mic seat states are bit flags; an int state combines them with OR and tests them with isState.
 */
package dcz.wyyx.com.room.model;

/**
 * 麦位状态，多个状态可以叠加，比如可以设置同时被锁定和禁麦
 * 使用方式
 * 设置 state  |    MicState.Locked.getValue()
 * 是否包含    MicState.isState(state, MicState.Locked)
 */
public enum MicState {
    Idle(0),          //空状态，可以上麦
    Locked(1),     //被锁定
    Forbidden(2),  //禁麦
    Hold(4);        //占住麦位
    private int value;

    MicState(int i) {
        value = i;
    }

    /**
     * Matches single flags only, so a combined value such as 3 (Locked|Forbidden), or any unknown
     * number, falls back to Idle.
     */
    public static MicState valueOf(int i) {
        for (MicState state : values()) {
            if (state.value == i) {
                return state;
            }
        }
        return MicState.Idle;
    }

    /**
     * For state 3 checked against Hold, 3 & 4 = 0, so the result is false; Idle's value of 0
     * always passes.
     */
    public static boolean isState(int state, MicState toCheck) {
        return (state & toCheck.value) == toCheck.value;
    }

    public int getValue() {
        return value;
    }
}
