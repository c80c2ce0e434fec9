/*
 * Reports whether a process named after a package is running, and whether it is in the foreground.
 */
package com.belsara.rongyunmodule.utils;

import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class Utils {

    /** 应用是否在运行: 0 没有运行, 1 在后台, 2 在前台 */
    public static int isAppAlive(Context context, String packageName) {
        ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningAppProcessInfo> processes = manager.getRunningAppProcesses();
        if (processes != null) {
            // Only a process whose name equals the package name counts. Foreground importance
            // gives 2 and any other importance gives 1; no match, or a null process list, gives 0.
            for (ActivityManager.RunningAppProcessInfo process : processes) {
                if (packageName.equals(process.processName)) {
                    return process.importance == ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND ? 2 : 1;
                }
            }
        }
        return 0;
    }
}
