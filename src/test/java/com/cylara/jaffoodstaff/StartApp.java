package com.cylara.jaffoodstaff;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

/**
 * Starts the app as a signed-in device would, against a running stand-in (see README.md), and
 * saves a picture of the home screen to target/home.png. Not part of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w411dp-h891dp")
public class StartApp {

    @Test
    public void start() throws Exception {
        String dataurl = System.getProperty("dataurl", "http://127.0.0.1:8080/");
        RuntimeEnvironment.getApplication().getSharedPreferences("AppPrefs", Context.MODE_PRIVATE).edit()
                .putString("dataurl", dataurl).putString("userId", "1").putString("token", "device-token-1")
                .putString("name", "Dara").putString("name2", "Sok").putString("staff_id", "S-0001")
                .putString("ic", "N0123456").putString("role", "Cook").putString("nationality", "Cambodian")
                .putString("gender", "Female").putString("phone", "012 345 678").putString("offday", "Sunday")
                .putString("session", "Kitchen").putString("clockzone", "Asia/Phnom_Penh")
                .putString("pdf_link", dataurl + "schedule.pdf").putInt("unread", 2).commit();
        SystemClock.setCurrentTimeMillis(System.currentTimeMillis());
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        Thread.sleep(1000);
        shadowOf(Looper.getMainLooper()).idle();
        home.textClock.refreshTime();
        home.findViewById(R.id.imageButtonProfile).performClick();
        shadowOf(Looper.getMainLooper()).idle();

        View screen = home.getWindow().getDecorView();
        Bitmap picture = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(picture));
        try (FileOutputStream out = new FileOutputStream(new File("target", "home.png"))) {
            picture.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
