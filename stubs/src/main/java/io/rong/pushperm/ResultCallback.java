/*
 * Stand-in for the RongCloud push permission helper (io.rong.pushperm, a device service: a plain
 * stand-in): what the check reports.
 */
package io.rong.pushperm;

public interface ResultCallback {
    enum FailedType {
        NO_PERMISSION
    }

    void onAreadlyOpened(String permission);

    boolean onBeforeShowDialog(String permission);

    void onGoToSetting(String permission);

    void onFailed(String permission, FailedType failedType);
}
