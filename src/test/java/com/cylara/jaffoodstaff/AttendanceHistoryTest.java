/*
 * Robolectric tests of the attendance-history screen. They post attendance rows straight to
 * register_attendance.php, then open the screen from home and check its rows, its day filter, the
 * refresh gesture and the back button. Each wait on the refresh spinner holds the test until the
 * screen's load has ended.
 */
package com.cylara.jaffoodstaff;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.DatePickerDialog;
import android.content.DialogInterface;
import android.widget.TextView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.Calendar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class AttendanceHistoryTest {

    /**
     * Signs in as userId, opens the screen through its home button, and returns once the first
     * load has stopped the spinner.
     */
    private AttendanceHistoryActivity openHistory(String userId) throws Exception {
        TestSupport.signIn(userId);
        AttendanceHistoryActivity history = TestSupport.openFromHome(R.id.buttonAttendanceHistory, AttendanceHistoryActivity.class);
        TestSupport.waitFor(() -> !history.swipeRefreshLayout.isRefreshing());
        return history;
    }

    /**
     * Opens the picker from the calendar icon, sets the day and confirms it. The month is 0-based
     * as in Calendar, so (2020, 0, 5) is day 5 of the first month.
     */
    private void pickDate(AttendanceHistoryActivity history, int year, int month, int day) throws Exception {
        history.findViewById(R.id.imageCalender).performClick();
        DatePickerDialog picker = (DatePickerDialog) ShadowDialog.getLatestDialog();
        picker.updateDate(year, month, day);
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !history.swipeRefreshLayout.isRefreshing());
    }

    /**
     * Measures and lays out the list in a 1000×2000 box first, because
     * findViewHolderForAdapterPosition returns null for positions that are not laid out.
     */
    private String row(AttendanceHistoryActivity history, int position, int viewId) {
        history.recyclerView.measure(0, 0);
        history.recyclerView.layout(0, 0, 1000, 2000);
        return ((TextView) history.recyclerView.findViewHolderForAdapterPosition(position).itemView.findViewById(viewId)).getText().toString();
    }

    @Test
    public void historyListsFiltersByDayAndRefreshes() throws Exception {
        // Three posts for user 301 make two rows. The lunch check-in and check-out pair into one
        // row, and the work check-in has no check-out.
        TestSupport.post("register_attendance.php", "code", TestSupport.SITE_CODE, "status", "checkin", "user_id", "301", "type", "lunch");
        TestSupport.post("register_attendance.php", "code", TestSupport.SITE_CODE, "status", "checkout", "user_id", "301", "type", "lunch");
        TestSupport.post("register_attendance.php", "code", TestSupport.SITE_CODE, "status", "checkin", "user_id", "301", "type", "work");
        AttendanceHistoryActivity history = openHistory("301");

        // Rows come ordered by type, descending: work before lunch.
        assertEquals(2, history.historyAdapter.getItemCount());
        assertEquals("work", row(history, 0, R.id.textStatusIn));
        // The in-time is a two-digit day and month with a four-digit year, then a new line and a
        // 12-hour time such as 9:07 AM.
        assertTrue(row(history, 0, R.id.textViewIn).matches("\\d\\d-\\d\\d-\\d{4}\n\\d{1,2}:\\d\\d [AP]M"));
        assertEquals("", row(history, 0, R.id.textViewOut));
        assertEquals("lunch", row(history, 1, R.id.textStatusIn));
        assertFalse(row(history, 1, R.id.textViewOut).isEmpty());

        Calendar today = Calendar.getInstance();
        pickDate(history, today.get(Calendar.YEAR), today.get(Calendar.MONTH), today.get(Calendar.DAY_OF_MONTH));
        assertEquals(today.get(Calendar.DAY_OF_MONTH) + "-" + (today.get(Calendar.MONTH) + 1) + "-" + today.get(Calendar.YEAR),
                history.tvDate.getText().toString());
        assertEquals(2, history.historyAdapter.getItemCount());

        pickDate(history, 2020, 0, 5);
        assertEquals(0, history.historyAdapter.getItemCount());
        assertEquals("No history on 5-1-2020", ShadowToast.getTextOfLatestToast());

        ((SwipeRefreshLayout.OnRefreshListener) ReflectionHelpers.getField(history.swipeRefreshLayout, "mListener")).onRefresh();
        TestSupport.waitFor(() -> !history.swipeRefreshLayout.isRefreshing());
        assertEquals("", history.tvDate.getText().toString());
        assertEquals(2, history.historyAdapter.getItemCount());

        history.findViewById(R.id.imageButtonBack).performClick();
        assertTrue(history.isFinishing());
    }

    @Test
    public void aUserWithNoHistoryGetsAnEmptyListAndNoToastUntilADayIsChosen() throws Exception {
        AttendanceHistoryActivity history = openHistory("302");
        assertEquals(0, history.historyAdapter.getItemCount());
        // An empty first load raises no toast; the "No history" toast follows only a chosen day.
        assertNull(ShadowToast.getTextOfLatestToast());
    }
}
