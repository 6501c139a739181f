/*
 * Builds a media-browser screen entirely in code and drives it from a single activity: a top bar,
 * a tab row, a group spinner and search field, a hidden player panel, a content grid and a status
 * line, with a full-screen splash image laid over them. Loading runs on one background worker, and
 * results come back through helper tasks and listeners that call the public methods here. Shared
 * fields hold the navigation state: the current tab, the view mode ("catalog", "seasons" or
 * "episodes"), the group filter, the selected series and the scroll positions. selectTab,
 * applyFilter, showSeasons and onBackPressed read and change these fields to move between views.
 */
package com.jalvora.fluxtv;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.TreeMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import unnamed.ActionCallback;
import unnamed.BackgroundTask;
import unnamed.ChannelItem;
import unnamed.ContentAdapter;
import unnamed.DeviceCredentials;
import unnamed.FluxDeviceManager;
import unnamed.GridSpacingDecoration;
import unnamed.GroupLabelCollector;
import unnamed.ItemActionHandler;
import unnamed.MainClickListener;
import unnamed.MainTask;
import unnamed.MediaPlaylistHelper;
import unnamed.Playlist;
import unnamed.PlaylistItemClickListener;
import unnamed.ProviderConfig;
import unnamed.ScrollPositionTask;
import unnamed.SearchTextWatcher;
import unnamed.SeasonListBuilder;
import unnamed.SelectionListener;
import unnamed.StatusMessageTask;
import unnamed.Translations;
import unnamed.SyncState;
import unnamed.ExoPlayer;
import unnamed.PlayerView;

public final class MainActivity extends Activity {
    public static final int FLAGS_NONE = 0;

    /**
     * A single-thread executor runs submitted loads one at a time, in submission order, so a later
     * playlist load cannot overlap an earlier one.
     */
    public final ExecutorService worker = Executors.newSingleThreadExecutor();
    public final Translations strings = new Translations();
    public final MediaPlaylistHelper cache = new MediaPlaylistHelper(15);

    public FluxDeviceManager deviceManager;
    public ProviderConfig currentPlaylist;
    public SyncState account;
    public Playlist catalog;
    public List<ChannelItem> episodes = new ArrayList<>();
    public String currentTab = "live";
    public String viewMode = "catalog";
    public String groupFilter = "Toate";
    public ChannelItem selectedSeries;
    public ChannelItem currentItem;
    /**
     * Stores the first visible grid index for each tab, so each tab reopens where it was left.
     */
    public final HashMap<String, Integer> scrollPositions = new HashMap<>();
    /**
     * Stores the first visible episode index, captured when showSeasons leaves the episodes view.
     */
    public int scrollOffset = 0;

    public TextView titleView, statusView, warningView, detailsView;
    public ImageView splashView;
    public EditText searchField;
    public Spinner groupSpinner;
    public RecyclerView contentList;
    public ContentAdapter adapter;
    public LinearLayout tabBar;
    public LinearLayout playerPanel;
    public ScrollView detailsScroll;
    public PlayerView playerView;
    public ExoPlayer playback;

    public int accentColor = Color.rgb(69,224,184);
    public int focusColor = Color.WHITE;
    public final int panelColor = Color.rgb(9,26,29);
    public final int textColor = Color.rgb(244,255,253);
    public final int mutedColor = Color.rgb(141,168,169);

    @Override public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The device manager is created before any view, because showAccountDialog reads its
        // credentials.
        deviceManager = new FluxDeviceManager(this, 6);
        FrameLayout root = new FrameLayout(this);
        setContentView(root);

        LinearLayout page = new LinearLayout(this);
        page.setOrientation(LinearLayout.VERTICAL);
        page.setPadding(dp(20), dp(16), dp(20), dp(12));
        page.setBackgroundColor(Color.rgb(4,16,18));
        // The page fills the root FrameLayout, and the splash image added last covers it until
        // hideSplash fades it out.
        root.addView(page, new FrameLayout.LayoutParams(-1, -1));

        LinearLayout top = new LinearLayout(this);
        top.setGravity(Gravity.CENTER_VERTICAL);
        TextView brand = createTextView("▮▮▮  FLIMOPLAYER   v1.1.8-mobile", 19, true, accentColor);
        top.addView(brand, new LinearLayout.LayoutParams(0, dp(58), 1f));
        Button deviceBtn = createButton(strings.get("device").toUpperCase(Locale.ROOT));
        deviceBtn.setOnClickListener(v -> showAccountDialog());
        top.addView(deviceBtn);
        Button syncBtn = createButton("↻ " + strings.get("sync"));
        syncBtn.setOnClickListener(new MainClickListener(this, 3));
        top.addView(syncBtn);
        page.addView(top, new LinearLayout.LayoutParams(-1, dp(62)));

        tabBar = new LinearLayout(this);
        tabBar.setOrientation(LinearLayout.HORIZONTAL);
        // Each row is a pair: the visible label and the key that is stored as the button's tag.
        // selectTab and the focus listener compare that tag with currentTab.
        String[][] tabs = {{"★ " + strings.get("favorites"),"favorites"},{"▣ " + strings.get("live"),"live"},{"▶ " + strings.get("movies"),"movies"},{"▤ " + strings.get("series"),"series"},{"♫ " + strings.get("radio"),"radio"}};
        for (String[] info : tabs) {
            Button tab = createButton(info[0]); tab.setTextSize(10); tab.setTag(info[1]);
            tab.setOnClickListener(v -> selectTab((String) v.getTag()));
            // On a focus change the button is restyled, and it stays filled only while its tag
            // equals currentTab.
            tab.setOnFocusChangeListener((v, focus) -> styleButton((Button)v, v.getTag().equals(currentTab), focus));
            styleButton(tab,false,false); tabBar.addView(tab,new LinearLayout.LayoutParams(0,dp(52),1f));
        }
        page.addView(tabBar);

        titleView = createTextView(strings.get("connecting"), 21, true, textColor);
        page.addView(titleView,new LinearLayout.LayoutParams(-1,dp(55)));
        warningView = createTextView("", 14, true, Color.rgb(255,224,132)); warningView.setGravity(Gravity.CENTER); warningView.setBackgroundColor(Color.rgb(61,48,17)); warningView.setVisibility(View.GONE); warningView.setOnClickListener(new MainClickListener(this, 5)); page.addView(warningView,new LinearLayout.LayoutParams(-1,dp(44)));

        LinearLayout controls = new LinearLayout(this); controls.setGravity(Gravity.CENTER_VERTICAL);
        groupSpinner = new Spinner(this); groupSpinner.setFocusable(true); controls.addView(groupSpinner,new LinearLayout.LayoutParams(0,dp(52),1f));
        searchField = new EditText(this); searchField.setHint(strings.get("search")); searchField.setSingleLine(); searchField.setTextColor(textColor); searchField.setHintTextColor(mutedColor); searchField.setBackgroundColor(panelColor); searchField.setPadding(dp(14),0,dp(14),0); controls.addView(searchField,new LinearLayout.LayoutParams(0,dp(48),2f)); page.addView(controls);

        // The player panel starts hidden. selectTab hides it again whenever a tab other than live
        // or radio is chosen.
        playerPanel = new LinearLayout(this); playerPanel.setOrientation(LinearLayout.VERTICAL); playerPanel.setPadding(dp(8),dp(8),dp(8),dp(8)); playerPanel.setBackgroundColor(panelColor); playerPanel.setVisibility(View.GONE);
        playerView = new PlayerView(this); playerView.setUseController(true); playerView.setControllerAutoShow(false); playerPanel.addView(playerView,new LinearLayout.LayoutParams(-1,dp(190)));
        LinearLayout detailsColumn = new LinearLayout(this);
        detailsColumn.setOrientation(LinearLayout.VERTICAL); detailsColumn.setPadding(dp(14),0,0,0);
        detailsScroll = new ScrollView(this); detailsScroll.setFillViewport(true); detailsScroll.setVerticalScrollBarEnabled(true);
        detailsScroll.setScrollbarFadingEnabled(true); detailsScroll.setFadingEdgeLength(dp(18)); detailsScroll.setFocusable(true);
        detailsView = createTextView("", 13, false, textColor); detailsView.setPadding(0,dp(4),dp(8),dp(10));
        detailsScroll.addView(detailsView,new FrameLayout.LayoutParams(-1,-2));
        detailsColumn.addView(detailsScroll,new LinearLayout.LayoutParams(-1,0,1f));
        Button fullscreen = createButton("⛶ " + strings.get("fullscreen")); fullscreen.setOnClickListener(new MainClickListener(this, 6));
        detailsColumn.addView(fullscreen,new LinearLayout.LayoutParams(-1,dp(48)));
        // The panel is a fixed 332dp tall. The player takes 190dp of it, the details column 126dp,
        // and the padding takes the rest.
        playerPanel.addView(detailsColumn,new LinearLayout.LayoutParams(-1,dp(126),0f)); page.addView(playerPanel,new LinearLayout.LayoutParams(-1,dp(332)));

        contentList = new RecyclerView(this);
        // The column count is set once, from the orientation at creation: 4 columns in landscape
        // and 2 otherwise.
        int initialColumns = getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE ? 4 : 2;
        contentList.setLayoutManager(new GridLayoutManager(initialColumns));
        GridSpacingDecoration decoration = new GridSpacingDecoration();
        decoration.spacing = dp(7);
        contentList.addItemDecoration(decoration);
        adapter = new ContentAdapter(new ActionCallback(17, this), new ItemActionHandler(this));
        contentList.setAdapter(adapter);
        page.addView(contentList,new LinearLayout.LayoutParams(-1,0,1f));

        statusView = createTextView("Inițializare dispozitiv…",12,false,mutedColor);
        page.addView(statusView,new LinearLayout.LayoutParams(-1,dp(32)));

        // The search and spinner listeners are attached only after the adapter and every view
        // exist, so a callback never finds a null field.
        searchField.addTextChangedListener(new SearchTextWatcher(this));
        groupSpinner.setOnItemSelectedListener(new SelectionListener(1, this));

        splashView = new ImageView(this);
        splashView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        splashView.setBackgroundColor(Color.rgb(2,10,12));
        splashView.setImageResource(com.jalvora.fluxtv.mobile.R.drawable.ic_launcher);
        splashView.setContentDescription("FlimoPlayer se încarcă");
        splashView.setClickable(true); splashView.setFocusable(true);
        // The splash is clickable and focusable, so while it is visible it takes touches and focus
        // meant for the page below it.
        root.addView(splashView, new FrameLayout.LayoutParams(-1, -1));

        runOnUiThread(new StatusMessageTask(this, "Sincronizare dispozitiv…", 0));
        // The first load runs on the worker, so onCreate returns without waiting on it.
        worker.execute(new MainTask(this, 6));
    }

    /**
     * Stores the playlist id in this activity's private preferences before loading starts. The
     * chosen playlist is saved even if the load that follows fails.
     */
    public final void selectPlaylist(ProviderConfig config) {
        currentPlaylist = config; getPreferences(MODE_PRIVATE).edit().putLong("playlist", config.id).apply();
        String message = "Se încarcă " + config.name + "…";
        runOnUiThread(new StatusMessageTask(this, message, 0));
        // The load is queued on the single worker, behind any task already running.
        worker.execute(new BackgroundTask(this, 8, config));
    }

    public final void hideSplash() {
        // The guard stops a second fade from starting once the splash is hidden or already fading.
        if (splashView == null || splashView.getVisibility() != View.VISIBLE) return;
        splashView.animate().alpha(0f).setDuration(350).withEndAction(new MainTask(this, 2)).start();
    }

    /**
     * Returns a Romanian label for the whole days left until a date that starts with "yyyy-MM-dd".
     * A null, short or unparsable value leaves the default of 7 days, so the result is "7 zile
     * rămase".
     */
    public static String daysRemaining(String value) {
        long days = 7;
        try {
            if (value != null && value.length() >= 10) {
                DateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
                format.setLenient(false);
                Date end = format.parse(value.substring(0, 10));
                // Formatting and re-parsing today drops the time of day, so both dates are local
                // midnights; a daylight-saving change between them adds or takes an hour.
                Date today = format.parse(format.format(new Date()));
                // Rounding to whole days absorbs that hour, and past dates are clamped to 0. An end
                // date two days after today gives 2, shown as "2 zile rămase"; 0 gives "ultima zi".
                days = Math.max(0L, Math.round((end.getTime() - today.getTime()) / 86_400_000d));
            }
        } catch (Exception ignored) {}
        return days == 0 ? "ultima zi" : days + " " + (days == 1 ? "zi rămasă" : "zile rămase");
    }

    public final void showAccountDialog() {
        // The credential values are captured by the copy buttons' lambdas, so each copy uses the
        // values shown when the dialog opened.
        DeviceCredentials identity = deviceManager.loadCredentials();
        LinearLayout box = new LinearLayout(this); box.setOrientation(LinearLayout.VERTICAL); box.setPadding(dp(20),dp(8),dp(20),0);
        TextView id = createTextView("Device ID\n" + identity.id, 16, true, textColor); id.setTextIsSelectable(true); box.addView(id,new LinearLayout.LayoutParams(-1,dp(64)));
        Button idBtn = createButton("Copiază Device ID"); idBtn.setOnClickListener(v -> copyToClipboard("Device ID", identity.id)); box.addView(idBtn,new LinearLayout.LayoutParams(-1,dp(48)));
        TextView key = createTextView("Device Key\n" + identity.key, 16, true, textColor); key.setTextIsSelectable(true); box.addView(key,new LinearLayout.LayoutParams(-1,dp(72)));
        Button keyBtn = createButton("Copiază Device Key"); keyBtn.setOnClickListener(v -> copyToClipboard("Device Key", identity.key)); box.addView(keyBtn,new LinearLayout.LayoutParams(-1,dp(48)));
        Button dualCopyBtn = createButton("Copiază pentru conectare rapidă"); dualCopyBtn.setOnClickListener(v -> copyToClipboard("Device ID / Device Key", "Device ID: " + identity.id + "\nDevice Key: " + identity.key)); box.addView(dualCopyBtn,new LinearLayout.LayoutParams(-1,dp(48)));
        Button site = createButton("Modifică playlistul pe site ↗"); site.setOnClickListener(new MainClickListener(this, 0));
        box.addView(site,new LinearLayout.LayoutParams(-1,dp(52)));
        Button verify = createButton("Verifică e-mail / Recuperează licența");
        verify.setOnClickListener(new MainClickListener(this, 1));
        box.addView(verify,new LinearLayout.LayoutParams(-1,dp(52)));
        // The account's code takes precedence over the one stored with the device credentials
        String recoveryCode = account != null && !account.pairingCode.isEmpty() ? account.pairingCode : identity.pairingCode;
        if (recoveryCode != null && !recoveryCode.isEmpty()) {
            TextView recovery = createTextView("RECUPERARE DUPĂ REINSTALARE\nCod temporar: " + recoveryCode, 17, true, Color.rgb(255,224,132)); recovery.setTextIsSelectable(true); box.addView(recovery,new LinearLayout.LayoutParams(-1,dp(76)));
            Button recoveryBtn = createButton("Copiază codul de recuperare"); recoveryBtn.setOnClickListener(v -> copyToClipboard("Cod recuperare", recoveryCode)); box.addView(recoveryBtn,new LinearLayout.LayoutParams(-1,dp(48)));
        }
        // With no account loaded, the names array is empty and the playlist picker is not added.
        String[] names = account == null ? new String[0] : account.playlists.stream().map(p -> p.name).toArray(String[]::new);
        if (names.length > 0) {
            box.addView(createTextView("Alege playlistul", 15, true, mutedColor),new LinearLayout.LayoutParams(-1,dp(42)));
            ListView options = new ListView(this); options.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_single_choice, names)); options.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            // The row to pre-check is found by comparing ids, not names. If the current playlist
            // is not in the account list, no row is checked.
            int selected = -1; if (account != null && currentPlaylist != null) for (int i=0;i<account.playlists.size();i++) if (account.playlists.get(i).id == currentPlaylist.id) { selected=i; break; }
            if (selected >= 0) options.setItemChecked(selected,true);
            options.setOnItemClickListener(new PlaylistItemClickListener(this));
            // The list grows 50dp per playlist and is capped at 190dp. Three playlists give 150dp,
            // while five or more give 190dp and scroll.
            box.addView(options,new LinearLayout.LayoutParams(-1,Math.min(dp(190),dp(50)*names.length)));
        }
        new AlertDialog.Builder(this).setTitle("FlimoPlayer v1.1.8-mobile").setView(box).setPositiveButton("Închide",null).show();
    }

    /**
     * Switching tabs needs a loaded catalog. Without one the call does nothing, even to the tab
     * buttons' styling.
     */
    public final void selectTab(String tab) {
        if (catalog == null) return;
        // Only live and radio keep the inline player. Any other tab releases playback and hides
        // the panel.
        if (!tab.equals("live") && !tab.equals("radio")) { releasePlayer(); currentItem=null; if(playerPanel!=null) playerPanel.setVisibility(View.GONE); }
        if (viewMode.equals("catalog")) {
            RecyclerView.LayoutManager previousLayout = contentList.getLayoutManager();
            // The scroll index is saved under the old tab before currentTab is changed below. If
            // the order were reversed, the position would be filed under the new tab. The Math.max
            // turns the -1 returned for an empty grid into 0.
            if (previousLayout instanceof GridLayoutManager) scrollPositions.put(currentTab, Math.max(0, ((GridLayoutManager)previousLayout).findFirstVisibleItemPosition()));
        }
        // Clearing the search field here fires the text watcher before the new group filter is
        // set.
        currentTab = tab; viewMode = "catalog"; selectedSeries=null; searchField.setText(""); titleView.setText(strings.get(currentTab) + "  ·  " + currentPlaylist.name);
        ArrayList<ChannelItem> source = currentTab.equals("favorites") ? buildFavorites() : switch(currentTab) {
            case "movies" -> catalog.movies; case "series" -> catalog.series; case "radio" -> catalog.radio; default -> catalog.live; };
        LinkedHashMap<String,Integer> groups = new LinkedHashMap<>(); String all=strings.get("all");
        // "All" is inserted first with the total count, and the groups follow in case-insensitive
        // order. Items in groups "B", "a", "B" give {All:3, a:1, B:2}. The LinkedHashMap keeps
        // that order for the spinner.
        groups.put(all,source.size()); source.stream().map(c->c.group).sorted(String.CASE_INSENSITIVE_ORDER).forEach(g->groups.put(g,groups.getOrDefault(g,0)+1));
        // Setting a new adapter resets the spinner, and groupFilter is reset to the all label to
        // match before the list is refilled.
        ArrayList<String> labels=new ArrayList<>(); groups.forEach(new GroupLabelCollector(labels)); ArrayAdapter<String> groupAdapter=new ArrayAdapter<>(this,android.R.layout.simple_spinner_dropdown_item,labels); groupSpinner.setAdapter(groupAdapter); groupFilter=all; applyFilter();
        for (int i = 0; i < tabBar.getChildCount(); i++) {
            Button b = (Button) tabBar.getChildAt(i);
            boolean active = tab.equals(b.getTag());
            b.setSelected(active);
            b.setAlpha(1f);
            b.setContentDescription(b.getText() + (active ? ", " + strings.get("active") : ""));
            // Each tab button is restyled from its tag, and it keeps its current focus state so a
            // focused tab still looks focused.
            styleButton(b, active, b.hasFocus());
        }
        int restore = scrollPositions.getOrDefault(currentTab, 0);
        // The restore is posted to the grid, so it runs after the new items are handed to the
        // list.
        contentList.post(new ScrollPositionTask(restore, 2, this));
    }

    /**
     * Rebuilds the grid from the current source. An item is kept when its group matches the
     * selected group (or the all label is selected) and its lowercased name contains the trimmed,
     * lowercased query.
     */
    public final void applyFilter() {
        if (catalog == null || adapter == null) return;
        String query = searchField.getText().toString().trim().toLowerCase(Locale.ROOT);
        // This returns only when viewMode is "seasons". There the grid shows season entries built
        // by showSeasons, and refiltering would replace them.
        if (!viewMode.equals("episodes") && viewMode.equals("seasons")) return;
        // In episodes mode the source is the episodes list of the selected series. Otherwise it is
        // the current tab's catalog list, or the favorites built fresh.
        List<ChannelItem> items = viewMode.equals("episodes") ? episodes : currentTab.equals("favorites") ? buildFavorites() :
                switch(currentTab) { case "movies" -> catalog.movies; case "series" -> catalog.series; case "radio" -> catalog.radio; default -> catalog.live; };
        ArrayList<ChannelItem> filtered=new ArrayList<>();
        for(ChannelItem c: items) if ((groupFilter.equals(strings.get("all")) || c.group.equals(groupFilter)) && (query.isEmpty() || c.name.toLowerCase(Locale.ROOT).contains(query))) filtered.add(c);
        // Series catalog entries are episodes, so they are folded into one tile per series title
        // after filtering. The first matching episode stands in for its series.
        if (currentTab.equals("series") && viewMode.equals("catalog")) {
            // One entry per series, named after the series title
            LinkedHashMap<String, ChannelItem> grouped = new LinkedHashMap<>();
            for (ChannelItem value : filtered) {
                // Episodes without a series title are keyed by their own name, so each one forms a
                // group of its own.
                String key = value.seriesTitle.isEmpty() ? value.name : value.seriesTitle;
                // The rename is applied to the object returned by copy(), and putIfAbsent keeps
                // the first one for each key.
                ChannelItem representative = value.copy();
                representative.name = key;
                grouped.putIfAbsent(key, representative);
            }
            filtered = new ArrayList<>(grouped.values());
        }
        adapter.setItems(filtered);
        // The count shown is the number of tiles after grouping, not the number of episodes.
        statusView.setText(filtered.size()+" "+strings.get("titles")+(currentPlaylist==null?"":" · "+currentPlaylist.name));
    }

    /**
     * Collects favorites in a fixed order: live, then movies, then radio, then series. For series,
     * each title is checked once through a representative named after it, and that matches the key
     * favoriteKey builds for series items.
     */
    public final ArrayList<ChannelItem> buildFavorites() {
        ArrayList<ChannelItem> result = new ArrayList<>();
        for (ChannelItem item : catalog.live) if (isFavorite(item)) result.add(item);
        for (ChannelItem item : catalog.movies) if (isFavorite(item)) result.add(item);
        for (ChannelItem item : catalog.radio) if (isFavorite(item)) result.add(item);
        LinkedHashMap<String, ChannelItem> seriesRepresentatives = new LinkedHashMap<>();
        for (ChannelItem item : catalog.series) {
            String key = item.seriesTitle.isEmpty() ? item.name : item.seriesTitle;
            ChannelItem representative = item.copy();
            representative.name = key;
            seriesRepresentatives.putIfAbsent(key, representative);
        }
        for (ChannelItem item : seriesRepresentatives.values()) if (isFavorite(item)) result.add(item);
        return result;
    }

    /**
     * Shows one tile per season of the selected series. It is reached from onBackPressed while
     * episodes are shown, so selectedSeries must already be set.
     */
    public final void showSeasons() {
        if (viewMode.equals("episodes")) {
            RecyclerView.LayoutManager previousLayout = contentList.getLayoutManager();
            // When coming back from episodes, the first visible episode is kept in scrollOffset
            // before the grid is replaced with season tiles.
            if (previousLayout instanceof GridLayoutManager) scrollOffset = Math.max(0, ((GridLayoutManager)previousLayout).findFirstVisibleItemPosition());
        }
        viewMode="seasons"; titleView.setText(selectedSeries.name+"  ·  Sezoane");
        // The TreeMap counts episodes per season in ascending season number. For example, seasons
        // 2, 1 and 1 give {1:2, 2:1}.
        TreeMap<Integer,Integer> counts=new TreeMap<>(); for(ChannelItem e:episodes)counts.put(e.season,counts.getOrDefault(e.season,0)+1);
        ArrayList<ChannelItem>list=new ArrayList<>(); counts.forEach(new SeasonListBuilder(this, list)); adapter.setItems(list); statusView.setText(list.size()+" sezoane · apasă Înapoi pentru Seriale"); contentList.post(new MainTask(this, 0));
    }

    public final void openItem(ChannelItem item) {
        // An item with no address shows a message instead of opening the player.
        if(item.url==null||item.url.isEmpty()){showMessage("Indisponibil","Acest element nu are adresă video.");return;}
        Intent intent=new Intent(this,PlayerActivity.class); intent.putExtra("url",item.url); intent.putExtra("name",item.name); startActivity(intent);
    }

    /**
     * Builds the key that favorites are stored under. Series use the series title (or the name if
     * the title is empty); other items use the URL (or the name if the URL is empty). A series
     * item titled "X" gives "series:X".
     */
    public static String favoriteKey(ChannelItem item) {
        String stableKey;
        if (item.type.equals("series")) stableKey = item.seriesTitle.isEmpty() ? item.name : item.seriesTitle;
        else stableKey = item.url.isEmpty() ? item.name : item.url;
        return item.type + ":" + stableKey;
    }

    /**
     * Reads the saved set on every call, so buildFavorites reads preferences once for each item it
     * checks.
     */
    public final boolean isFavorite(ChannelItem item) { return getPreferences(MODE_PRIVATE).getStringSet("favorites", Collections.emptySet()).contains(favoriteKey(item)); }

    /**
     * Puts the grid back to full opacity, and shows a generic text when the exception has no
     * message.
     */
    public final void showError(Exception e) { contentList.setAlpha(1f); showMessage("Eroare", e.getMessage() == null ? "Conexiunea a eșuat." : e.getMessage()); }
    public final void showMessage(String title,String text){new AlertDialog.Builder(this).setTitle(title).setMessage(text).setPositiveButton("OK",null).show();}
    /**
     * The player field is cleared after release, and the view is detached, so a later call does
     * nothing.
     */
    public final void releasePlayer(){ if(playback!=null){playback.release();playback=null;} if(playerView!=null)playerView.setPlayer(null); }
    /**
     * The fill is chosen by selected first, then focused, then the default panel color. The border
     * is 3dp when the button is focused or selected and 1dp otherwise, with the focus color taking
     * priority. A focused button is also scaled up by 6%.
     */
    public final void styleButton(Button button,boolean selected,boolean focus){GradientDrawable g=new GradientDrawable();g.setCornerRadius(dp(8));g.setColor(selected?accentColor:focus?Color.rgb(18,58,61):panelColor);g.setStroke(dp(focus||selected?3:1),focus?focusColor:selected?accentColor:Color.rgb(24,61,64));button.setBackground(g);button.setTextColor(selected?Color.rgb(3,33,25):textColor);button.setTypeface(null,selected?Typeface.BOLD:Typeface.NORMAL);button.setScaleX(focus?1.06f:1f);button.setScaleY(focus?1.06f:1f);button.setElevation(dp(focus?8:selected?4:0));}
    public final Button createButton(String text){Button button=new Button(this);button.setText(text);button.setTextColor(textColor);button.setBackgroundColor(panelColor);button.setFocusable(true);button.setAllCaps(false);return button;}
    public final TextView createTextView(String text,int sp,boolean bold,int color){TextView view=new TextView(this);view.setText(text);view.setTextColor(color);view.setTextSize(sp);view.setGravity(Gravity.CENTER_VERTICAL);if(bold)view.setTypeface(null,Typeface.BOLD);return view;}
    /**
     * The toast reuses the clip label, so it reads, for example, "Device ID copiat".
     */
    public final void copyToClipboard(String label,String value){ClipboardManager c=(ClipboardManager)getSystemService(CLIPBOARD_SERVICE);c.setPrimaryClip(ClipData.newPlainText(label,value));Toast.makeText(this,label+" copiat",Toast.LENGTH_SHORT).show();}
    /**
     * Back steps out one level at a time: from episodes to seasons, and from seasons to the series
     * catalog. Only from the catalog does it leave the activity.
     */
    @Override public final void onBackPressed(){ if(viewMode.equals("episodes")){showSeasons();return;} if(viewMode.equals("seasons")){selectTab("series");return;} super.onBackPressed(); }
    /**
     * shutdownNow interrupts the running task and drops any queued loads, so no load runs after
     * the activity is gone.
     */
    @Override public final void onDestroy() { releasePlayer(); worker.shutdownNow(); super.onDestroy(); }
    /**
     * Converts dp to pixels with rounding to nearest. At a density of 2.0, dp(20) gives 40.5,
     * which truncates to 40.
     */
    public final int dp(int value) { return (int) (value * getResources().getDisplayMetrics().density + 0.5f); }
}
