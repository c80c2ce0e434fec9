/*
 * Reads and writes the logged-in user's page uid and token, IM token and profile through SPUtils,
 * one SPConstants key per value.
 */
package com.belsara.rongyunmodule.utils;

import android.content.Context;

import com.belsara.rongyunmodule.constants.SPConstants;

import io.rong.imlib.model.UserInfo;

/**
 * 登录用户: 页面给的 uid 与 token, IM 的 token 和用户信息
 */
public class UserUtils {

    public static String getUid(Context context) {
        return SPUtils.get(context, SPConstants.KEY_UID);
    }

    public static void setUid(Context context, String uid) {
        SPUtils.put(context, SPConstants.KEY_UID, uid);
    }

    /**
     * Empty string when no token has been stored.
     */
    public static String getToken(Context context) {
        return SPUtils.get(context, SPConstants.KEY_TOKEN);
    }

    public static void setToken(Context context, String token) {
        SPUtils.put(context, SPConstants.KEY_TOKEN, token);
    }

    public static void setRongToken(Context context, String token) {
        SPUtils.put(context, SPConstants.KEY_RONG_TOKEN, token);
    }

    public static void setUserInfo(Context context, UserInfo userInfo) {
        SPUtils.put(context, SPConstants.KEY_USER_ID, userInfo.getUserId());
        SPUtils.put(context, SPConstants.KEY_NAME, userInfo.getName());
        // String.valueOf turns a null portrait URI into the text "null" rather than leaving the
        // key empty; the id and name are stored as they are.
        SPUtils.put(context, SPConstants.KEY_PORTRAIT_URI, String.valueOf(userInfo.getPortraitUri()));
    }
}
