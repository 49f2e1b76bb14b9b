/*
 * Builds a closed path on each draw: up the left edge, along one sine period across the width at
 * the fill level, down the right edge and back, then fills it. setProgress clamps to 0..100 and
 * redraws.
 */
package com.valmeren.bluetoothbattery.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Fills the view from the bottom up to a percentage, with a wavy surface.
 */
public class WaveView extends View {
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Path path = new Path();
    private int progress;

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFA9DFBF);
    }

    public void setProgress(int progress) {
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth();
        int height = getHeight();
        // Screen y grows downward, so 75% on a 300 px view puts the surface at y 75.
        float level = height * (100 - progress) / 100f;
        // Empty and full views get a flat surface so the wave never pokes past the top or bottom
        // edge.
        float amplitude = progress == 0 || progress == 100 ? 0 : height / 30f;
        path.reset();
        path.moveTo(0, height);
        for (int x = 0; x <= width; x += 4) {
            path.lineTo(x, level + amplitude * (float) Math.sin(2 * Math.PI * x / width));
        }
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint);
    }
}
