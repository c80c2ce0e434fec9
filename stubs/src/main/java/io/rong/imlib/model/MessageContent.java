/*
 * Stand-in for the RongCloud IM SDK (see io.rong.imlib.MessageTag): a message body, sent as the JSON
 * bytes encode() gives and rebuilt on arrival by the type's byte[] constructor.
 */
package io.rong.imlib.model;

import android.os.Parcelable;

public abstract class MessageContent implements Parcelable {

    public abstract byte[] encode();
}
