package com.brivano.warkiz.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.SeekBar;

/**
 * A seek bar that shows an indicator popup above its thumb while it is dragged (this project's
 * copy of the IndicatorSeekBar library). Progress and maximum are whole steps; setMax and
 * setProgress take any number and keep its whole part.
 */
public class IndicatorSeekBar extends SeekBar {

    /**
     * What happens to the bar. thumbPosition is the thumb's tick index; this bar draws no tick
     * marks, so it is always -1 and onSectionChanged is never called.
     */
    public interface OnSeekChangeListener {
        void onProgressChanged(IndicatorSeekBar seekBar, int progress, float progressFloat, boolean fromUserTouch);

        void onSectionChanged(IndicatorSeekBar seekBar, int thumbPosition, String thumbText, boolean fromUserTouch);

        void onStartTrackingTouch(IndicatorSeekBar seekBar, int thumbPosition);

        void onStopTrackingTouch(IndicatorSeekBar seekBar);
    }

    private final Indicator indicator;
    private OnSeekChangeListener listener;

    public IndicatorSeekBar(Context context) {
        this(context, null);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs) {
        // Defaults to the platform seekBarStyle, so the bar looks like a plain SeekBar.
        this(context, attrs, android.R.attr.seekBarStyle);
    }

    public IndicatorSeekBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        indicator = new Indicator(this, new BubbleConfig(context));
        // The bar keeps the SeekBar listener slot for itself. Callers use setOnSeekChangeListener;
        // setOnSeekBarChangeListener would replace this listener and the indicator would stop
        // following the thumb.
        super.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                if (listener != null) {
                    // progressFloat is always the same whole number as progress.
                    listener.onProgressChanged(IndicatorSeekBar.this, progress, progress, fromUser);
                }
                if (indicator.isShowing()) {
                    indicator.update();
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                if (listener != null) {
                    listener.onStartTrackingTouch(IndicatorSeekBar.this, -1);
                }
                indicator.show();
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                // The popup hides before the listener hears of the stop, and it shows only after
                // the listener hears of the start.
                indicator.hide();
                if (listener != null) {
                    listener.onStopTrackingTouch(IndicatorSeekBar.this);
                }
            }
        });
    }

    public void setOnSeekChangeListener(OnSeekChangeListener listener) {
        this.listener = listener;
    }

    public Indicator getIndicator() {
        return indicator;
    }

    public void setMax(float max) {
        // Truncates toward zero: setMax(9.7f) gives 9 and setProgress(-0.5f) gives 0.
        setMax((int) max);
    }

    public void setProgress(float progress) {
        setProgress((int) progress);
    }

    /**
     * The thumb centre's x, in this view's coordinates.
     */
    float getThumbCenterX() {
        int track = getWidth() - getPaddingLeft() - getPaddingRight();
        // getMin needs API 26.
        int range = getMax() - getMin();
        // A range of zero or less puts the thumb at the left padding and avoids dividing by zero.
        // For example, padding 16 on each side, width 232, min 0, max 100 and progress 25 give 16
        // + 200 * 25 / 100 = 66.
        return getPaddingLeft() + (range <= 0 ? 0 : track * (getProgress() - getMin()) / (float) range);
    }
}
