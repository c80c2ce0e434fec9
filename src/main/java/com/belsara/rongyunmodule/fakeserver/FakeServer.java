/*
 * Sends the module's server requests. Each helper turns its arguments into alternating key/value
 * pairs, and the answer goes to the caller's OnResponse.
 */
package com.belsara.rongyunmodule.fakeserver;

import com.belsara.rongyunmodule.constants.URLConstants;
import com.belsara.rongyunmodule.utils.HttpUtil;

import dcz.wyyx.com.room.http.SealMicUrls;

/**
 * Static request helpers; each call creates a new HttpUtil with 1 as the request id, which only its
 * log shows.
 */
public class FakeServer {
    /**
     * Asks the cloud messaging service's token endpoint for a token for userId, name and
     * portraitUri.
     */
    public static void getToken(String userId, String name, String portraitUrl, HttpUtil.OnResponse response) {
        new HttpUtil().rpost("https://api.cn.ronghub.com/user/getToken.json", response, 1,
                "userId", userId, "name", name, "portraitUri", portraitUrl);
    }

    /**
     * Sends phpToken to the "user/getYunToken" path under SealMicUrls.DOMAIN.
     */
    public static void getToken(String phpToken, HttpUtil.OnResponse response) {
        new HttpUtil().rpost(SealMicUrls.DOMAIN + "user/getYunToken", response, 1,
                "phpToken", phpToken);
    }

    /**
     * The okami_id argument is sent under the key "serial_num", while getOrderCount sends it as
     * "okami_id".
     */
    public static void getOkamiInfo(String uid, String token, String okami_id, HttpUtil.OnResponse response) {
        new HttpUtil().post(URLConstants.URL.OKAMI_INFO.url(), response, 1,
                "uid", uid, "token", token, "serial_num", okami_id);
    }

    public static void getOrderCount(String uid, String token, String okami_id, HttpUtil.OnResponse response) {
        new HttpUtil().post(URLConstants.URL.MANI_TO_UNDONE_ORDER_COUNT.url(), response, 1,
                "uid", uid, "token", token, "okami_id", okami_id);
    }


    /**
     * UserInfoManager passes the user id being looked up as serial_num.
     */
    public static void getUserInfo(String uid, String token, String serial_num, HttpUtil.OnResponse response){
        new HttpUtil().post(URLConstants.URL.IM_GET_INFO.url(), response, 1,
                "uid", uid, "token", token, "serial_num", serial_num);
    }
}
