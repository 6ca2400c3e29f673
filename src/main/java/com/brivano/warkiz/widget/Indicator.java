package com.brivano.warkiz.widget;

import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;

/**
 * The popup that follows the thumb above the seek bar while the user drags it. It shows the
 * progress in a bubble, or the view given to setContentView with a small arrow under it.
 */
public class Indicator {
    private final IndicatorSeekBar seekBar;
    private final BubbleConfig config;
    private final LinearLayout layout;
    private final PopupWindow popup;
    private final BubbleView bubble;
    private View contentView;

    Indicator(IndicatorSeekBar seekBar, BubbleConfig config) {
        this.seekBar = seekBar;
        this.config = config;
        layout = new LinearLayout(config.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setGravity(Gravity.CENTER_HORIZONTAL);
        // The bubble starts with "100" as text. show and update replace it with the current
        // progress.
        bubble = new BubbleView(config, "100");
        contentView = bubble;
        layout.addView(bubble);
        popup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        // Clipping off lets the popup extend past the screen edge when the thumb is near either
        // end.
        popup.setClippingEnabled(false);
    }

    /**
     * Replaces the bubble with the caller's view; an arrow in the bubble colour points from it to
     * the thumb. Giving the view already shown changes nothing.
     */
    public void setContentView(View view) {
        if (view == contentView) {
            return;
        }
        // Clearing all views also drops the arrow of any earlier custom view, so only one arrow is
        // ever shown.
        layout.removeAllViews();
        // A view can have only one parent. It is detached first, or addView throws.
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        contentView = view;
        layout.addView(view);
        ArrowView arrow = new ArrowView(config.context, null);
        arrow.setColor(config.backgroundColor);
        layout.addView(arrow);
        if (popup.isShowing()) {
            update();
        }
    }

    void show() {
        // The bubble's text is kept current even while a custom view replaces it.
        bubble.setText(String.valueOf(seekBar.getProgress()));
        int[] offset = offset();
        popup.showAsDropDown(seekBar, offset[0], offset[1]);
    }

    void update() {
        bubble.setText(String.valueOf(seekBar.getProgress()));
        int[] offset = offset();
        // -1 for width and height keeps the popup's current size.
        popup.update(seekBar, offset[0], offset[1], -1, -1);
    }

    void hide() {
        popup.dismiss();
    }

    boolean isShowing() {
        return popup.isShowing();
    }

    /**
     * The popup's offset from the seek bar's bottom-left corner: centred on the thumb, its bottom
     * at the top of the bar.
     */
    private int[] offset() {
        // Measured unconstrained each time, since the content's size changes with its text.
        layout.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
        // For example, a thumb at 300 px and a popup 120 px wide give x = 240.
        int x = (int) seekBar.getThumbCenterX() - layout.getMeasuredWidth() / 2;
        // The offset counts from the bar's bottom. For example, a bar 48 px high and a popup 80 px
        // high give y = -128, so the popup's bottom sits on the bar's top.
        int y = -(seekBar.getHeight() + layout.getMeasuredHeight());
        return new int[]{x, y};
    }
}
