/*
 * Provides a ProgressBar that mirrors its maximum and progress in public fields and clamps
 * incoming progress to the mirrored maximum before passing it on. Secondary progress passes
 * through unchanged.
 */
package com.ralrario.cpumonitor.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.widget.ProgressBar;

public final class StackedProgressBar extends ProgressBar {

    public int primaryProgress;
    /**
     * Starts as getMax() at construction and follows setMax. setMaxValue changes only this field,
     * not the bar's own maximum.
     */
    public int maxValue;

    public StackedProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        Paint primaryPaint = new Paint();
        primaryPaint.setColor(Color.BLACK);

        primaryProgress = 0;
        maxValue = getMax();
    }

    public final int getMaxValue() {
        return maxValue;
    }

    public final int getPrimaryProgress() {
        return primaryProgress;
    }

    @Override
    public synchronized void setMax(int maxValue) {
        this.maxValue = maxValue;
        super.setMax(maxValue);
    }

    public final void setMaxValue(int i) {
        // Moves only the clamp bound used by setProgress; the ProgressBar's own maximum is
        // unchanged.
        maxValue = i;
    }

    public final void setPrimaryProgress(int i) {
        // Updates the mirror only; the drawn progress does not change.
        primaryProgress = i;
    }

    @Override
    public synchronized void setProgress(int startValue) {
        // Example: with maxValue 100, setProgress(150) stores and draws 100. Negative values are
        // not clamped here.
        if (startValue > maxValue) {
            startValue = maxValue;
        }
        primaryProgress = startValue;
        super.setProgress(startValue);
    }

    @Override
    public synchronized void setSecondaryProgress(int progress) {
        super.setSecondaryProgress(progress);
    }

}
