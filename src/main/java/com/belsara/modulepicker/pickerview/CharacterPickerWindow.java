/*
 * Holds three LoopViews whose lists depend on each other: options2Items.get(i) fills the second
 * wheel for first-wheel item i, and options3Items.get(i).get(j) fills the third for the pair (i,
 * j). Releasing wheel 1 reloads wheels 2 and 3, releasing wheel 2 reloads wheel 3, and the submit
 * button reports the three normalised indexes before closing. setPicker must be called before
 * setSelectOptions or any drag, since both read the stored lists.
 */
package com.belsara.modulepicker.pickerview;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;

import com.belsara.modulepicker.R;
import com.belsara.modulepicker.loopview.LoopView;
import com.belsara.modulepicker.loopview.OnItemSelectedListener;

import java.util.List;

/**
 * 三级联动选择窗口: 确定时回调三列选中的下标并关闭, 取消时只关闭
 */
public class CharacterPickerWindow extends PopupWindow {
    private final LoopView wheel1;
    private final LoopView wheel2;
    private final LoopView wheel3;
    private List<List<String>> options2Items;
    private List<List<List<String>>> options3Items;
    private OnOptionChangedListener listener;

    public CharacterPickerWindow(Context context) {
        super(context);
        View view = LayoutInflater.from(context).inflate(R.layout.j_picker_dialog, null);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // Focusable so the popup receives key events, such as back, while it is shown.
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        setAnimationStyle(R.style.j_timepopwindow_anim_style);
        wheel1 = (LoopView) view.findViewById(R.id.j_options1);
        wheel2 = (LoopView) view.findViewById(R.id.j_options2);
        wheel3 = (LoopView) view.findViewById(R.id.j_options3);
        wheel1.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                // Wheel 2 keeps its position, clamped by setItems in non-loop mode when the new
                // list is shorter, and wheel 3 is then loaded for wheel 2's resulting item.
                wheel2.setItems(options2Items.get(index));
                wheel3.setItems(options3Items.get(index).get(wheel2.getSelectedItem()));
            }
        });
        wheel2.setListener(new OnItemSelectedListener() {
            @Override
            public void onItemSelected(int index) {
                wheel3.setItems(options3Items.get(wheel1.getSelectedItem()).get(index));
            }
        });
        view.findViewById(R.id.j_btnCancel).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        view.findViewById(R.id.j_btnSubmit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // Reports indexes, not strings.
                    listener.onOptionChanged(wheel1.getSelectedItem(), wheel2.getSelectedItem(), wheel3.getSelectedItem());
                }
                dismiss();
            }
        });
    }

    public void setPicker(List<String> options1Items, List<List<String>> options2Items, List<List<List<String>>> options3Items) {
        this.options2Items = options2Items;
        this.options3Items = options3Items;
        wheel1.setItems(options1Items);
        // Starts at the first item of every level; an empty first-level list makes the get(0)
        // inside throw.
        setSelectOptions(0, 0, 0);
    }

    /**
     * Order matters: each lower wheel's list is loaded from the upper indexes before its own
     * position is set.
     */
    public void setSelectOptions(int option1, int option2, int option3) {
        wheel1.setCurrentPosition(option1);
        wheel2.setItems(options2Items.get(option1));
        wheel2.setCurrentPosition(option2);
        wheel3.setItems(options3Items.get(option1).get(option2));
        wheel3.setCurrentPosition(option3);
    }

    public void setOnoptionsSelectListener(OnOptionChangedListener listener) {
        this.listener = listener;
    }
}
