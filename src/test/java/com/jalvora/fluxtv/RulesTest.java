package com.jalvora.fluxtv;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import java.io.IOException;
import java.net.ServerSocket;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.TimeZone;

import org.junit.Test;

import unnamed.DeviceCredentials;
import unnamed.FluxDeviceManager;
import unnamed.HttpStatusException;
import unnamed.XtreamClient;

public class RulesTest extends AppHarness {
    @Test
    public void daysRemainingCountsWholeDaysAndKeepsSevenForBadDates() {
        SimpleDateFormat day = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        assertEquals("1 zi rămasă", MainActivity.daysRemaining(day.format(new Date(System.currentTimeMillis() + 86_400_000L)) + " 10:00:00"));
        assertEquals("ultima zi", MainActivity.daysRemaining(day.format(new Date(System.currentTimeMillis() - 3 * 86_400_000L))));
        assertEquals("7 zile rămase", MainActivity.daysRemaining("2026-13-45"));
        assertEquals("7 zile rămase", MainActivity.daysRemaining(null));

        // Clocks go forward an hour ten days from now and back thirty days later.
        TimeZone zone = TimeZone.getDefault();
        try {
            Calendar start = Calendar.getInstance(), end = Calendar.getInstance();
            start.add(Calendar.DATE, 10);
            end.add(Calendar.DATE, 40);
            TimeZone.setDefault(new SimpleTimeZone(0, "Test", start.get(Calendar.MONTH), start.get(Calendar.DAY_OF_MONTH), 0, 0,
                    end.get(Calendar.MONTH), end.get(Calendar.DAY_OF_MONTH), 0, 0));
            Calendar target = Calendar.getInstance();
            target.add(Calendar.DATE, 20);
            assertEquals("20 zile rămase", MainActivity.daysRemaining(new SimpleDateFormat("yyyy-MM-dd", Locale.US).format(target.getTime())));
        } finally {
            TimeZone.setDefault(zone);
        }
    }

    @Test
    public void anXtreamClientNeedsUsernameAndPassword() {
        XtreamClient client = XtreamClient.create("http://panel.test:8080/get.php?username=ana&password=p%40ss&type=m3u");
        assertEquals("http://panel.test:8080", client.baseUrl);
        assertEquals("p@ss", client.password);
        assertNull(XtreamClient.create("http://panel.test:8080/get.php?username=ana"));
    }

    @Test
    public void theServersRefusalsReachTheCallerAsTheirMessages() throws Exception {
        DeviceCredentials stranger = new DeviceCredentials();
        stranger.id = "DEV-404";
        stranger.key = "00000000-00000000";
        IOException refused = assertThrows(IOException.class,
                () -> FluxDeviceManager.requestJson(FluxDeviceManager.serverBase() + "api.php?action=sync", "GET", null, stranger));
        assertEquals("unknown device", refused.getMessage());
        HttpStatusException forbidden = assertThrows(HttpStatusException.class,
                () -> FluxDeviceManager.request(server.base + "api.php?action=playlist&id=1", "GET", null, stranger, "test"));
        assertEquals("forbidden", forbidden.getMessage());
        assertEquals(403, forbidden.statusCode);
    }

    @Test
    public void anUnreachableServerFailsAfterThreeTriesNamingItsAddress() throws Exception {
        int closed;
        try (ServerSocket socket = new ServerSocket(0)) {
            closed = socket.getLocalPort();
        }
        System.setProperty("fluxtv.server", "http://127.0.0.1:" + closed + "/");
        IOException failed = assertThrows(IOException.class,
                () -> FluxDeviceManager.request(FluxDeviceManager.serverBase() + "api.php?action=sync", "GET", null, null, "test"));
        assertTrue(failed.getMessage(), failed.getMessage().contains("după 3 încercări") && failed.getMessage().contains("http://127.0.0.1:" + closed + "/ ("));
    }
}
