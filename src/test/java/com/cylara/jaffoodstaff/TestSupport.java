package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;

import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

/** Starts the stand-in in stubs/ once for all tests, and does the host's part for each. */
final class TestSupport {
    static final String SITE_CODE = "SITE-QR-7";
    static final List<String> serverLog = new CopyOnWriteArrayList<>();
    private static String dataurl;

    static synchronized String dataurl() throws Exception {
        if (dataurl == null) {
            Process server = new ProcessBuilder(Paths.get(System.getProperty("java.home"), "bin", "java").toString(),
                    "stubs/StaffServer.java", "0", SITE_CODE).redirectErrorStream(true).start();
            Runtime.getRuntime().addShutdownHook(new Thread(server::destroy));
            BufferedReader out = new BufferedReader(new InputStreamReader(server.getInputStream()));
            String line = out.readLine();
            assertTrue("stand-in did not start: " + line, line != null && line.startsWith("listening on "));
            dataurl = "http://127.0.0.1:" + line.substring("listening on ".length()) + "/";
            Thread reader = new Thread(() -> out.lines().forEach(serverLog::add));
            reader.setDaemon(true);
            reader.start();
        }
        return dataurl;
    }

    /** Writes what a signed-in device holds in AppPrefs, and lets sounds be created. */
    static SharedPreferences signIn(String userId) throws Exception {
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300, 0));
        SharedPreferences prefs = RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE);
        prefs.edit().putString("dataurl", dataurl()).putString("userId", userId).putString("token", "token-" + userId)
                .putString("name", "Dara").putString("name2", "Sok").putString("staff_id", "S-" + userId)
                .putString("role", "Cook").putString("pdf_link", dataurl() + "schedule.pdf").commit();
        return prefs;
    }

    static String post(String script, String... keyValues) throws Exception {
        HashMap<String, String> form = new HashMap<>();
        for (int i = 0; i < keyValues.length; i += 2) {
            form.put(keyValues[i], keyValues[i + 1]);
        }
        return new HttpHandler().sendPostRequest(dataurl() + script, form);
    }

    /** Runs the main looper until the condition holds, as background replies arrive. */
    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        long end = System.currentTimeMillis() + 15000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            assertTrue("timed out", System.currentTimeMillis() < end);
            Thread.sleep(20);
        }
    }

    /** Opens the home screen, taps the button and starts the screen that the tap asked for. */
    static <T extends Activity> T openFromHome(int buttonId, Class<T> screen) {
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        shadowOf(home).clearNextStartedActivities();
        home.findViewById(buttonId).performClick();
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(screen.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(screen, started).setup().get();
    }

    static DataSource rawSource(int id) {
        return DataSource.toDataSource("android.resource://com.cylara.jaffoodstaff/" + id);
    }

    private TestSupport() {
    }
}
