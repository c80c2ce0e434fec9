/*
 * Stand-in for the RongCloud push SDK (io.rong.push, not served anywhere reachable): which push
 * channel a notification came through.
 */
package io.rong.push;

public enum PushType {
    RONG, XIAOMI, HUAWEI, MEIZU, FCM
}
