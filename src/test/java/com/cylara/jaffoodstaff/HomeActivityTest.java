/*
 * Robolectric tests of the home screen. The first signs in a user with three unread notices and
 * checks what the screen shows and sends on start-up. It then checks how the profile panel opens
 * and closes and how the type toggles change the type sent. The second checks that logout wipes
 * the stored session and closes the screen.
 */
package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

@RunWith(RobolectricTestRunner.class)
public class HomeActivityTest {

    @Test
    public void homeShowsTheSignedInUserAndRegistersTheDevice() throws Exception {
        TestSupport.signIn("101").edit().putInt("unread", 3).commit();
        ActivityController<HomeActivity> controller = Robolectric.buildActivity(HomeActivity.class).setup();
        HomeActivity home = controller.get();

        // Waits for the progress layout to hide, which shows the device registration request has
        // finished.
        TestSupport.waitFor(() -> home.layoutProgress.getVisibility() == View.GONE);
        assertTrue(TestSupport.serverLog.contains("POST register_device.php {device=android, token=token-101, user_id=101}"));
        // The header uses the pattern "EEE, dd.MMM yyyy": weekday, two-digit day, a dot, the month
        // abbreviation and the year, in the default locale.
        assertEquals(new SimpleDateFormat("EEE, dd.MMM yyyy").format(new Date()),
                ((TextView) home.findViewById(R.id.textViewDate)).getText().toString());
        // The clock must report the Asia/Kuala_Lumpur zone, whatever zone the test machine uses.
        assertEquals("Asia/Kuala_Lumpur", home.textClock.getTimeZone());
        // The badge shows the stored "unread" value of 3 and must be visible.
        assertEquals("3", home.textViewUnread.getText().toString());
        assertEquals(View.VISIBLE, home.textViewUnread.getVisibility());

        // The profile button toggles the panel; a tap elsewhere hides it.
        assertEquals(View.GONE, home.textViewProfile.getVisibility());
        home.findViewById(R.id.imageButtonProfile).performClick();
        assertEquals(View.VISIBLE, home.textViewProfile.getVisibility());
        assertTrue(home.textViewProfile.getText().toString().startsWith("Name : Dara Sok\nStaff ID : S-101"));
        home.findViewById(R.id.imageButtonProfile).performClick();
        assertEquals(View.GONE, home.textViewProfile.getVisibility());
        home.findViewById(R.id.imageButtonProfile).performClick();
        // With the panel open again, a tap on layoutUI hides it, just as a second tap on the
        // profile button did.
        home.findViewById(R.id.layoutUI).performClick();
        assertEquals(View.GONE, home.textViewProfile.getVisibility());

        // The type toggles: the chosen one is highlighted and becomes the type sent.
        assertEquals("work", home.strtype);
        home.tvDinnerTog.performClick();
        assertEquals("dinner", home.strtype);
        // bg_curve_white marks the chosen toggle and bg_curve_yellow the others. After lunch is
        // chosen, dinner turns yellow again.
        assertEquals(R.drawable.bg_curve_white, shadowOf(home.tvDinnerTog.getBackground()).getCreatedFromResId());
        assertEquals(R.drawable.bg_curve_yellow, shadowOf(home.tvWorkTog.getBackground()).getCreatedFromResId());
        home.tvLunchTog.performClick();
        assertEquals("lunch", home.strtype);
        assertEquals(R.drawable.bg_curve_yellow, shadowOf(home.tvDinnerTog.getBackground()).getCreatedFromResId());
    }

    @Test
    public void logoutClearsTheUserAndClosesTheApp() throws Exception {
        SharedPreferences prefs = TestSupport.signIn("102");
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();

        home.findViewById(R.id.imageButtonLogout).performClick();

        // Logout.logout clears the whole "AppPrefs" file, so neither key is left.
        assertFalse(prefs.contains("userId"));
        assertFalse(prefs.contains("dataurl"));
        // finishAffinity in Logout leaves home finishing.
        assertTrue(home.isFinishing());
    }
}
