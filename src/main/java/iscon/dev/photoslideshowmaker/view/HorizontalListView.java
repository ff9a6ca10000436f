/*
 * Holds one child per adapter item, rebuilt from scratch whenever the adapter is set or reports a
 * change. It measures the children to one common height and places them in a row, shifted by
 * scrollOffset. Each touch first goes through the normal dispatch to the children. Then, whatever
 * they returned, it goes to a GestureDetector that turns horizontal drags into offset changes and
 * taps into item clicks. positionChildren clamps the offset on every layout, so the row never
 * scrolls past either end.
 */
package iscon.dev.photoslideshowmaker.view;

import android.content.Context;
import android.database.DataSetObserver;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.AdapterView;
import android.widget.ListAdapter;

/**
 * One horizontal row of the adapter's item views, scrolled by finger drag. All item views are
 * created up front (the lists here are short) and laid out side by side, shifted by the scroll
 * offset. A tap on an item is reported through performItemClick.
 */
public class HorizontalListView extends AdapterView<ListAdapter> {

    private ListAdapter adapter;
    /**
     * Pixels the row is scrolled to the left; positionChildren keeps it between 0 and the amount
     * the content overflows.
     */
    private int scrollOffset;
    private final Rect hitRect = new Rect();
    private final GestureDetector gestureDetector;

    private final DataSetObserver dataObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            rebuildChildren();
        }

        @Override
        public void onInvalidated() {
            rebuildChildren();
        }
    };

    public HorizontalListView(Context context) {
        this(context, null);
    }

    public HorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onDown(MotionEvent e) {
                // Claiming the down is what lets the detector go on to report scrolls and taps for
                // this gesture.
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // distanceX is positive when the finger moves left, so a 30 px swipe to the left
                // adds 30 and the content moves left with it.
                scrollOffset += (int) distanceX;
                positionChildren();
                // Once the row scrolls, an enclosing scroller is kept from taking over the same
                // gesture.
                ViewParent parent = getParent();
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                return true;
            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                // Hit rects are in this view's coordinates, which already hold the scroll shift.
                // Child index equals adapter position because rebuildChildren adds one child per
                // item, in order.
                for (int i = 0; i < getChildCount(); i++) {
                    View child = getChildAt(i);
                    child.getHitRect(hitRect);
                    if (hitRect.contains((int) e.getX(), (int) e.getY())) {
                        performItemClick(child, i, adapter.getItemId(i));
                        return true;
                    }
                }
                return false;
            }
        });
    }

    @Override
    public ListAdapter getAdapter() {
        return adapter;
    }

    @Override
    public void setAdapter(ListAdapter adapter) {
        // Unregistering first keeps a replaced adapter from rebuilding this view later.
        if (this.adapter != null) {
            this.adapter.unregisterDataSetObserver(dataObserver);
        }
        this.adapter = adapter;
        if (adapter != null) {
            adapter.registerDataSetObserver(dataObserver);
        }
        // A new adapter always starts at the left end.
        scrollOffset = 0;
        rebuildChildren();
    }

    @Override
    public View getSelectedView() {
        // The row has no selected item, and setSelection below ignores its argument.
        return null;
    }

    @Override
    public void setSelection(int position) {
    }

    private void rebuildChildren() {
        // Each change throws away every item view and asks the adapter for new ones with no view
        // to recycle, costing one getView per item.
        removeAllViewsInLayout();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                View child = adapter.getView(i, null, this);
                LayoutParams params = child.getLayoutParams();
                if (params == null) {
                    // Views without params get wrap-content width and the full row height.
                    params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT);
                }
                // The true flag skips the layout request for each child; the single requestLayout
                // below covers the whole batch.
                addViewInLayout(child, -1, params, true);
            }
        }
        requestLayout();
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);
        int verticalPadding = getPaddingTop() + getPaddingBottom();
        // Padding is subtracted and floored at 0, so a tiny spec never gives a negative height.
        int availableHeight = Math.max(0, MeasureSpec.getSize(heightMeasureSpec) - verticalPadding);

        // Without an exact height the row takes the tallest child.
        int childHeight = availableHeight;
        if (heightMode != MeasureSpec.EXACTLY) {
            childHeight = 0;
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                child.measure(childWidthSpec(child),
                        MeasureSpec.makeMeasureSpec(availableHeight, heightMode));
                childHeight = Math.max(childHeight, child.getMeasuredHeight());
            }
            if (heightMode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the tallest child is capped by the limit, while UNSPECIFIED leaves
                // it free. Example: children 80 and 120 tall under AT_MOST 100 give a row height
                // of 100.
                childHeight = Math.min(childHeight, availableHeight);
            }
        }

        int totalWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            child.measure(childWidthSpec(child),
                    MeasureSpec.makeMeasureSpec(childHeight, MeasureSpec.EXACTLY));
            totalWidth += child.getMeasuredWidth();
        }
        // Width follows the spec through resolveSize. Height is the row height plus padding, which
        // under EXACTLY gives back the spec size unless the padding is larger.
        setMeasuredDimension(
                resolveSize(totalWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec),
                childHeight + verticalPadding);
    }

    private int childWidthSpec(View child) {
        ViewGroup.LayoutParams params = child.getLayoutParams();
        // A fixed width of 0 or more is exact; MATCH_PARENT and WRAP_CONTENT are negative
        // constants, so those children pick their own width.
        if (params != null && params.width >= 0) {
            return MeasureSpec.makeMeasureSpec(params.width, MeasureSpec.EXACTLY);
        }
        return MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED);
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        positionChildren();
    }

    // Lays the children out side by side, shifted left by the clamped scroll offset.
    private void positionChildren() {
        int contentWidth = 0;
        for (int i = 0; i < getChildCount(); i++) {
            contentWidth += getChildAt(i).getMeasuredWidth();
        }
        int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // Example: five 100 px children in a 300 px row give maxOffset 200, so an offset of 250 is
        // pulled back to 200 and -10 to 0.
        int maxOffset = Math.max(0, contentWidth - viewWidth);
        scrollOffset = Math.max(0, Math.min(scrollOffset, maxOffset));

        int x = getPaddingLeft() - scrollOffset;
        int y = getPaddingTop();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            int w = child.getMeasuredWidth();
            child.layout(x, y, x + w, y + child.getMeasuredHeight());
            x += w;
        }
        // Needed when called from onScroll, outside any layout pass, so the children show at their
        // new places.
        invalidate();
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        boolean handled = super.dispatchTouchEvent(ev);
        // The detector always sees the event too, so a drag that begins on a clickable child still
        // scrolls the row.
        handled |= gestureDetector.onTouchEvent(ev);
        return handled;
    }
}
