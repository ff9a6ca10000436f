/*
 * Turns a long press on a grid cell into a drag. trackTouch records each touch, whether it arrives
 * through the intercept path or the touch path, and posts longPressCheck; if the finger stays
 * within the touch slop until the timeout, startDrag snapshots and hides the cell. While dragging,
 * each move onto another cell calls moveItem, and dispatchDraw draws the snapshot under the
 * finger. Up or cancel ends the drag and refreshes the adapter, which dragAdapter casts to
 * PhotoDragAdapter.
 */
package iscon.dev.photoslideshowmaker.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewParent;
import android.widget.GridView;

import iscon.dev.photoslideshowmaker.adapter.PhotoDragAdapter;

/**
 * A grid whose cells are reordered by long press and drag. The list itself is reordered by
 * PhotoDragAdapter.moveItem; this view only detects the gesture and draws the floating cell.
 * Without a drag in progress all events go to the normal GridView handling, so the edit and
 * delete icons in each cell keep their clicks.
 */
public class DragGridView extends GridView {

    /**
     * Pixels the finger may move before a pending long press is dropped as a scroll or tap.
     */
    private final int touchSlop;
    /**
     * The constructor sets alpha 200 of 255, so the floating cell is drawn partly see-through.
     */
    private final Paint floatPaint = new Paint(Paint.FILTER_BITMAP_FLAG);

    private int downX, downY;
    private int lastX, lastY;
    /**
     * Adapter position under the finger at ACTION_DOWN; startDrag uses it to find the cell.
     */
    private int downPosition = INVALID_POSITION;
    private boolean longPressPending;
    private boolean dragging;
    /**
     * Position that the dragged item currently holds; it follows the finger as moveItem shifts the
     * item.
     */
    private int currentPosition;

    // Drawing of the dragged cell and the finger's offset inside it.
    private Bitmap floatingBitmap;
    private int floatOffsetX, floatOffsetY;

    /**
     * Runs on the UI thread after the long-press timeout, unless a move past the slop, an up, a
     * cancel or detaching removes it first.
     */
    private final Runnable longPressCheck = new Runnable() {
        @Override
        public void run() {
            longPressPending = false;
            startDrag();
        }
    };

    public DragGridView(Context context) {
        this(context, null);
    }

    public DragGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        floatPaint.setAlpha(200);
    }

    private PhotoDragAdapter dragAdapter() {
        return (PhotoDragAdapter) getAdapter();
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Returning true while dragging takes the rest of the gesture away from the cells' own
        // views.
        if (trackTouch(ev)) {
            return true;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        if (trackTouch(ev)) {
            return true;
        }
        return super.onTouchEvent(ev);
    }

    // Returns true when the event belongs to a drag and must not reach the normal handling.
    private boolean trackTouch(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // A new down first clears any check and drag state left over from an earlier
                // gesture.
                removeLongPressCheck();
                dragging = false;
                downX = x;
                downY = y;
                lastX = x;
                lastY = y;
                downPosition = pointToPosition(x, y);
                // Touches outside every cell, or with no adapter set, never start a long press.
                if (downPosition != INVALID_POSITION && getAdapter() != null) {
                    longPressPending = true;
                    postDelayed(longPressCheck, ViewConfiguration.getLongPressTimeout());
                }
                // Down is always passed on, so the grid and the cell's icons still see the start
                // of a tap.
                return false;
            case MotionEvent.ACTION_MOVE:
                lastX = x;
                lastY = y;
                if (dragging) {
                    int position = pointToPosition(x, y);
                    // Example: dragging item 2 onto cell 5 calls moveItem(2, 5), and the item is
                    // then tracked at 5. Gaps between cells give INVALID_POSITION and change
                    // nothing.
                    if (position != INVALID_POSITION && position != currentPosition) {
                        dragAdapter().moveItem(currentPosition, position);
                        currentPosition = position;
                    }
                    // Redraws so that dispatchDraw moves the floating bitmap to the new lastX,
                    // lastY.
                    invalidate();
                    return true;
                }
                // A move of more than the slop on either axis before the timeout cancels the drag,
                // leaving the gesture to GridView.
                if (longPressPending
                        && (Math.abs(x - downX) > touchSlop || Math.abs(y - downY) > touchSlop)) {
                    removeLongPressCheck();
                }
                return false;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                removeLongPressCheck();
                if (dragging) {
                    endDrag();
                    return true;
                }
                return false;
        }
        // Other actions, such as extra pointers, are consumed only while a drag is running.
        return dragging;
    }

    private void removeLongPressCheck() {
        longPressPending = false;
        removeCallbacks(longPressCheck);
    }

    private void startDrag() {
        // Child indexes count from the first visible position: with 10 first visible, position 12
        // is child 2. A cell that has scrolled away gives null, and no drag starts.
        View cell = getChildAt(downPosition - getFirstVisiblePosition());
        if (cell == null || getAdapter() == null) {
            return;
        }
        dragging = true;
        currentPosition = downPosition;
        dragAdapter().setForceVisible(false);

        // A cell with no size gets no snapshot; the items still move, but nothing is drawn
        // floating.
        if (cell.getWidth() > 0 && cell.getHeight() > 0) {
            floatingBitmap = Bitmap.createBitmap(cell.getWidth(), cell.getHeight(),
                    Bitmap.Config.ARGB_8888);
            cell.draw(new Canvas(floatingBitmap));
        }
        // The finger's offset inside the cell keeps the snapshot held at the same point while it
        // moves.
        floatOffsetX = downX - cell.getLeft();
        floatOffsetY = downY - cell.getTop();
        cell.setVisibility(View.INVISIBLE);

        // Clears the grid's own pressed state and pending long press for this touch.
        long now = SystemClock.uptimeMillis();
        MotionEvent cancel = MotionEvent.obtain(now, now, MotionEvent.ACTION_CANCEL, lastX, lastY, 0);
        // This calls super directly because going through onTouchEvent would pass the cancel to
        // trackTouch, which would end the drag just started.
        super.onTouchEvent(cancel);
        cancel.recycle();

        ViewParent parent = getParent();
        if (parent != null) {
            // Stops a scrolling parent from taking over the gesture during the drag.
            parent.requestDisallowInterceptTouchEvent(true);
        }
        invalidate();
    }

    private void endDrag() {
        dragging = false;
        // Dropping the snapshot lets it be collected; the next drag draws a new one.
        floatingBitmap = null;
        PhotoDragAdapter adapter = dragAdapter();
        if (adapter != null) {
            adapter.setForceVisible(true);
            // Refreshing makes the grid rebind its cells after the moves made during the drag.
            adapter.notifyDataSetChanged();
        }
        invalidate();
    }

    @Override
    protected void dispatchDraw(Canvas canvas) {
        super.dispatchDraw(canvas);
        // Drawn after the children, so the floating cell appears on top of them.
        if (dragging && floatingBitmap != null) {
            canvas.drawBitmap(floatingBitmap, lastX - floatOffsetX, lastY - floatOffsetY, floatPaint);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        // Removing the pending check keeps startDrag from running after the view has been
        // detached.
        removeLongPressCheck();
        super.onDetachedFromWindow();
    }
}
