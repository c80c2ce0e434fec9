/*
 * Holds relative endpoint paths for the room service's HTTP API, grouped by login, member list,
 * gifts, rooms, mic seats and order dispatch, plus the base DOMAIN they resolve against. The paths
 * carry no leading slash and both base URLs end with one, so DOMAIN followed by a path gives a
 * full request URL. DOMAIN is picked once, when the class is first loaded, from CRConfig.DEBUG.
 */
package dcz.wyyx.com.room.http;

import dcz.wyyx.com.room.CRConfig;

/**
 * Seal麦上Http请求链接
 */
public class SealMicUrls {


    public static final String LOGIN = "user/login";// 登陆
    public static final String DESTROY_ROOM = "room/destroy";// 销毁房间

    /**
     * UserList界面相关
     */
    public static final String ROOM_USER_LIST = "room/member/list";// 房间内的用户列表

    /**
     * 礼物界面相关
     */
    public static final String GET_EFFECTS = "gift/effects/all";
    public static final String GIVE_GIFTS = "room/giveGifts";// 赠送礼物
    public static final String CLEAN_TEMPORARY_CHARM = "room/cleanTemporaryCharm";// 清除本期礼物数
    public static final String GET_USERMIBI = "usermb/recharge";// 余糖充值
    public static final String GET_GIFT = "room/getGift";

    /**
     * 房间相关
     */
    public static final String CREATE_ROOM = "room/create";// 创建房间
    public static final String JOIN_ROOM = "room/join";// 加入房间
    public static final String LEAVE_ROOM = "room/leave";// 离开房间

    public static final String ROOM_LIST = "room/list";// 房间列表
    public static final String ROOM_DETAIL = "room/detail";// 房间详情
    public static final String SLIENT = "room/silent";// 禁言

    public static final String COLLECT_ROOM = "collect/open";
    public static final String COLLECT_STATE = "collect/state";
    public static final String SET_ROOM_BACKGROUND = "room/background";// 设置房间背景
    public static final String ROOM_ANNOUNCEMENT = "room/announcement";//房间公告

    /**
     * 麦位相关
     * CHANGE_MIC JOIN_MIC LEAVE_MIC
     */
    public static final String CHANGE_MIC = "room/mic/change";// 换麦：init 上麦、切换麦位
    public static final String JOIN_MIC = "room/mic/join";// 上麦
    public static final String LEAVE_MIC = "room/mic/leave";// 下麦
    public static final String GET_QUEUE = "room/mic/getQueue";// 获取可选麦位
    public static final String CONTROL_MIC = "room/mic/control";// 麦位控制

    public static final String JOIN_AUDITION_QUEUE_UP = "room/mic/joinAuditionQueue";//加入主持台队列
    public static final String QUIT_AUDITION_QUEUE_UP = "room/mic/quitAuditionQueue";//退出主持台队列
    public static final String JOIN_GEN_QUEUE_UP = "room/mic/joinGenQueue";//加入唱歌台队列
    public static final String QUIT_GEN_QUEUE_UP = "room/mic/quitGenQueue";//退出唱歌台队列

    /**
     * Holds the same path as LEAVE_ROOM, so both constants reach the same endpoint.
     */
    public static final String USER_LEAVE_ROOM = "room/leave";//离开房间

    // ************* 开麦接口 **********************
    public static final String GETGAMEKIND = "room/getGameKind";//游戏分类
    public static final String ROOM_DISPATCHTIME = "room/getDispatchTime";// 分配时长
    public static final String DISPATCHORDER = "room/dispatchOrder";// 派单
    public static final String CLEARORDER = "mwUser/clearOrder";//清除订单
    public static final String GETORDERINFO = "room/getOrderInfo";// 订单信息

    /**
     * Public and not final, so code elsewhere can reassign it at runtime after the static block
     * sets its first value.
     */
    public static String DOMAIN;
    private final static String DEBUG_URL = "http://localhost:9080/chat/api/v1/";
    private final static String RELEASE_URL = "https://m.app-host.example/chat/api/v1/";

    static {
        // Runs once at class load: a debug build gets the local debug base, any other build the
        // release base; changing CRConfig.DEBUG afterwards does not change DOMAIN.
        if (CRConfig.DEBUG) {
            DOMAIN = DEBUG_URL;
        } else {
            DOMAIN = RELEASE_URL;
        }
    }

}
