// Stand-in for the support library's GridLayoutManager, written for this app.
package android.support.v7.widget;

import android.content.Context;

/**
 * Only carries the column count; RecyclerView.setLayoutManager applies it.
 */
public class GridLayoutManager extends RecyclerView.LayoutManager {

    private final int spanCount;

    public GridLayoutManager(Context context, int spanCount) {
        this.spanCount = spanCount;
    }

    public int getSpanCount() {
        return spanCount;
    }
}
