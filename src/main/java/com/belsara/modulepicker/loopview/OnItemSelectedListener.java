/*
 * Callback that receives the index of the selected wheel item.
 */
package com.belsara.modulepicker.loopview;

/**
 * 滚轮change接口
 * 
 */
public interface OnItemSelectedListener {
	void onItemSelected(int index);
}
