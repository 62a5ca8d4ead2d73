/*
 * Robolectric tests of check-in and check-out from the home screen. Each scan taps a button,
 * checks the QRCodeActivity intent it starts, and feeds a code to that scanner's callback. It then
 * hands the scanner's result back to home and waits for the reply's dialog. The tests check the
 * dialog text, the sound source, and the rows attendance_history.php then returns.
 */
package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;
import com.journeyapps.barcodescanner.BarcodeResult;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class CheckInTest {

    /**
     * Waits for the progress layout to hide, which ends home's first request, so later progress
     * and dialogs belong to the scan alone.
     */
    private HomeActivity openHome(String userId) throws Exception {
        TestSupport.signIn(userId);
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        TestSupport.waitFor(() -> home.layoutProgress.getVisibility() == View.GONE);
        return home;
    }

    /** Taps the button, scans the code in the scanner it opens, and waits for the reply's dialog. */
    private String scan(HomeActivity home, int buttonId, String status, String code) throws Exception {
        home.findViewById(buttonId).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        // The scanner must be QRCodeActivity and must get "CheckIn" or "Checkout" in its "status"
        // extra.
        assertEquals(QRCodeActivity.class.getName(), scanner.intent.getComponent().getClassName());
        assertEquals(status, scanner.intent.getStringExtra("status"));
        QRCodeActivity qr = Robolectric.buildActivity(QRCodeActivity.class, scanner.intent).setup().get();
        // A BarcodeResult is built around a plain zxing Result with no image, so the callback runs
        // without a camera.
        qr.callback.barcodeResult(new BarcodeResult(new Result(code, null, null, BarcodeFormat.QR_CODE), null));
        assertTrue(qr.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(qr).getResultCode());

        // The dialog shown before the result is kept, so the wait below ends only when a new
        // dialog appears and not on an earlier one.
        AlertDialog before = ShadowAlertDialog.getLatestAlertDialog();
        shadowOf(home).receiveResult(scanner.intent, shadowOf(qr).getResultCode(), shadowOf(qr).getResultIntent());
        TestSupport.waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != before);
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        // Every reply that reaches a dialog, accepted or refused, must also start a sound, and the
        // progress layout must be hidden again.
        assertTrue(home.mp.isPlaying());
        assertEquals(View.GONE, home.layoutProgress.getVisibility());
        return shadowOf(dialog).getMessage().toString();
    }

    private void assertSound(HomeActivity home, int raw) {
        assertEquals(TestSupport.rawSource(raw), shadowOf(home.mp).getDataSource());
    }

    @Test
    public void lunchCheckInAndCheckOutAreRecordedWithTheSuccessSound() throws Exception {
        HomeActivity home = openHome("201");
        // Choosing lunch makes "lunch" the type sent with the scan; without it the type stays
        // work, as HomeActivityTest checks.
        home.tvLunchTog.performClick();

        assertTrue(scan(home, R.id.buttonCheckIn, "CheckIn", TestSupport.SITE_CODE).startsWith("Checked in for lunch"));
        assertSound(home, R.raw.success);
        // The server's history for user 201 must now hold a lunch check-in. The match is on the
        // raw JSON text, so field order and spacing matter.
        assertTrue(TestSupport.post("attendance_history.php", "user_id", "201")
                .contains("\"attendance_status\":\"checkin\",\"attendance_type\":\"lunch\""));

        assertTrue(scan(home, R.id.buttonCheckout, "Checkout", TestSupport.SITE_CODE).startsWith("Checked out of lunch"));
        assertSound(home, R.raw.success);
        assertTrue(TestSupport.post("attendance_history.php", "user_id", "201")
                .contains("\"attendance_status\":\"checkout\",\"attendance_type\":\"lunch\""));
    }

    @Test
    public void refusalsPlayTheFailureSoundAndCancellingPostsNothing() throws Exception {
        HomeActivity home = openHome("202");

        // With no work check-in, a check-out is refused. The type was left at work, so the message
        // names work.
        assertEquals("You have no work check-in to check out of.",
                scan(home, R.id.buttonCheckout, "Checkout", TestSupport.SITE_CODE));
        assertSound(home, R.raw.failure);
        // Any code other than SITE_CODE is refused as not the site's code.
        assertEquals("This is not the site's QR code.", scan(home, R.id.buttonCheckIn, "CheckIn", "SOMEWHERE-ELSE"));
        assertSound(home, R.raw.failure);

        home.findViewById(R.id.buttonCheckIn).performClick();
        ShadowActivity.IntentForResult scanner = shadowOf(home).getNextStartedActivityForResult();
        // The number of logged posts before the cancel; the same number afterwards shows that a
        // cancelled scan sends nothing.
        int posts = TestSupport.serverLog.size();
        shadowOf(home).receiveResult(scanner.intent, Activity.RESULT_CANCELED, null);
        // Sleeps, then idles the main looper, so a post started by the cancel would have run by
        // now; the progress layout must stay hidden.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(View.GONE, home.layoutProgress.getVisibility());
        assertEquals(posts, TestSupport.serverLog.size());
    }

    @Test
    public void aReplyThatIsNotJsonShowsOnlyAFailureNotice() throws Exception {
        // Points dataurl under a "missing/" path, so the attendance post goes where the test
        // expects no JSON reply.
        TestSupport.signIn("203").edit().putString("dataurl", TestSupport.dataurl() + "missing/").commit();
        HomeActivity home = Robolectric.buildActivity(HomeActivity.class).setup().get();
        // Calls onActivityResult directly with request code 1 and a good code, skipping the
        // scanner. Progress shows at once while the post runs.
        home.onActivityResult(1, Activity.RESULT_OK, new Intent().putExtra("code", TestSupport.SITE_CODE));
        assertEquals(View.VISIBLE, home.layoutProgress.getVisibility());

        TestSupport.waitFor(() -> home.layoutProgress.getVisibility() == View.GONE);
        // There is no dialog, no sound is playing and only the toast appears, so a reply that is
        // not JSON takes neither the success path nor the refusal path.
        assertNull(ShadowAlertDialog.getLatestAlertDialog());
        assertFalse(home.mp != null && home.mp.isPlaying());
        assertEquals("The attendance could not be registered.", ShadowToast.getTextOfLatestToast());
    }
}
