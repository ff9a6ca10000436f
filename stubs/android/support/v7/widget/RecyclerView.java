// Stand-in for the support library's RecyclerView, written for this app.
package android.support.v7.widget;

import android.content.Context;
import android.database.DataSetObservable;
import android.database.DataSetObserver;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;

import java.util.HashMap;

/**
 * A GridView that takes a RecyclerView.Adapter. The adapter is wrapped in a BaseAdapter; view
 * holders are kept in a map keyed by item view, since adapters may use the view's tag themselves.
 */
public class RecyclerView extends GridView {

    public RecyclerView(Context context) {
        super(context);
    }

    public RecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutManager(LayoutManager layoutManager) {
        setNumColumns(((GridLayoutManager) layoutManager).getSpanCount());
    }

    public void setAdapter(Adapter<?> adapter) {
        setAdapter((ListAdapter) new AdapterWrapper(this, adapter));
    }

    public static abstract class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public static abstract class LayoutManager {
    }

    public static abstract class Adapter<VH extends ViewHolder> {
        final DataSetObservable observable = new DataSetObservable();

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public final void notifyDataSetChanged() {
            observable.notifyChanged();
        }
    }

    private static class AdapterWrapper extends BaseAdapter {
        private final RecyclerView recyclerView;
        private final Adapter<ViewHolder> adapter;
        private final HashMap<View, ViewHolder> holders = new HashMap<View, ViewHolder>();

        @SuppressWarnings("unchecked")
        AdapterWrapper(RecyclerView recyclerView, Adapter<?> adapter) {
            this.recyclerView = recyclerView;
            this.adapter = (Adapter<ViewHolder>) adapter;
        }

        @Override
        public int getCount() {
            return adapter.getItemCount();
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder = convertView == null ? null : holders.get(convertView);
            if (holder == null) {
                holder = adapter.onCreateViewHolder(recyclerView, 0);
                holders.put(holder.itemView, holder);
            }
            adapter.onBindViewHolder(holder, position);
            return holder.itemView;
        }

        // The adapter's own observable is used, so Adapter.notifyDataSetChanged reaches the grid.
        @Override
        public void registerDataSetObserver(DataSetObserver observer) {
            adapter.observable.registerObserver(observer);
        }

        @Override
        public void unregisterDataSetObserver(DataSetObserver observer) {
            adapter.observable.unregisterObserver(observer);
        }
    }
}
