// Stand-in for AndroidX GridLayoutManager: spanCount columns; D0() is the first visible position.
package androidx.recyclerview.widget;

import unnamed.ah0;

public class GridLayoutManager extends ah0 {
    public GridLayoutManager(int spanCount) {
        this.spanCount = spanCount;
    }

    public int D0() {
        return recycler == null || recycler.grid.getChildCount() == 0 ? -1 : recycler.first;
    }
}
