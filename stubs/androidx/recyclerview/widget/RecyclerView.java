// Stand-in for AndroidX RecyclerView (no Google Maven here): a small working grid of the adapter's views in a ScrollView.
package androidx.recyclerview.widget;

import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.ScrollView;

import java.util.ArrayList;

public class RecyclerView extends ScrollView {
    public final GridLayout grid;
    public final ArrayList<ItemDecoration> decorations = new ArrayList<>();
    public LayoutManager layout;
    public Adapter adapter;
    public int first;

    public RecyclerView(Context context) {
        super(context);
        grid = new GridLayout(context);
        addView(grid, new LayoutParams(-1, -2));
    }

    public void setLayoutManager(LayoutManager layout) {
        this.layout = layout;
        layout.recycler = this;
        refresh();
    }

    public LayoutManager getLayoutManager() {
        return layout;
    }

    public void addItemDecoration(ItemDecoration decoration) {
        decorations.add(decoration);
        refresh();
    }

    public void setAdapter(Adapter adapter) {
        this.adapter = adapter;
        adapter.recycler = this;
        refresh();
    }

    public void scrollToPosition(int position) {
        first = position;
        View child = grid.getChildAt(position);
        if (child != null) scrollTo(0, child.getTop());
    }

    // Rebuilds the cards, spanCount to a row, each with the decorations' offsets as margins.
    public void refresh() {
        grid.removeAllViews();
        if (adapter == null || layout == null) return;
        grid.setColumnCount(layout.spanCount);
        for (int i = 0; i < adapter.getItemCount(); i++) {
            ViewHolder holder = adapter.onCreateViewHolder(grid, 0);
            adapter.onBindViewHolder(holder, i);
            GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED), GridLayout.spec(GridLayout.UNDEFINED, 1f));
            params.width = 0;
            Rect offsets = new Rect();
            for (ItemDecoration decoration : decorations) decoration.getItemOffsets(offsets, holder.itemView, this);
            params.setMargins(offsets.left, offsets.top, offsets.right, offsets.bottom);
            grid.addView(holder.itemView, params);
        }
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        View child = grid.getChildAt(first);
        if (child != null) scrollTo(0, child.getTop());
    }

    @Override
    protected void onScrollChanged(int x, int y, int oldX, int oldY) {
        super.onScrollChanged(x, y, oldX, oldY);
        for (int i = 0; i < grid.getChildCount(); i++) {
            if (grid.getChildAt(i).getBottom() > y) {
                first = i;
                return;
            }
        }
    }

    // The list it serves and its column count.
    public abstract static class LayoutManager {
        public RecyclerView recycler;
        public int spanCount = 1;
    }

    public abstract static class Adapter<VH extends ViewHolder> {
        public RecyclerView recycler;

        public abstract int getItemCount();

        public abstract VH onCreateViewHolder(ViewGroup parent, int viewType);

        public abstract void onBindViewHolder(VH holder, int position);

        public void notifyDataSetChanged() {
            if (recycler != null) recycler.refresh();
        }
    }

    public static class ViewHolder {
        public final View itemView;

        public ViewHolder(View itemView) {
            this.itemView = itemView;
        }
    }

    public abstract static class ItemDecoration {
        public abstract void getItemOffsets(Rect outRect, View view, RecyclerView parent);
    }
}
