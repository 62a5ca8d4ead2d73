/*
 * Robolectric tests of the notifications screen, opened from home's alerts button. One records a
 * check-in and a leave for user 601 and expects two rows, newest first. The other expects an empty
 * list for a user with no notices.
 */
package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class NotificationsTest {

    private NotificationsActivity openNotifications() {
        return TestSupport.openFromHome(R.id.imageButtonAlerts, NotificationsActivity.class);
    }

    @Test
    public void alertsListTheUsersMessagesNewestFirst() throws Exception {
        TestSupport.signIn("601");
        TestSupport.post("register_attendance.php", "code", TestSupport.SITE_CODE, "status", "checkin", "user_id", "601", "type", "work");
        TestSupport.post("apply_leave.php", "empId", "601", "leavetype", "AL", "applydate", "2031-03-04");
        NotificationsActivity notifications = openNotifications();

        // Waits until both rows have arrived. The leave was posted last, so it comes first.
        TestSupport.waitFor(() -> notifications.adapter.getCount() == 2);
        assertTrue(notifications.adapter.getItem(0).startsWith("AL leave applied for 2031-03-04.\n"));
        assertTrue(notifications.adapter.getItem(1).startsWith("Checked in for work at "));
    }

    @Test
    public void aUserWithNoneSeesAnEmptyList() throws Exception {
        TestSupport.signIn("602");
        NotificationsActivity notifications = openNotifications();
        TestSupport.waitFor(() -> TestSupport.serverLog.contains("POST notifications.php {user_id=602}"));
        // An empty list gives no count to wait for, so the test waits for the request, then sleeps
        // and idles the main looper so the reply's callback runs before the check.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, notifications.adapter.getCount());
    }
}
