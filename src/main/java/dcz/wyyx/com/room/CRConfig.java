/*
 * Holds the single compile-time debug flag for the room module.
 */
package dcz.wyyx.com.room;

public class CRConfig {
    /** 调试时使用本机的房间服务器 */
    public static final boolean DEBUG = true;
}
