package com.belsara.rongyunmodule;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;

import com.belsara.rongyunmodule.utils.Utils;

import io.rong.push.PushType;
import io.rong.push.notification.PushMessageReceiver;
import io.rong.push.notification.PushNotificationMessage;

public class SealNotificationReceiver extends PushMessageReceiver{
    private final String TAG = getClass().getSimpleName();
    @Override
    public boolean onNotificationMessageArrived(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {

        Log.d(TAG, "onNotificationMessageArrived");

        return false;
    }

    @Override
    public boolean onNotificationMessageClicked(Context context, PushType pushType, PushNotificationMessage pushNotificationMessage) {
        Log.d(TAG, "onNotificationMessageClicked");
        if (Utils.isAppAlive(context, context.getPackageName()) == 0){
            Intent launchIntentForPackage = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
            launchIntentForPackage.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT | Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(launchIntentForPackage);
        }
        String isFromPush;
        // Offline-message and admin sources count as coming from push; every other source sends
        // "false".
        if (pushNotificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType
                .FROM_OFFLINE_MESSAGE) || pushNotificationMessage.getSourceType()
                .equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
            isFromPush = "true";
        } else {
            isFromPush = "false";
        }
        Intent intent = new Intent();
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        Uri.Builder builder = Uri.parse("rong://" + context.getPackageName()).buildUpon();

        if (pushNotificationMessage.getSourceType().equals(PushNotificationMessage.PushSourceType.FROM_ADMIN)) {
            builder.appendPath("push_message")
                    .appendQueryParameter("targetId", pushNotificationMessage.getTargetId())
                    .appendQueryParameter("pushContent", pushNotificationMessage.getPushContent())
                    .appendQueryParameter("pushData", pushNotificationMessage.getPushData())
                    .appendQueryParameter("extra", pushNotificationMessage.getExtra())
                    .appendQueryParameter("isFromPush", isFromPush);
        } else {
            builder.appendPath("conversation")
                    .appendPath(pushNotificationMessage.getConversationType().getName())
                    .appendQueryParameter("targetId", pushNotificationMessage.getTargetId())
                    .appendQueryParameter("title", TextUtils.isEmpty(pushNotificationMessage.getPushTitle()) ? pushNotificationMessage.getTargetUserName() : pushNotificationMessage.getPushTitle())
                    .appendQueryParameter("isFromPush", isFromPush);
        }

        Uri uri = builder.build();
        intent.setData(uri);
        // Limiting the intent to this package means only this app's activities can handle the
        // link.
        intent.setPackage(context.getPackageName());
        context.startActivity(intent);

        // Returning true reports that the click has been handled here.
        return true;
    }
}
