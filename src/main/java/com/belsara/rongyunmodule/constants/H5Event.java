/*
 * Event name strings, two of which cover received chat messages and changes in a user's count of
 * in-progress orders.
 */
package com.belsara.rongyunmodule.constants;

/**
 * The strings are public constants with no logic attached.
 */
public class H5Event {

    public static final String EVENT_ONRESUME = "onresume";
    //收到融云聊天消息
    public static final String EVENT_RECEIVE_MESSAGE = "receive_message";
    //用户进行中的订单数CHANGE
    public static final String EVENT_UNCOMPLITE = "uncomplite_order";
    //点击头像
    public static final String EVENT_HEAD_CLICK = "head_click";
    //创建订单
    public static final String EVENT_PLACE_ORDER = "place_order";
}
