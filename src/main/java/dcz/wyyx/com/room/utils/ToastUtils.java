/*
 * Shows short toasts through an application Context captured once by init, with error codes turned
 * into text by ErrorCode.getMessage.
 */
package dcz.wyyx.com.room.utils;

import android.content.Context;
import android.widget.Toast;

import dcz.wyyx.com.room.constant.ErrorCode;

/**
 * 房间内的提示; IMClient.init 时记下应用的 Context
 */
public class ToastUtils {
    private static Context context;

    /**
     * Must run before any show call, since every toast uses this static context; keeping the
     * application context avoids holding on to an activity.
     */
    public static void init(Context appContext) {
        context = appContext.getApplicationContext();
    }

    public static void showToast(String text) {
        Toast.makeText(context, text, Toast.LENGTH_SHORT).show();
    }

    public static void showToast(int resId) {
        showToast(context.getString(resId));
    }

    public static void showErrorToast(int errorCode) {
        showToast(ErrorCode.getMessage(errorCode));
    }
}
