// Stand-in for AndroidX GridLayoutManager: spanCount columns.
package androidx.recyclerview.widget;

public class GridLayoutManager extends RecyclerView.LayoutManager {
    public GridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }

    public int findFirstVisibleItemPosition() {
        return recycler == null || recycler.grid.getChildCount() == 0 ? -1 : recycler.first;
    }
}
