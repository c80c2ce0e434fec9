/*
 * Callback that receives all three option indices whenever one changes.
 */
package com.belsara.modulepicker.pickerview;

/**
 * 选项变化监听器(联动监听)
 * 
 */

public interface OnOptionChangedListener {
	void onOptionChanged(int options1, int option2, int options3);
}
