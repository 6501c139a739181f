// Stand-in for the AppCompat menu item click listener the merged classes name: a marker only.
package unnamed;

public interface MenuItemClickListener {
}
