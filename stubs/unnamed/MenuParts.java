// Stand-ins for the AppCompat menu pieces the merged classes name: members they call only, nothing is shown.
package unnamed;

import android.os.Handler;
import android.view.MenuItem;

import java.util.ArrayList;

interface MenuCloseCallback {
    void onCloseMenu(MenuModel menu, boolean allMenusAreClosing);

    boolean onOpenSubMenu(MenuModel menu);
}

interface MenuSelectionCallback {
    boolean onMenuItemSelected(MenuModel menu, MenuItem item);

    void onMenuModeChange(MenuModel menu);
}

interface MenuHoverListener {
    void onItemHoverEnter(MenuModel menu, MenuItemModel item);

    void onItemHoverExit(MenuModel menu, MenuItem menuItem);
}

class MenuModel {
    public MenuModel getRootMenu() {
        return this;
    }

    public void close(boolean closeAllMenus) {
    }
}

/**
 * Unlike AppCompat's SubMenuBuilder, this class does not override getRootMenu, so a submenu
 * returns itself rather than its parent's root.
 */
class SubMenuModel extends MenuModel {
    public MenuModel parentMenu;
    public MenuItemModel item;
}

class MenuItemModel {
}

class MenuPresenterImpl {
    public MenuCloseCallback callback;
    public MenuModel menu;
}

class ToolbarOwner {
    public MenuHost menuHost;
}

class MenuHost {
    public void invalidateMenu() {
    }
}

class CascadingPopup {
    public Handler handler;
    public ArrayList showingMenus;
}

class CascadingInfo {
    public MenuModel menu;
}

class HoverRunnable implements Runnable {
    public HoverRunnable(FluxDeviceManager popup, CascadingInfo nextInfo, MenuItemModel item, MenuModel menu) {
    }

    @Override
    public void run() {
    }
}
