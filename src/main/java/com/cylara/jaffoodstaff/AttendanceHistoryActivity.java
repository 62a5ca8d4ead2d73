/*
 * Shows one user's attendance records in a list, fetched from a server whose base URL and user id
 * come from the "AppPrefs" shared preferences. onCreate wires the views and the adapter, then
 * setCallBack builds the callbacks and the APIService. The first fetch has no date filter. Each
 * response reaches taskEnd, which refills listAttendance in place, sorts it by attendance_type in
 * descending order and notifies the adapter, which reads that same list. A swipe refresh clears
 * the date filter and fetches everything again, while picking a date in the calendar dialog
 * fetches only that day.
 */
package com.cylara.jaffoodstaff;

import android.app.DatePickerDialog;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceHistoryActivity extends AppCompatActivity implements APPConstants, View.OnClickListener {
    APICallbacks apiCallbacks;
    /**
     * Created in setCallBack and null until it runs, so every callApi must come after setCallBack.
     */
    APIService apiService;
    AttendanceHistoryAdapter historyAdapter;
    ImageButton imgBtnBack;
    ImageButton imgBtnCalendar;
    /**
     * The adapter holds this same list object, so it is changed in place with clear and add;
     * assigning a new list here would leave the adapter showing the old one.
     */
    List<JSONObject> listAttendance = new ArrayList<>();
    RecyclerView recyclerView;
    /**
     * Empty means no filter. Otherwise it is year-month-day with no zero padding, built in
     * openDatePicker.
     */
    String strDateFilter = "";
    SwipeRefreshLayout swipeRefreshLayout;
    TextView tvDate;
    /**
     * Endpoint file names are appended with no separator, so the stored value needs its own
     * trailing slash; the default "0" yields no usable address.
     */
    String url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_attendance_history);
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        // Final so the refresh listener below can capture it; "0" is sent when no user id is
        // stored.
        final String userId = sharedPreferences.getString("userId", "0");
        this.url = sharedPreferences.getString("dataurl", "0");
        this.imgBtnBack = findViewById(R.id.imageButtonBack);
        this.imgBtnCalendar = findViewById(R.id.imageCalender);
        this.tvDate = findViewById(R.id.tv_date_selected);
        this.recyclerView = findViewById(R.id.recyclerViewVertical);
        this.swipeRefreshLayout = findViewById(R.id.swipe);
        this.imgBtnBack.setOnClickListener(this);
        this.imgBtnCalendar.setOnClickListener(this);
        // The adapter is attached before any data arrives; setCallBack must precede the callApi
        // calls because it creates apiService.
        setAdapter();
        setCallBack();
        this.swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            public void onRefresh() {
                // Clearing the label also stops taskEnd's failure branch from showing a toast,
                // since that branch checks the label's length.
                AttendanceHistoryActivity.this.strDateFilter = "";
                AttendanceHistoryActivity.this.tvDate.setText(AttendanceHistoryActivity.this.strDateFilter);
                AttendanceHistoryActivity.this.callApi(AttendanceHistoryActivity.this.apiService, userId, AttendanceHistoryActivity.this.strDateFilter);
            }
        });
        callApi(this.apiService, userId, this.strDateFilter);
    }

    private void setCallBack() {
        this.apiCallbacks = new APICallbacks() {
            public void taskStart() {
                AttendanceHistoryActivity.this.swipeRefreshLayout.setRefreshing(true);
            }

            // Three cases: a "status" of "success" fills the list from "data"; any other status
            // empties it; a response with no "status" key and the name "attendance" fills the list
            // from "attendance".
            public void taskEnd(String name, String json) {
                // The spinner is stopped before parsing, so it also stops when the JSON fails to
                // parse.
                AttendanceHistoryActivity.this.swipeRefreshLayout.setRefreshing(false);
                try {
                    JSONObject jsonObject = new JSONObject(json);
                    if (jsonObject.has("status")) {
                        if (jsonObject.getString("status").contentEquals("success")) {
                            // The list is cleared first, so a repeated load replaces the rows
                            // instead of appending to them.
                            AttendanceHistoryActivity.this.listAttendance.clear();
                            JSONArray jsonArray = jsonObject.getJSONArray("data");
                            for (int i = 0; i < jsonArray.length(); i++) {
                                AttendanceHistoryActivity.this.listAttendance.add(jsonArray.getJSONObject(i));
                            }
                            // Ascending sort then reverse gives descending order, e.g. "checkin",
                            // "Break", "overtime" sorts to break, checkin, overtime and shows
                            // overtime, checkin, Break; rows with equal types end up in reverse
                            // server order.
                            AttendanceHistoryActivity.this.sortArray(AttendanceHistoryActivity.this.listAttendance);
                            Collections.reverse(AttendanceHistoryActivity.this.listAttendance);
                            AttendanceHistoryActivity.this.historyAdapter.notifyDataSetChanged();
                        } else {
                            AttendanceHistoryActivity.this.listAttendance.clear();
                            AttendanceHistoryActivity.this.historyAdapter.notifyDataSetChanged();
                            // The label is only non-empty after a date was picked, so an
                            // unfiltered empty result shows no toast.
                            if (AttendanceHistoryActivity.this.tvDate.getText().length() > 0) {
                                Toast.makeText(AttendanceHistoryActivity.this, "No history on " + AttendanceHistoryActivity.this.tvDate.getText().toString(), Toast.LENGTH_LONG).show();
                            }
                        }
                    } else if (name.equals("attendance")) {
                        AttendanceHistoryActivity.this.listAttendance.clear();
                        // A missing "attendance" key throws here, after the list was cleared, so
                        // the list ends empty but the adapter is not notified.
                        JSONArray jsonArray = jsonObject.getJSONArray("attendance");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            AttendanceHistoryActivity.this.listAttendance.add(jsonArray.getJSONObject(i));
                        }
                        AttendanceHistoryActivity.this.sortArray(AttendanceHistoryActivity.this.listAttendance);
                        Collections.reverse(AttendanceHistoryActivity.this.listAttendance);
                        AttendanceHistoryActivity.this.historyAdapter.notifyDataSetChanged();
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        };
        this.apiService = new APIService(this.apiCallbacks, getApplicationContext());
    }

    private void sortArray(List<JSONObject> lstArray) {
        Collections.sort(lstArray, new Comparator<JSONObject>() {
            // Comparison is case-insensitive through lowercasing; if either record lacks
            // attendance_type the two count as equal.
            public int compare(JSONObject a, JSONObject b) {
                String valA = "";
                String valB = "";
                try {
                    valA = a.getString("attendance_type").toLowerCase();
                    valB = b.getString("attendance_type").toLowerCase();
                    return valA.compareTo(valB);
                } catch (JSONException e) {
                    e.printStackTrace();
                    return 0;
                }
            }
        });
    }

    private void setAdapter() {
        this.historyAdapter = new AttendanceHistoryAdapter();
        this.historyAdapter.setActivity(this);
        this.historyAdapter.setListAttendance(this.listAttendance);
        this.recyclerView.setAdapter(this.historyAdapter);
    }

    /**
     * With a non-empty date, it sends user_id and date to date_wise_history.php; otherwise only
     * user_id goes to attendance_history.php. Both use the name "attendance", which taskEnd checks
     * only when the response has no "status".
     */
    void callApi(APIService service, String userId, String strDate) {
        HashMap<String, String> json = new HashMap<>();
        json.put("user_id", userId);
        if (strDate != null && strDate.length() > 0) {
            json.put("date", strDate);
            service.callAPI(json, this.url + "date_wise_history.php", "attendance");
        } else {
            service.callAPI(json, this.url + "attendance_history.php", "attendance");
        }
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        // Only the back and calendar buttons react; any other clicked view is ignored.
        if (id != R.id.imageButtonBack) {
            if (id == R.id.imageCalender) {
                openDatePicker();
            }
        } else {
            onBackPressed();
        }
    }

    private void openDatePicker() {
        // The picker opens on today.
        Calendar calander = Calendar.getInstance();
        DatePickerDialog datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {
            public void onDateSet(DatePicker datePicker, int year, int month, int dayOfMonth) {
                // The picker's month is zero-based, hence +1. For month index 0 and day 7, the
                // label starts "7-1-" and the filter ends "-1-7", with no zero padding in either.
                AttendanceHistoryActivity.this.tvDate.setText(dayOfMonth + "-" + (month + 1) + "-" + year);
                AttendanceHistoryActivity.this.strDateFilter = year + "-" + (month + 1) + "-" + dayOfMonth;
                AttendanceHistoryActivity.this.callFilterApi(AttendanceHistoryActivity.this.strDateFilter);
            }
        }, calander.get(Calendar.YEAR), calander.get(Calendar.MONTH), calander.get(Calendar.DAY_OF_MONTH));
        // The dialog closes only through its own buttons, so the filter changes only on an
        // explicit choice.
        datePickerDialog.setCanceledOnTouchOutside(false);
        datePickerDialog.show();
    }

    /**
     * Reads the user id and base URL again from preferences, refreshing this.url before the fetch.
     */
    private void callFilterApi(String strDate) {
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        String userId = sharedPreferences.getString("userId", "0");
        this.url = sharedPreferences.getString("dataurl", "0");
        callApi(this.apiService, userId, strDate);
    }
}
