/*
 * Keeps the crop square in bitmap pixels and maps it to the screen only when drawing: the bitmap
 * is fitted inside the view at one scale and centred, and the same scale and offsets place the
 * frame. Drags are divided by that scale back into bitmap pixels and clamped so the square stays
 * inside the bitmap. getCroppedBitmap copies exactly that square, and setBitmap must run before
 * it.
 */
package com.belsara.cropmodule;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * 显示图片和裁剪框, 拖动移动裁剪框
 */
public class CropView extends View {
    private final Paint framePaint = new Paint();
    private final Paint shadePaint = new Paint();
    private Bitmap bitmap;
    private Rect crop;
    private float lastX;
    private float lastY;

    public CropView(Context context, AttributeSet attrs) {
        super(context, attrs);
        framePaint.setColor(Color.WHITE);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(3);
        shadePaint.setColor(0x99000000);
    }

    /** Shows the bitmap with a centred square crop area of 80% of its shorter side. */
    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        // Example: a 1000 x 600 bitmap gives side 480, left 260 and top 60.
        int side = Math.min(bitmap.getWidth(), bitmap.getHeight()) * 4 / 5;
        int left = (bitmap.getWidth() - side) / 2;
        int top = (bitmap.getHeight() - side) / 2;
        crop = new Rect(left, top, left + side, top + side);
        invalidate();
    }

    public Bitmap getCroppedBitmap() {
        return Bitmap.createBitmap(bitmap, crop.left, crop.top, crop.width(), crop.height());
    }

    private float scale() {
        // Fit-inside factor: a 1000 x 600 bitmap in a 1080 x 1200 view gives min(1.08, 2.0) =
        // 1.08.
        return Math.min((float) getWidth() / bitmap.getWidth(), (float) getHeight() / bitmap.getHeight());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bitmap == null) {
            return;
        }
        float scale = scale();
        // Centring offsets; with the numbers above dx is 0 and dy is (1200 - 648) / 2 = 276.
        float dx = (getWidth() - bitmap.getWidth() * scale) / 2;
        float dy = (getHeight() - bitmap.getHeight() * scale) / 2;
        RectF image = new RectF(dx, dy, dx + bitmap.getWidth() * scale, dy + bitmap.getHeight() * scale);
        RectF frame = new RectF(dx + crop.left * scale, dy + crop.top * scale, dx + crop.right * scale, dy + crop.bottom * scale);
        canvas.drawBitmap(bitmap, null, image, null);
        // Top and bottom bands span the full width, while the side bands cover only the frame's
        // height, so no area is shaded twice.
        canvas.drawRect(image.left, image.top, image.right, frame.top, shadePaint);
        canvas.drawRect(image.left, frame.bottom, image.right, image.bottom, shadePaint);
        canvas.drawRect(image.left, frame.top, frame.left, frame.bottom, shadePaint);
        canvas.drawRect(frame.right, frame.top, image.right, frame.bottom, shadePaint);
        canvas.drawRect(frame, framePaint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        if (event.getAction() == MotionEvent.ACTION_MOVE) {
            float scale = scale();
            int dx = (int) ((event.getX() - lastX) / scale);
            int dy = (int) ((event.getY() - lastY) / scale);
            // Clamp so the square cannot leave the bitmap, e.g. with crop.left 260 a step of -300
            // becomes -260.
            dx = Math.max(-crop.left, Math.min(bitmap.getWidth() - crop.right, dx));
            dy = Math.max(-crop.top, Math.min(bitmap.getHeight() - crop.bottom, dy));
            crop.offset(dx, dy);
            // Only what moved the area is used up; the rest counts on the next move.
            lastX += dx * scale;
            lastY += dy * scale;
            invalidate();
        } else {
            // Down and other events reset the reference point, so a new drag starts where the
            // finger lands.
            lastX = event.getX();
            lastY = event.getY();
        }
        return true;
    }
}
