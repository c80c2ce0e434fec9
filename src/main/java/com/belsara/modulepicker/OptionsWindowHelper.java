/*
 * Flattens the nested day, hour and minutes map from ArrayDataDemo into three index-aligned lists,
 * hands them to a CharacterPickerWindow, and turns the window's index callback back into the
 * selected strings. The lists are static and replaced on every builder call, so
 * setCurrentPositions and the callbacks of every window read the lists from the latest build.
 * setCurrentPositions needs builder to have run first.
 */
package com.belsara.modulepicker;

import android.app.Activity;

import com.belsara.modulepicker.pickerview.CharacterPickerWindow;
import com.belsara.modulepicker.pickerview.OnOptionChangedListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 用 ArrayDataDemo 的天 / 小时 / 分钟数据建立三级联动选择窗口
 */
public class OptionsWindowHelper {
    private static List<String> options1Items;
    private static List<List<String>> options2Items;
    private static List<List<List<String>>> options3Items;

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String op1, String op2, String op3);
    }

    public static CharacterPickerWindow builder(Activity activity, final OnOptionsSelectListener listener) {
        CharacterPickerWindow window = new CharacterPickerWindow(activity);
        options1Items = new ArrayList<String>();
        options2Items = new ArrayList<List<String>>();
        options3Items = new ArrayList<List<List<String>>>();
        // Entry i adds the day name, its hour names and, per hour, its minute list, so index i
        // means the same day in all three lists.
        for (Map.Entry<String, Map<String, List<String>>> day : ArrayDataDemo.getAll().entrySet()) {
            options1Items.add(day.getKey());
            options2Items.add(new ArrayList<String>(day.getValue().keySet()));
            options3Items.add(new ArrayList<List<String>>(day.getValue().values()));
        }
        window.setPicker(options1Items, options2Items, options3Items);
        window.setOnoptionsSelectListener(new OnOptionChangedListener() {
            @Override
            public void onOptionChanged(int options1, int option2, int options3) {
                listener.onOptionsSelect(options1Items.get(options1), options2Items.get(options1).get(option2),
                        options3Items.get(options1).get(option2).get(options3));
            }
        });
        return window;
    }

    public static void setCurrentPositions(CharacterPickerWindow window, String op1, String op2, String op3) {
        // A value that is not present yields -1, which get rejects with an
        // IndexOutOfBoundsException.
        int day = options1Items.indexOf(op1);
        int hour = options2Items.get(day).indexOf(op2);
        window.setSelectOptions(day, hour, options3Items.get(day).get(hour).indexOf(op3));
    }
}
