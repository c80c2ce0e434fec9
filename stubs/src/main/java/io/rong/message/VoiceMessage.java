/*
 * Stand-in for the RongCloud IM SDK's voice message (see io.rong.imlib.MessageTag): only its tag is
 * used, to tell a voice typing status from a text one.
 */
package io.rong.message;

import android.os.Parcel;

import io.rong.imlib.MessageTag;
import io.rong.imlib.model.MessageContent;

@MessageTag(value = "RC:VcMsg", flag = 3)
public class VoiceMessage extends MessageContent {

    @Override
    public byte[] encode() {
        // Encodes no body, unlike the SDK's voice message, which encodes its audio and duration.
        return new byte[0];
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
    }
}
