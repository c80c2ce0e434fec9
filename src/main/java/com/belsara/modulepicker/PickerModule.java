/*
 * Exposes a day/hour/minute picker to script code. The constructor builds one popup window through
 * OptionsWindowHelper and attaches a selection listener. openPicker keeps the caller's context,
 * shows the window at the bottom of the screen and preselects the current time, rounded up to a
 * quarter hour. When the user picks, the listener stores the three choices and returns them as
 * opt1, opt2 and opt3 through the context of the most recent openPicker call.
 */
package com.belsara.modulepicker;

import android.util.Log;
import android.view.Gravity;

import com.uzmap.pkg.uzcore.UZWebView;
import com.uzmap.pkg.uzcore.uzmodule.UZModule;
import com.uzmap.pkg.uzcore.uzmodule.UZModuleContext;
import com.belsara.modulepicker.pickerview.CharacterPickerWindow;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class PickerModule extends UZModule {
    private CharacterPickerWindow window;
    private String selectedDay;
    private String selectedHour;
    private String selectedMinute;
    /**
     * Context of the latest openPicker call; the selection listener answers through it, so it must
     * be set before a choice can be reported.
     */
    private UZModuleContext uzModuleContext;

    /**
     * 初始化模块
     *
     * @param webView
     */
    public PickerModule(UZWebView webView) {
        super(webView);
        initPicker();
    }

    /**
     * 初始化选择器
     */
    private void initPicker() {
        // The window is built once per module instance and reused by every openPicker call.
        window = OptionsWindowHelper.builder(activity(), new OptionsWindowHelper.OnOptionsSelectListener() {
            @Override
            public void onOptionsSelect(String op1, String op2, String op3) {
                selectedDay = op1;
                selectedHour = op2;
                selectedMinute = op3;
                Log.e("main_____", op1 + "," + op2 + "," + op3);
                if (uzModuleContext != null) {
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("opt1", op1);
                        jsonObject.put("opt2", op2);
                        jsonObject.put("opt3", op3);
                        uzModuleContext.success(jsonObject, false);
                    } catch (JSONException e) {
                        e.printStackTrace();
                        uzModuleContext.success(null, false);
                    }
                } else {
                    uzModuleContext.success(null, false);
                }
            }
        });
    }
    /**
     * andrid插件打开选择器接口
     *
     * @param moduleContext
     */
    public void jsmethod_openPicker(UZModuleContext moduleContext) {
        this.uzModuleContext = moduleContext;
        window.showAtLocation(activity().getCurrentFocus(), Gravity.BOTTOM, 0, 0);
        Log.e("main", selectedDay + "," + selectedHour + "," + selectedMinute);
        Log.e("main", getHourse() + "===" + getMinute() + "===");
        // Example: at 10:37 the minute rounds up to 45, so the picker opens on today, 10, 45.
        int hourse = getHourse();
        int minuts = getMinute();
        String day="今天";
        //判断分钟
        if (minuts > 45) {
            minuts = 0;
            hourse = hourse + 1;
        }
        //判断小时
        if(hourse>23){
            hourse=0;
            day="明天";
        }
        // Positions are passed as unpadded strings such as "9" and "0".
        OptionsWindowHelper.setCurrentPositions(window,day ,hourse + "", minuts + "");
    }

    /**
     * 获取当前小时
     *
     * @return
     */
    private Integer getHourse() {
        Date dt = new Date();
        // HH gives the 24-hour clock, 0 to 23, in the device's default time zone.
        SimpleDateFormat sdf = new SimpleDateFormat("HH");// 设置显示格式
        String nowTime = sdf.format(dt);
        return Integer.valueOf(nowTime);
    }

    /**
     * 获取当前分钟
     *
     * @return
     */
    private Integer getMinute() {
        int res = 0;
        Date dt = new Date();
        SimpleDateFormat sdf = new SimpleDateFormat("mm");// 设置显示格式
        String nowTime = sdf.format(dt);
        Integer minute = Integer.valueOf(nowTime);
        // Rounds up to the next quarter: 0 stays 0, 1 to 15 give 15, 16 to 30 give 30 and 31 to 45
        // give 45; above 45 the minute itself is returned so the caller can roll it into the next
        // hour.
        if (minute == 0) {
            res = 0;
        } else if (minute > 0 && minute <= 15) {
            res = 15;
        } else if (minute > 15 && minute <= 30) {
            res = 30;
        } else if (minute > 30 && minute <= 45) {
            res = 45;
        } else if (minute > 45) {
            res = minute;
        }
        return res;
    }
}
