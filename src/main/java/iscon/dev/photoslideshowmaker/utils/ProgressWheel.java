/*
 * Draws a fixed rim circle and a 90-degree arc on one square. Each frame moves the arc's start on
 * by six degrees and schedules the next frame itself, so the spin goes on only while onDraw keeps
 * running and the view is shown.
 */
package iscon.dev.photoslideshowmaker.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * The spinner of the progress dialog: a grey ring with a coloured arc that keeps turning while
 * the view is shown.
 */
public class ProgressWheel extends View {

    private static final float ARC_SWEEP = 90f;
    private static final float STEP_DEGREES = 6f;

    private final Paint rimPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint barPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF bounds = new RectF();
    private float angle;

    public ProgressWheel(Context context) {
        this(context, null);
    }

    public ProgressWheel(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The stroke is 4 dp turned into pixels, so a density of 2 gives 8 px for both paints.
        float stroke = 4 * getResources().getDisplayMetrics().density;
        rimPaint.setStyle(Paint.Style.STROKE);
        rimPaint.setStrokeWidth(stroke);
        rimPaint.setColor(0xFFDDDDDD);
        barPaint.setStyle(Paint.Style.STROKE);
        barPaint.setStrokeWidth(stroke);
        barPaint.setStrokeCap(Paint.Cap.ROUND);
        barPaint.setColor(0xFF2196F3);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // A stroke is centred on the oval's edge, so insetting by half its width keeps the whole
        // stroke inside the padded area.
        float inset = barPaint.getStrokeWidth() / 2f;
        bounds.set(getPaddingLeft() + inset, getPaddingTop() + inset,
                getWidth() - getPaddingRight() - inset, getHeight() - getPaddingBottom() - inset);
        float size = Math.min(bounds.width(), bounds.height());
        // A view too small after padding and stroke draws nothing and also schedules no further
        // frame.
        if (size <= 0) {
            return;
        }
        // Square, centred in the available space.
        bounds.inset((bounds.width() - size) / 2f, (bounds.height() - size) / 2f);
        canvas.drawOval(bounds, rimPaint);
        // drawArc counts 0 degrees at three o'clock, so subtracting 90 makes angle 0 start at the
        // top.
        canvas.drawArc(bounds, angle - 90f, ARC_SWEEP, false, barPaint);

        // The modulo keeps angle within [0, 360); 60 frames make one full turn.
        angle = (angle + STEP_DEGREES) % 360f;
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
