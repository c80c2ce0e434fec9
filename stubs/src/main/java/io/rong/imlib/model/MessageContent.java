/*
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.MessageTag): a message body, sent as the JSON
 * bytes encode() gives and rebuilt on arrival by the type's byte[] constructor.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {
    private UserInfo userInfo;

    /** The sender's user info, when the sender attaches it. */
    public UserInfo getUserInfo() {
        return userInfo;
    }

    public void setUserInfo(UserInfo userInfo) {
        this.userInfo = userInfo;
    }

    public abstract byte[] encode();
}
