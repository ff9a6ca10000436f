/*
 * A View that draws one bitmap through a Matrix. The matrix centres the bitmap once the view has a
 * size and then moves it by touch drags. In edit mode it draws a frame and a round delete button
 * on the bitmap's top-left corner. A tap on that button calls onRemove. A touch on the bitmap
 * while not in edit calls onSelect and onBringToFront, then drags. The placed, dragging and
 * deletePressed flags carry state between draw and touch calls, and the matrix holds the only
 * record of position.
 */
package iscon.dev.photoslideshowmaker.sticker;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.RectF;
import android.view.MotionEvent;
import android.view.View;

/**
 * A bitmap that the user drags around the view. While in edit it shows a frame and a delete
 * corner at the frame's top-left. Touches that miss the bitmap are not consumed, so stacked views
 * below still get them. Subclasses name the listener type that their callers implement.
 */
public abstract class MovableBitmapView extends View {

    private Bitmap bitmap;
    private final Matrix matrix = new Matrix();
    private final RectF bitmapRect = new RectF();
    private final RectF frameRect = new RectF();
    private final Paint bitmapPaint = new Paint(Paint.ANTI_ALIAS_FLAG | Paint.FILTER_BITMAP_FLAG);
    private final Paint framePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint deletePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint crossPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Used both as the drawn circle's radius and as the touch radius around the corner.
     */
    private final float deleteRadius;

    private boolean inEdit;
    // False until the bitmap has been centred in a laid-out view.
    private boolean placed;
    /**
     * True only after a down inside the bitmap; gates every move.
     */
    private boolean dragging;
    private boolean deletePressed;
    private float lastX, lastY;

    public MovableBitmapView(Context context) {
        super(context);
        float density = getResources().getDisplayMetrics().density;
        // 12 dp in pixels, for example 24 px at density 2.
        deleteRadius = 12 * density;

        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setStrokeWidth(2 * density);
        framePaint.setColor(Color.WHITE);

        deletePaint.setStyle(Paint.Style.FILL);
        deletePaint.setColor(0xFFE53935);

        crossPaint.setStyle(Paint.Style.STROKE);
        crossPaint.setStrokeWidth(2 * density);
        crossPaint.setStrokeCap(Paint.Cap.ROUND);
        crossPaint.setColor(Color.WHITE);
    }

    /**
     * Clearing placed makes the next layout, draw or touch centre the new bitmap again, which
     * discards any earlier drag.
     */
    protected void setContentBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
        placed = false;
        invalidate();
    }

    public void setInEdit(boolean inEdit) {
        this.inEdit = inEdit;
        invalidate();
    }

    /**
     * What each subclass's own listener interface extends: the three things a touch asks for.
     */
    public interface Listener<V extends MovableBitmapView> {
        void onRemove();

        void onSelect(V view);

        void onBringToFront(V view);
    }

    /**
     * Stored under the base type so onSelect(this) compiles; the cast in setListener is unchecked
     * because generics are erased at run time.
     */
    private Listener<MovableBitmapView> listener;

    @SuppressWarnings("unchecked")
    protected void setListener(Listener<? extends MovableBitmapView> listener) {
        this.listener = (Listener<MovableBitmapView>) listener;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        // Only the first usable size places the bitmap; later resizes keep its dragged position
        // because placed stays true.
        placeIfNeeded();
    }

    // Centres the bitmap; one larger than half the view is scaled down to fit that half.
    private void placeIfNeeded() {
        if (placed || bitmap == null || getWidth() == 0 || getHeight() == 0) {
            return;
        }
        // For example, a 1080x1920 view and an 800x600 bitmap: min(540/800, 960/600) = 0.675,
        // giving 540x405, then translated by (270, 757.5). The outer min(1, …) keeps small bitmaps
        // at their own size.
        float scale = Math.min(1f, Math.min(getWidth() / 2f / bitmap.getWidth(),
                getHeight() / 2f / bitmap.getHeight()));
        matrix.setScale(scale, scale);
        matrix.postTranslate((getWidth() - bitmap.getWidth() * scale) / 2f,
                (getHeight() - bitmap.getHeight() * scale) / 2f);
        placed = true;
    }

    /**
     * Reuses one RectF, so each call overwrites the previous result; callers must copy it to keep
     * it.
     */
    private RectF mappedBitmapRect() {
        bitmapRect.set(0, 0, bitmap.getWidth(), bitmap.getHeight());
        matrix.mapRect(bitmapRect);
        return bitmapRect;
    }

    /**
     * A circle test against the mapped top-left corner; half of the circle lies outside the
     * bitmap.
     */
    private boolean isOnDeleteCorner(float x, float y) {
        RectF rect = mappedBitmapRect();
        float dx = x - rect.left;
        float dy = y - rect.top;
        return dx * dx + dy * dy <= deleteRadius * deleteRadius;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (bitmap == null) {
            return;
        }
        // Covers a bitmap set after layout, when onSizeChanged will not fire again.
        placeIfNeeded();
        canvas.drawBitmap(bitmap, matrix, bitmapPaint);
        if (inEdit) {
            frameRect.set(mappedBitmapRect());
            canvas.drawRect(frameRect, framePaint);
            float cx = frameRect.left;
            float cy = frameRect.top;
            // The cross arms span 45% of the radius, so the X stays inside the circle.
            float arm = deleteRadius * 0.45f;
            canvas.drawCircle(cx, cy, deleteRadius, deletePaint);
            canvas.drawLine(cx - arm, cy - arm, cx + arm, cy + arm, crossPaint);
            canvas.drawLine(cx - arm, cy + arm, cx + arm, cy - arm, crossPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (bitmap == null) {
            return false;
        }
        // A touch can come before the first draw, so placement is checked here too.
        placeIfNeeded();
        float x = event.getX();
        float y = event.getY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                dragging = false;
                deletePressed = false;
                // Checked before the bounds test so the part of the circle outside the bitmap
                // still counts; in this case no drag starts.
                if (inEdit && isOnDeleteCorner(x, y)) {
                    deletePressed = true;
                    return true;
                }
                // Returning false on down gives up the whole gesture, so views stacked below
                // receive it.
                if (!mappedBitmapRect().contains(x, y)) {
                    return false;
                }
                // A view already in edit drags without firing select or bring-to-front again.
                if (!inEdit && listener != null) {
                    listener.onSelect(this);
                    listener.onBringToFront(this);
                }
                dragging = true;
                lastX = x;
                lastY = y;
                return true;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    // Adds only the movement since the last event, so the scale from placement is
                    // kept.
                    matrix.postTranslate(x - lastX, y - lastY);
                    lastX = x;
                    lastY = y;
                    invalidate();
                }
                // Keeps claiming moves for a gesture started on the delete button, even though
                // nothing moves.
                return dragging || deletePressed;
            case MotionEvent.ACTION_UP:
                if (deletePressed) {
                    deletePressed = false;
                    // Removal needs the finger lifted still inside the circle and edit still on;
                    // sliding off cancels it.
                    if (inEdit && isOnDeleteCorner(x, y) && listener != null) {
                        listener.onRemove();
                    }
                    return true;
                }
                dragging = false;
                return true;
            case MotionEvent.ACTION_CANCEL:
                // Clears both flags so the next gesture starts fresh.
                dragging = false;
                deletePressed = false;
                return true;
        }
        // Other actions, such as a second pointer, are claimed only while a gesture is active.
        return dragging || deletePressed;
    }
}
