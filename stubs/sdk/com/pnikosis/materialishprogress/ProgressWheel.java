// Stand-in for the materialish-progress ProgressWheel (not served) that the served sweet-alert
// library's layout and ProgressHelper use: keeps the values they set and draws a plain arc.
package com.pnikosis.materialishprogress;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

public class ProgressWheel extends View {
    private int barColor = 0xFF5588FF, rimColor = 0, barWidth = 4, rimWidth = 4, circleRadius = 40;
    private float spinSpeed = 0.5f, progress;
    private boolean spinning;

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(barWidth);
        paint.setColor(barColor);
        float r = Math.min(circleRadius, Math.min(getWidth(), getHeight()) / 2f - barWidth);
        RectF box = new RectF(getWidth() / 2f - r, getHeight() / 2f - r, getWidth() / 2f + r, getHeight() / 2f + r);
        // Unlike the library, which also draws the rim circle and animates the spinning bar, this
        // stub draws only a still bar: a quarter arc while spinning, otherwise progress times 360
        // degrees.
        canvas.drawArc(box, -90, spinning ? 90 : 360 * progress, false, paint);
    }

    public int getBarColor() { return barColor; }
    public void setBarColor(int c) { barColor = c; invalidate(); }
    public int getRimColor() { return rimColor; }
    public void setRimColor(int c) { rimColor = c; invalidate(); }
    public int getBarWidth() { return barWidth; }
    public void setBarWidth(int w) { barWidth = w; invalidate(); }
    public int getRimWidth() { return rimWidth; }
    public void setRimWidth(int w) { rimWidth = w; invalidate(); }
    public int getCircleRadius() { return circleRadius; }
    public void setCircleRadius(int r) { circleRadius = r; invalidate(); }
    public float getSpinSpeed() { return spinSpeed; }
    public void setSpinSpeed(float s) { spinSpeed = s; }
    public float getProgress() { return spinning ? -1 : progress; }
    public void setProgress(float p) { spinning = false; progress = p; invalidate(); }
    public void setInstantProgress(float p) { setProgress(p); }
    public boolean isSpinning() { return spinning; }
    public void spin() { spinning = true; invalidate(); }
    public void stopSpinning() { spinning = false; progress = 0; invalidate(); }
    public void resetCount() { progress = 0; invalidate(); }
}
