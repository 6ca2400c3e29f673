/*
 * Stands in for com.aigestudio.wheelpicker.WheelPicker (the WheelPicker library, not served by
 * any registry): a small working wheel with the members the app calls. Its items come from the
 * layout's android:entries (a string array; the library reads app:wheel_data).
 */
package com.aigestudio.wheelpicker;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A vertical wheel of text items; the item in the middle is the selected one. Dragging turns the
 * wheel and it settles on the nearest item when released.
 */
public class WheelPicker extends View {
    private static final int VISIBLE_ITEMS = 5;

    private CharSequence[] data = new CharSequence[0];
    private int selected = 0;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int textColor;
    private float downY;
    private float dragOffset = 0;

    public WheelPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.entries});
        CharSequence[] entries = a.getTextArray(0);
        a.recycle();
        if (entries != null) {
            data = entries;
        }
        TypedArray theme = context.obtainStyledAttributes(new int[]{android.R.attr.textColorPrimary});
        textColor = theme.getColor(0, Color.BLACK);
        theme.recycle();
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setTextSize(18 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setTypeface(Typeface typeface) {
        paint.setTypeface(typeface);
        invalidate();
    }

    public int getCurrentItemPosition() {
        return selected;
    }

    /**
     * A position outside the items is brought to the nearest end.
     */
    public void setSelectedItemPosition(int position) {
        selected = Math.max(0, Math.min(position, data.length - 1));
        dragOffset = 0;
        invalidate();
    }

    private float itemHeight() {
        return Math.max(1, getHeight()) / (float) VISIBLE_ITEMS;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int height = (int) (VISIBLE_ITEMS * paint.getFontSpacing() * 1.5f);
        int width = (int) paint.measureText("00") * 3;
        setMeasuredDimension(resolveSize(width, widthMeasureSpec), resolveSize(height, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float h = itemHeight();
        float centerY = getHeight() / 2f;
        float baseline = (paint.descent() + paint.ascent()) / 2;
        for (int i = 0; i < data.length; i++) {
            float y = centerY + (i - selected) * h + dragOffset;
            if (y < -h || y > getHeight() + h) {
                continue;
            }
            paint.setColor(i == selected && dragOffset == 0 ? textColor : Color.GRAY);
            canvas.drawText(data[i].toString(), getWidth() / 2f, y - baseline, paint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                downY = event.getY();
                getParent().requestDisallowInterceptTouchEvent(true);
                return true;
            case MotionEvent.ACTION_MOVE:
                dragOffset = event.getY() - downY;
                invalidate();
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                int steps = Math.round(dragOffset / itemHeight());
                setSelectedItemPosition(selected - steps);
                return true;
        }
        return super.onTouchEvent(event);
    }
}
