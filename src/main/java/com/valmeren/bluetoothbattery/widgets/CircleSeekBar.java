/*
 * Draws a full track ring and, over it, an arc whose sweep is the progress in degrees;
 * setProgressDisplay clamps the value and redraws.
 */
package com.valmeren.bluetoothbattery.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring whose arc shows a percentage, clockwise from the top.
 */
public class CircleSeekBar extends View {
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();
    private int progress;

    public CircleSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // 6 dp in pixels: at xhdpi, density 2, the stroke is 12 px.
        float stroke = 6 * getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(stroke);
        trackPaint.setColor(0xFFDDE3EE);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(stroke);
        progressPaint.setColor(0xFF2E9E5B);
    }

    /**
     * Shows the percentage, held to 0..100 (an unknown level of -1 shows an empty ring).
     */
    public void setProgressDisplay(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // Half the stroke is inset on each side so the ring's outer edge stays inside the view.
        float inset = trackPaint.getStrokeWidth() / 2;
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawArc(oval, 0, 360, false, trackPaint);
        // -90 degrees is the top; at 3.6 degrees per percent, 50 sweeps 180 and 100 a full circle.
        canvas.drawArc(oval, -90, progress * 3.6f, false, progressPaint);
    }
}
