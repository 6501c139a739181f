// Stand-in for RecyclerView's LayoutManager (obfuscated name kept): the list it serves and its column count.
package unnamed;

import androidx.recyclerview.widget.RecyclerView;

public abstract class ah0 {
    public RecyclerView recycler;
    public int spanCount = 1;
}
