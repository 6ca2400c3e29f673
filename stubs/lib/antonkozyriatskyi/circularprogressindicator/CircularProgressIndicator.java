/*
 * Stands in for antonkozyriatskyi.circularprogressindicator.CircularProgressIndicator (the
 * CircularProgressIndicator library, not served by any registry): a small working ring with the
 * members the app calls.
 */
package antonkozyriatskyi.circularprogressindicator;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * A ring filled clockwise from the top in proportion current / max, with a text in its middle
 * that the ProgressTextAdapter makes from the current progress.
 */
public class CircularProgressIndicator extends View {

    public interface ProgressTextAdapter {
        String formatText(double currentProgress);
    }

    private double maxProgress = 100;
    private double currentProgress = 0;
    private ProgressTextAdapter textAdapter = progress -> String.valueOf((int) progress);
    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF oval = new RectF();

    /**
     * The ring's colours, stroke and text size come only from these fixed values; attrs is passed
     * to View, but none of the styling attributes the library reads from a layout are read here.
     */
    public CircularProgressIndicator(Context context, AttributeSet attrs) {
        super(context, attrs);
        float density = getResources().getDisplayMetrics().density;
        trackPaint.setStyle(Paint.Style.STROKE);
        trackPaint.setStrokeWidth(3 * density);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setStyle(Paint.Style.STROKE);
        progressPaint.setStrokeWidth(3 * density);
        progressPaint.setStrokeCap(Paint.Cap.ROUND);
        progressPaint.setColor(Color.parseColor("#3F51B5"));
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setColor(Color.DKGRAY);
        textPaint.setTextSize(12 * getResources().getDisplayMetrics().scaledDensity);
    }

    public void setProgressTextAdapter(ProgressTextAdapter adapter) {
        textAdapter = adapter;
        invalidate();
    }

    public void setMaxProgress(double max) {
        maxProgress = max;
        invalidate();
    }

    public void setCurrentProgress(double current) {
        currentProgress = current;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float inset = progressPaint.getStrokeWidth();
        oval.set(inset, inset, getWidth() - inset, getHeight() - inset);
        canvas.drawOval(oval, trackPaint);
        float sweep = maxProgress <= 0 ? 0 : (float) (360 * Math.min(currentProgress, maxProgress) / maxProgress);
        canvas.drawArc(oval, -90, sweep, false, progressPaint);
        float baseline = getHeight() / 2f - (textPaint.descent() + textPaint.ascent()) / 2;
        canvas.drawText(textAdapter.formatText(currentProgress), getWidth() / 2f, baseline, textPaint);
    }
}
