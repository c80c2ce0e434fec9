/*
 * Maps the numeric codes that room operations report to Chinese user messages through getMessage.
 * Codes come from three places: server replies (2xxx), local failures (4xxx, plus -1 for transport
 * errors), and the IM library's own error values, of which only 23408 has its own text. Any other
 * code falls back to a generic message holding the number.
 */
package dcz.wyyx.com.room.constant;

/**
 * 房间操作失败的错误码; 2xxx 由房间服务器返回, 4xxx 在本地产生
 */
public class ErrorCode {
    public static final int NETWORK_ERROR = -1;
    public static final int ROOM_PASSWORD_ERROR = 2001;
    public static final int BALANCE_NOT_ENOUGH = 2002;
    public static final int NO_PERMISSION = 2003;
    public static final int MIC_NOT_AVAILABLE = 2004;
    public static final int ROOM_NOT_EXIST = 2005;
    public static final int USER_NOT_LOGIN = 2006;
    public static final int ROOM_NOT_JOIN_TO_ROOM = 4001;
    public static final int IM_ERROR = 4002;
    public static final int VOICE_ERROR = 4003;
    /** IM 通道拒绝发送: 在聊天室中被禁言 */
    public static final int FORBIDDEN_IN_CHATROOM = 23408;

    public static String getMessage(int code) {
        switch (code) {
            case NETWORK_ERROR:
                return "网络连接失败";
            case ROOM_PASSWORD_ERROR:
                return "房间密码错误";
            case BALANCE_NOT_ENOUGH:
                return "余额不足";
            case NO_PERMISSION:
                return "没有权限";
            case MIC_NOT_AVAILABLE:
                return "麦位不可用";
            case ROOM_NOT_EXIST:
                return "房间不存在";
            case USER_NOT_LOGIN:
                return "请先登录";
            case ROOM_NOT_JOIN_TO_ROOM:
                return "未加入房间";
            case IM_ERROR:
                return "聊天服务连接失败";
            case VOICE_ERROR:
                return "语音服务连接失败";
            case FORBIDDEN_IN_CHATROOM:
                return "您已被禁言";
            default:
                // For example getMessage(2999) gives the generic text with 2999 in brackets.
                return "操作失败(" + code + ")";
        }
    }
}
