package com.jalvora.fluxtv;

import java.util.List;

import org.junit.Test;

/** The README's start (not part of the test run): the app against the stand-in server, printed. */
public class AppStart extends AppHarness {
    @Test
    public void start() {
        MainActivity activity = launch();
        List<String> live = cards(activity);
        System.out.println("Server:  " + server.base);
        System.out.println("Title:   " + activity.titleView.getText());
        System.out.println("Warning: " + activity.warningView.getText());
        System.out.println("Status:  " + activity.statusView.getText());
        System.out.println("Live:    " + String.join(" | ", live.subList(0, Math.min(6, live.size()))));
    }
}
