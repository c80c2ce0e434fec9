/*
 * Models the wheel as an index, selected, plus a pixel offset for the part of a drag that has not
 * yet moved a whole item. Each move adds to the offset and shifts selected by one for every half
 * item passed; release drops the offset and reports the normalised index. onDraw paints the rows
 * around selected, shifted by offset, wrapping indexes modulo the list size when loop is set and
 * skipping out-of-range ones otherwise.
 */
package com.belsara.modulepicker.loopview;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.belsara.modulepicker.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 滚轮: 上下拖动选择一项, 松手后停在最近的一项并通知监听器
 */
public class LoopView extends View {
    private final Paint centerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint outerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint dividerPaint = new Paint();
    private final int itemHeight;
    private final int visibleCount;
    private final boolean loop;
    private List<String> items = new ArrayList<String>();
    /**
     * In loop mode this may run below zero or past the end; getSelectedItem and onDraw reduce it
     * modulo the size.
     */
    private int selected;
    /**
     * Kept between -itemHeight / 2 and itemHeight / 2 by onTouchEvent; positive means the rows are
     * pulled down.
     */
    private float offset;
    private float lastY;
    private OnItemSelectedListener listener;

    public LoopView(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = context.getResources().getDisplayMetrics().density;
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.androidWheelView);
        float textSize = a.getDimension(R.styleable.androidWheelView_awv_textsize, 16 * density);
        float lineSpace = a.getFloat(R.styleable.androidWheelView_awv_lineSpace, 2f);
        centerPaint.setColor(a.getColor(R.styleable.androidWheelView_awv_centerTextColor, 0xff313131));
        outerPaint.setColor(a.getColor(R.styleable.androidWheelView_awv_outerTextColor, 0xffafafaf));
        dividerPaint.setColor(a.getColor(R.styleable.androidWheelView_awv_dividerTextColor, 0xffc5c5c5));
        visibleCount = a.getInt(R.styleable.androidWheelView_awv_itemsVisibleCount, 5);
        loop = a.getBoolean(R.styleable.androidWheelView_awv_isLoop, false);
        selected = a.getInt(R.styleable.androidWheelView_awv_initialPosition, 0);
        float scaleX = a.getFloat(R.styleable.androidWheelView_awv_scaleX, 1.05f);
        a.recycle();
        for (Paint paint : new Paint[]{centerPaint, outerPaint}) {
            paint.setTextSize(textSize);
            paint.setTextScaleX(scaleX);
            paint.setTextAlign(Paint.Align.CENTER);
        }
        // Truncated to whole pixels, e.g. the 16dp default at density 2 is 32px, and times the
        // default 2 it gives 64.
        itemHeight = (int) (textSize * lineSpace);
    }

    public void setItems(List<String> items) {
        this.items = items;
        // Only the upper end is clamped; an empty list sets it to -1.
        if (!loop && selected >= items.size()) {
            selected = items.size() - 1;
        }
        invalidate();
    }

    public void setCurrentPosition(int position) {
        selected = position;
        offset = 0;
        invalidate();
    }

    /** The index of the selected item. */
    public int getSelectedItem() {
        // The double modulo maps any index into range: with 5 items, -1 gives 4 and 7 gives 2; an
        // empty list gives 0.
        return items.isEmpty() ? 0 : (selected % items.size() + items.size()) % items.size();
    }

    public void setListener(OnItemSelectedListener listener) {
        this.listener = listener;
    }

    private boolean exists(int index) {
        return loop ? !items.isEmpty() : index >= 0 && index < items.size();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec), itemHeight * visibleCount);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int half = visibleCount / 2;
        // With the default 5 rows, half is 2 and the centre row spans itemHeight * 2 to itemHeight
        // * 3, between the two dividers.
        float centerTop = itemHeight * half;
        canvas.drawLine(0, centerTop, getWidth(), centerTop, dividerPaint);
        canvas.drawLine(0, centerTop + itemHeight, getWidth(), centerTop + itemHeight, dividerPaint);
        // One extra row on each side so a row sliding in during a drag is already painted.
        for (int k = -half - 1; k <= half + 1; k++) {
            int index = selected + k;
            if (!exists(index)) {
                continue;
            }
            String text = items.get((index % items.size() + items.size()) % items.size());
            Paint paint = k == 0 ? centerPaint : outerPaint;
            float top = centerTop + k * itemHeight + offset;
            // Centres text vertically: ascent is negative, so subtracting half of ascent + descent
            // moves the baseline below the row's middle.
            canvas.drawText(text, getWidth() / 2f, top + itemHeight / 2f - (paint.ascent() + paint.descent()) / 2, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                lastY = event.getY();
                // Keeps a scrolling parent from taking over the vertical drag.
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                offset += event.getY() - lastY;
                lastY = event.getY();
                // Example with itemHeight 64: an offset of 100 steps twice, to 36 and then -28;
                // when loop is off, stepping stops at the first or last item.
                while (offset > itemHeight / 2f && exists(selected - 1)) {
                    selected--;
                    offset -= itemHeight;
                }
                while (offset < -itemHeight / 2f && exists(selected + 1)) {
                    selected++;
                    offset += itemHeight;
                }
                offset = Math.max(-itemHeight / 2f, Math.min(itemHeight / 2f, offset));
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                offset = 0;
                invalidate();
                if (listener != null) {
                    // Sent on every release or cancel, including a tap that moved nothing.
                    listener.onItemSelected(getSelectedItem());
                }
                return true;
            default:
                return super.onTouchEvent(event);
        }
    }
}
