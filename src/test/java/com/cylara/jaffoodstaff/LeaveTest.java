/*
 * Robolectric tests of applying for and cancelling leave on the two calendar screens. Helpers use
 * reflection to reach the calendar's private properties: they wait for its day-click listener, tap
 * days and read the marked days. Days are compared by their yyyy-MM-dd text. Tests seed server
 * state through apply_leave.php and read it back through view_leave_details.php, checking what the
 * server holds after each dialog is answered.
 */
package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.widget.TextView;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.utils.CalendarProperties;

import java.text.SimpleDateFormat;
import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class LeaveTest {

    /** Taps a home button and opens the calendar screen it starts, once its leave days are loaded. */
    private <T extends Activity> T open(Class<T> screen, int buttonId) throws Exception {
        T activity = TestSupport.openFromHome(buttonId, screen);
        TestSupport.waitFor(() -> calendar(activity).getOnDayClickListener() != null);
        return activity;
    }

    private static CalendarProperties calendar(Activity screen) {
        // Reads the private calendarGridView field of the screen and then its private
        // calendarProperties field. A rename in either class breaks this at run time, not at
        // compile time.
        return ReflectionHelpers.getField(ReflectionHelpers.getField(screen, "calendarGridView"), "calendarProperties");
    }

    /**
     * Returns midnight on the day fromToday days from now, so -1 is yesterday and 3 is three days
     * ahead. The time fields are zeroed so the value names a whole day.
     */
    private static Calendar day(int fromToday) {
        Calendar day = Calendar.getInstance();
        day.add(Calendar.DATE, fromToday);
        day.set(Calendar.HOUR_OF_DAY, 0);
        day.set(Calendar.MINUTE, 0);
        day.set(Calendar.SECOND, 0);
        day.set(Calendar.MILLISECOND, 0);
        return day;
    }

    /**
     * Formats a day as yyyy-MM-dd, the form the posted applydate and the server's JSON use, so
     * comparisons ignore the time of day.
     */
    private static String ymd(Calendar day) {
        return new SimpleDateFormat("yyyy-MM-dd").format(day.getTime());
    }

    private static void tap(Activity screen, Calendar day) {
        calendar(screen).getOnDayClickListener().onDayClick(new EventDay(day));
    }

    private static boolean marked(Activity screen, Calendar day) {
        // A day counts as marked when any event day on the calendar has the same yyyy-MM-dd text.
        return calendar(screen).getEventDays().stream().anyMatch(event -> ymd(event.getCalendar()).equals(ymd(day)));
    }

    /**
     * Checks that the dialog is open, presses the button and checks that the dialog closed, so a
     * button that leaves its dialog up fails here.
     */
    private static void press(Dialog dialog, int buttonId) {
        assertTrue(dialog.isShowing());
        dialog.findViewById(buttonId).performClick();
        assertFalse(dialog.isShowing());
    }

    private static String leaveDays(String userId) throws Exception {
        return TestSupport.post("view_leave_details.php", "empId", userId);
    }

    @Test
    public void annualLeaveIsAppliedOnAFreeDayAndThenShownAsApplied() throws Exception {
        TestSupport.signIn("401");
        Calendar free = day(3);
        ExLeaveActivity leave = open(ExLeaveActivity.class, R.id.olleave);
        assertEquals("Annual Leave", ((TextView) leave.findViewById(R.id.add_calendar_event)).getText().toString());

        tap(leave, free);
        press(leave.leaveDialog, R.id.submitbutton);
        TestSupport.waitFor(() -> leave.leavesucess != null);
        press(leave.leavesucess, R.id.okbutton);
        assertTrue(leaveDays("401").contains("\"attendance_date\":\"" + ymd(free) + "\""));
        // The log line must list the posted fields exactly, with the day in yyyy-MM-dd form.
        assertTrue(TestSupport.serverLog.contains("POST apply_leave.php {applydate=" + ymd(free) + ", empId=401, leavetype=AL}"));

        // A second open reloads the days from the server, so the applied day is marked. Tapping it
        // opens no apply dialog, only the leaveapplied notice.
        ExLeaveActivity again = open(ExLeaveActivity.class, R.id.olleave);
        assertTrue(marked(again, free));
        tap(again, free);
        assertNull(again.leaveDialog);
        press(again.leaveapplied, R.id.okbutton);
    }

    @Test
    public void aDayTheServerHoldsIsRefusedAndPastDaysDoNothing() throws Exception {
        TestSupport.signIn("402");
        Calendar taken = day(5);
        ExLeaveActivity leave = open(ExLeaveActivity.class, R.id.ulleave);
        // The day is taken on the server after the screen has loaded, so the screen still offers
        // it. Submitting it brings the leaveapplied dialog from the reply, and no success dialog.
        TestSupport.post("apply_leave.php", "empId", "402", "leavetype", "CL", "applydate", ymd(taken));

        tap(leave, taken);
        press(leave.leaveDialog, R.id.submitbutton);
        TestSupport.waitFor(() -> leave.leaveapplied != null);
        assertNull(leave.leavesucess);

        // The field is reset so the next check sees only what the tap on yesterday does, and that
        // tap must open no dialog.
        leave.leaveDialog = null;
        tap(leave, day(-1));
        assertNull(leave.leaveDialog);
    }

    @Test
    public void leaveIsViewedAndCancelledOnlyOnYes() throws Exception {
        TestSupport.signIn("403");
        Calendar held = day(4);
        TestSupport.post("apply_leave.php", "empId", "403", "leavetype", "PH", "applydate", ymd(held));
        CalendarView view = open(CalendarView.class, R.id.viewleave);
        assertTrue(marked(view, held));

        tap(view, held);
        // Pressing no leaves the leave on the server; the second tap's yes then removes it.
        press(view.leavecancelDialog, R.id.nobutton);
        assertTrue(leaveDays("403").contains(ymd(held)));

        tap(view, held);
        press(view.leavecancelDialog, R.id.yesbutton);
        TestSupport.waitFor(() -> view.leavecancelsuccess != null);
        press(view.leavecancelsuccess, R.id.okbutton);
        assertFalse(leaveDays("403").contains(ymd(held)));
    }

    @Test
    public void anApplyOrCancelThatGetsNoAnswerSaysItFailed() throws Exception {
        TestSupport.signIn("404");
        Calendar held = day(2);
        TestSupport.post("apply_leave.php", "empId", "404", "leavetype", "Ex", "applydate", ymd(held));
        ExLeaveActivity leave = open(ExLeaveActivity.class, R.id.exleave);
        // The url is changed after the days have loaded, so only the apply post goes to the
        // missing/ path. The test then expects the failure toast and neither the success dialog
        // nor the leaveapplied dialog.
        leave.url = TestSupport.dataurl() + "missing/";
        tap(leave, day(6));
        press(leave.leaveDialog, R.id.submitbutton);
        TestSupport.waitFor(() -> "The leave could not be applied.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(leave.leavesucess);
        assertNull(leave.leaveapplied);

        CalendarView view = open(CalendarView.class, R.id.viewleave);
        view.url = TestSupport.dataurl() + "missing/";
        tap(view, held);
        press(view.leavecancelDialog, R.id.yesbutton);
        TestSupport.waitFor(() -> "The leave could not be cancelled.".equals(ShadowToast.getTextOfLatestToast()));
        assertNull(view.leavecancelsuccess);
        // The cancel went to the missing/ path, so the seeded leave is still held on the server.
        assertTrue(leaveDays("404").contains(ymd(held)));
    }
}
