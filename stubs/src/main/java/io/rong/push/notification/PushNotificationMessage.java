/*
 * Stand-in for the RongCloud push SDK (see io.rong.push.PushType): one push notification, as the
 * push broadcast carries it in its extras.
 */
package io.rong.push.notification;

import android.os.Bundle;

import io.rong.imlib.model.Conversation;

public class PushNotificationMessage {
    public enum PushSourceType {
        LOCAL_MESSAGE, FROM_OFFLINE_MESSAGE, FROM_ADMIN
    }

    private final Bundle extras;

    /**
     * Unlike the SDK's Parcelable class, this stub reads each field from the broadcast's extras
     * only when a getter asks for it.
     */
    public PushNotificationMessage(Bundle extras) {
        this.extras = extras;
    }

    public PushSourceType getSourceType() {
        return PushSourceType.valueOf(extras.getString("sourceType", PushSourceType.LOCAL_MESSAGE.name()));
    }

    public Conversation.ConversationType getConversationType() {
        return Conversation.ConversationType.valueOf(extras.getString("conversationType", "PRIVATE"));
    }

    public String getTargetId() {
        return extras.getString("targetId");
    }

    public String getTargetUserName() {
        return extras.getString("targetUserName");
    }

    public String getPushTitle() {
        return extras.getString("pushTitle");
    }

    public String getPushContent() {
        return extras.getString("pushContent");
    }

    public String getPushData() {
        return extras.getString("pushData");
    }

    public String getExtra() {
        return extras.getString("extra");
    }
}
