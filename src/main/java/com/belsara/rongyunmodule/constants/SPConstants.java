/*
 * Key names for the stored user id, portrait, name, cloud messaging token, uid and token.
 */
package com.belsara.rongyunmodule.constants;

public class SPConstants {
    public static final String KEY_USER_ID = "userId";
    public static final String KEY_PORTRAIT_URI = "portraitUri";
    public static final String KEY_NAME = "name";
    public static final String KEY_RONG_TOKEN = "rongToken";

    public static final String KEY_UID = "uid";
    public static final String KEY_TOKEN = "token";


}
