/*
 * Base class for the Robolectric tests. Before each test it registers the keystore provider and
 * starts the test server on the sample data, publishing its address in the fluxtv.server property,
 * which is cleared afterwards. Tests launch MainActivity, call settle after each action, and read
 * the views through the helper methods.
 */
package com.jalvora.fluxtv;

import static java.util.concurrent.TimeUnit.SECONDS;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.IOException;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import standin.AndroidKeyStoreProvider;
import standin.FluxServer;

/** Starts the stand-in server on the sample data for each test and drives MainActivity against it. */
@RunWith(RobolectricTestRunner.class)
public abstract class AppHarness {
    public FluxServer server;

    @Before
    public void startServer() throws IOException {
        // The provider is registered before the app starts, so the encrypted store can be created
        // under Robolectric.
        AndroidKeyStoreProvider.register();
        server = FluxServer.start(new File("stubs/sample"));
        System.setProperty("fluxtv.server", server.base);
    }

    @After
    public void stopServer() {
        server.stop();
        System.clearProperty("fluxtv.server");
    }

    public static MainActivity launch() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(activity);
        return activity;
    }

    /** Lets the worker and the UI thread finish what they queued, the splash fade included. */
    public static void settle(MainActivity activity) {
        // Each round waits, for at most 30 seconds, on an empty task submitted to the worker. It
        // then advances the main looper's clock by 500 ms, so delayed posts such as the splash
        // fade run. Several rounds are needed because UI work can queue more worker work, and the
        // other way round.
        for (int round = 0; round < 4; round++) {
            try {
                activity.worker.submit(() -> { }).get(30, SECONDS);
            } catch (Exception e) {
                throw new AssertionError(e);
            }
            // idleFor moves the clock forward instead of sleeping, so the fade ends at once.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
        }
    }

    /** The views under root, depth first. */
    public static List<View> views(View root) {
        ArrayList<View> found = new ArrayList<>();
        found.add(root);
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) found.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return found;
    }

    public static Button button(View root, String text) {
        // The first matching button in depth-first order is returned. If none matches, the test
        // fails with the text that was sought.
        for (View view : views(root)) if (view instanceof Button && ((Button) view).getText().toString().equals(text)) return (Button) view;
        throw new AssertionError("no button " + text);
    }

    public static String texts(View root) {
        StringBuilder all = new StringBuilder();
        for (View view : views(root)) if (view instanceof TextView) all.append(((TextView) view).getText()).append('\n');
        return all.toString();
    }

    /** The names on the list's cards, as shown. */
    public static List<String> cards(MainActivity activity) {
        ArrayList<String> names = new ArrayList<>();
        // Only the cards laid out in the grid are read, so items scrolled out of view do not
        // appear.
        for (int i = 0; i < activity.contentList.grid.getChildCount(); i++) names.add(((Button) activity.contentList.grid.getChildAt(i)).getText().toString());
        return names;
    }

    public static void tab(MainActivity activity, String tab) {
        // Tabs are found by their view tag, not by their translated label.
        for (View view : views(activity.tabBar)) if (tab.equals(view.getTag())) view.performClick();
        settle(activity);
    }
}
