// Stand-in for the AppCompat toolbar's menu callbacks the merged classes name: members they call only.
package unnamed;

public class ToolbarCallbacks implements MenuItemClickListener {
    public ToolbarOwner owner;

    public void onMenuModeChange(MenuModel menu) {
    }
}
