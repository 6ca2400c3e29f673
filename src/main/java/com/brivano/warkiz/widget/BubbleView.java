/*
 * Draws a colored marker bubble with centered text: a circle as wide as the text needs, tapering
 * to a point below it. The size and outline are computed once in the constructor from the content
 * string. setText supplies the string that onDraw actually draws, which can differ from the
 * measured content.
 */
package com.brivano.warkiz.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.view.View;

class BubbleView extends View {
    private Paint paint;
    private Context context;
    private Path path;
    private int backgroundColor;

    private int textColor;
    private int textSize;

    private String text;

    private float width;
    private float height;
    private float textHeight;

    BubbleView(BubbleConfig config, String content) {
        super(config.context, null, 0);
        this.context = config.context;

        this.textSize = config.textSize;
        this.textColor = config.textColor;
        this.backgroundColor = config.backgroundColor;

        measure(content);
    }

    private void measure(String content) {
        //initialize text paint.
        paint = new Paint();
        paint.setAntiAlias(true);
        paint.setStrokeWidth(1);
        paint.setTextAlign(Paint.Align.CENTER);

        paint.setTextSize(textSize);
        Rect textRect = new Rect();
        paint.getTextBounds(content, 0, content.length(), textRect);
        // Width is the text's pixel width plus 4 dp of padding, raised to at least 36 dp. For
        // example, where 4 dp is 8 px and 36 dp is 72 px, 20 px of text gives 28 px, which is
        // raised to 72 px.
        width = textRect.width() + DensityUtils.dpToPx(context, 4);

        int minWidth = DensityUtils.dpToPx(context, 36);

        if (width < minWidth) {
            width = minWidth;
        }

        textHeight = textRect.height();

        // Height is 1.2 times the width, so a 72 px bubble is 86 px tall after the int cast in
        // onMeasure, leaving room below the circle for the point.
        height = width * 1.2f;

        buildPath();
    }

    private void buildPath() {
        path = new Path();
        RectF oval = new RectF(0, 0, width, width);
        // The arc starts at 135 degrees, lower left, and sweeps 270 degrees clockwise over the top
        // to 45 degrees, lower right, leaving the bottom quarter open for the lines to the tip.
        path.arcTo(oval, 135, 270);
        path.lineTo(width / 2, height);
        path.close();
    }

    void setText(String string) {
        this.text = string;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        paint.setColor(backgroundColor);
        canvas.drawPath(path, paint);

        paint.setColor(textColor);
        // The text is centered horizontally at half the width, with its baseline a quarter of the
        // text height below half the bubble height.
        canvas.drawText(text, width / 2, height / 2 + textHeight / 4, paint);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension((int) width, (int) height);
    }
}
