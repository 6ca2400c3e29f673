/*
 * Draws a filled, downward-pointing triangle of fixed size, 12 by 7 dp converted to pixels, in the
 * color given to setColor.
 */
package com.brivano.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

public class ArrowView extends View {

    private final Paint paint;
    private final Path path;
    /**
     * Computed once in the constructor and used both to build the path and as the measured size.
     */
    private final int width;
    private final int height;

    public ArrowView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public ArrowView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        width = DensityUtils.dpToPx(context, 12);
        height = DensityUtils.dpToPx(context, 7);

        path = new Path();
        path.moveTo(0, 0);
        path.lineTo(width, 0);
        // The apex sits at the horizontal center and at full height, so the point faces down,
        // because y grows downward on screen.
        path.lineTo(width / 2f, height);
        path.close();

        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        canvas.drawPath(path, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Ignores the parent's measure specs, so layout params cannot stretch or shrink the arrow.
        setMeasuredDimension(width, height);
    }

    void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }
}
