package unnamed;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

/** Spaces every card by spacing pixels on each side. */
public class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public int spacing;

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent) {
        outRect.set(spacing, spacing, spacing, spacing);
    }
}
