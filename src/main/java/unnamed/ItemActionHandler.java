package unnamed;

import android.content.SharedPreferences;
import android.widget.Toast;

import com.jalvora.fluxtv.MainActivity;

import java.util.Collections;
import java.util.HashSet;
import java.util.function.Consumer;

/** A card's long click adds the item to the favourites, or removes it. */
public class ItemActionHandler implements Consumer<ChannelItem> {
    public final MainActivity activity;

    public ItemActionHandler(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public void accept(ChannelItem item) {
        SharedPreferences preferences = activity.getPreferences(MainActivity.MODE_PRIVATE);
        // A new set is written back: the one getStringSet returns must not be changed.
        HashSet<String> favorites = new HashSet<>(preferences.getStringSet("favorites", Collections.emptySet()));
        String key = MainActivity.favoriteKey(item);
        boolean added = favorites.add(key);
        if (!added) favorites.remove(key);
        preferences.edit().putStringSet("favorites", favorites).apply();
        Toast.makeText(activity, added ? item.name + " adăugat la favorite" : item.name + " eliminat din favorite", Toast.LENGTH_SHORT).show();
        if (activity.currentTab.equals("favorites")) activity.applyFilter();
    }
}
