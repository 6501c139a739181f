/*
 * Maps the screen's label keys to the Romanian text shown. The map is filled once, in the
 * constructor.
 */
package unnamed;

import java.util.HashMap;

/** The screen's labels, in Romanian. An unknown key is shown as it is. */
public class Translations {
    public final HashMap<String, String> labels = new HashMap<>();

    public Translations() {
        labels.put("device", "Dispozitiv");
        labels.put("sync", "Sincronizează");
        labels.put("favorites", "Favorite");
        labels.put("live", "Live TV");
        labels.put("movies", "Filme");
        labels.put("series", "Seriale");
        labels.put("radio", "Radio");
        labels.put("connecting", "Conectare…");
        labels.put("search", "Caută după nume…");
        labels.put("fullscreen", "Ecran complet");
        labels.put("all", "Toate");
        labels.put("active", "activ");
        labels.put("titles", "titluri");
    }

    public String get(String key) {
        // A key that is not in the map is returned unchanged. For example, get("settings") gives
        // "settings".
        return labels.getOrDefault(key, key);
    }
}
