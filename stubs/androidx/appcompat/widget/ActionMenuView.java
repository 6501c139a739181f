// Stand-in for AppCompat's ActionMenuView as the merged classes use it: its two listener fields only.
package androidx.appcompat.widget;

import unnamed.MenuItemClickListener;
import unnamed.ToolbarCallbacks;

public class ActionMenuView {
    public MenuItemClickListener onMenuItemClickListener;
    public ToolbarCallbacks menuBuilderCallback;
}
