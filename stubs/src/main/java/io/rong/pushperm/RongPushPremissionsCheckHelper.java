/*
 * Stand-in for the RongCloud push permission helper (see ResultCallback): reports whether the app
 * may show notifications; it shows no dialog.
 */
package io.rong.pushperm;

import android.app.Activity;
import android.app.NotificationManager;
import android.content.Context;

public class RongPushPremissionsCheckHelper {
    private static final String NOTIFICATION = "notification";

    public static void checkPermissionsAndShowDialog(Activity activity, ResultCallback callback) {
        NotificationManager manager = (NotificationManager) activity.getSystemService(Context.NOTIFICATION_SERVICE);
        if (manager.areNotificationsEnabled()) {
            callback.onAreadlyOpened(NOTIFICATION);
        } else if (!callback.onBeforeShowDialog(NOTIFICATION)) {
            callback.onFailed(NOTIFICATION, ResultCallback.FailedType.NO_PERMISSION);
        }
    }
}
