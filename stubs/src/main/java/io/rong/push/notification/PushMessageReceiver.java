/*
 * Stand-in for the RongCloud push SDK (see io.rong.push.PushType): the push broadcasts
 * io.rong.push.intent.MESSAGE_ARRIVED and MESSAGE_CLICKED reach the app's receiver as calls.
 */
package io.rong.push.notification;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import io.rong.push.PushType;

public abstract class PushMessageReceiver extends BroadcastReceiver {
    public static final String ACTION_ARRIVED = "io.rong.push.intent.MESSAGE_ARRIVED";
    public static final String ACTION_CLICKED = "io.rong.push.intent.MESSAGE_CLICKED";

    public abstract boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage message);

    public abstract boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage message);

    @Override
    public void onReceive(Context context, Intent intent) {
        PushNotificationMessage message = new PushNotificationMessage(intent.getExtras());
        PushType type = PushType.valueOf(intent.getStringExtra("pushType") == null ? "RONG" : intent.getStringExtra("pushType"));
        // The returned boolean is ignored here. In the SDK, true means the app shows the
        // notification itself.
        if (ACTION_CLICKED.equals(intent.getAction())) {
            onNotificationMessageClicked(context, type, message);
        } else if (ACTION_ARRIVED.equals(intent.getAction())) {
            onNotificationMessageArrived(context, type, message);
        }
    }
}
