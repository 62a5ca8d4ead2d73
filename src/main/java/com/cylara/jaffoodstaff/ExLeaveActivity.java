/*
 * Lets the employee apply for one leave type by tapping a calendar day. onCreate reads the header
 * text and the leave type from the starting intent, shows the header, and starts CalendarEvent,
 * which posts the stored userId to view_leave_details.php. Its onPostExecute calls
 * setUpCalendarAdapter, which marks each returned attendance_date and installs the day-tap
 * handler. A tap from today onward on an unmarked day opens a submit/cancel dialog, and submit
 * runs ApplyLeave against apply_leave.php. A tap on a marked day shows the leaveapplied notice
 * instead.
 */
package com.cylara.jaffoodstaff;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.applandeo.materialcalendarview.EventDay;
import com.applandeo.materialcalendarview.listeners.OnDayClickListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ExLeaveActivity extends AppCompatActivity {

    /**
     * Uses the CalendarView class name, so this screen logs under the same tag as that one.
     */
    private static final String TAG = CalendarView.class.getSimpleName();
    /**
     * Title view that displays the headers extra.
     */
    TextView add_calendar_event;

    SharedPreferences sharedPreferences;

    String url;


    private com.applandeo.materialcalendarview.CalendarView calendarGridView;
    private Context context;
    /**
     * Six weeks of seven cells; the grid walk below stops at this count.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    private int month, year;
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy",
            Locale.ENGLISH);
    /**
     * Month anchor; the grid walk clones it rather than moving it.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    ImageView imageViewBack;

    /**
     * Rows of the latest view_leave_details.php response, shared by CalendarEvent and
     * setUpCalendarAdapter.
     */
    ArrayList<JSONObject> calenderevent_list = new ArrayList<>();
    ArrayList<String> eventid_list = new ArrayList<>();
    ArrayList<String> eventdate_list = new ArrayList<>();
    ArrayList<ArrayList<String>> eventiddate_list = new ArrayList<>();

    /**
     * The apply prompt, the success notice and the leaveapplied notice; each field is reassigned
     * every time its dialog is built.
     */
    Dialog leaveDialog,leavesucess,leaveapplied;

    /**
     * Leave type from the leavetype extra; it is sent with every apply request from this screen.
     */
    String typeleave;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ex_leave);

        // getExtras returns null when the intent carries none, so this screen expects to be
        // started with both extras.
        Bundle bundle=getIntent().getExtras();

        String head=bundle.getString("headers");

        typeleave=bundle.getString("leavetype");


        sharedPreferences=getSharedPreferences("AppPrefs",MODE_PRIVATE);
        url=sharedPreferences.getString("dataurl","0");


        calendarGridView = findViewById(R.id.calendar_grid);

        add_calendar_event=findViewById(R.id.add_calendar_event);
        imageViewBack=findViewById(R.id.imageViewBack);

        add_calendar_event.setText(head);


        // Here setUpCalendarAdapter runs only from CalendarEvent.onPostExecute, so until the fetch
        // finishes the calendar has no markers and taps run no handler from this activity.
        new CalendarEvent().execute();

        setGridCellClickEvents();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * The headers parameter receives the leave type, not the title text. Submit starts ApplyLeave
     * with that type and the yyyy-MM-dd date, cancel only closes, and touches outside do nothing.
     */
    private void leaveDialog(String headers,String leavedate) {
        final String leavetype1=headers;
        final String date=leavedate;
        leaveDialog = new Dialog(this, R.style.DialogTheme);
        leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_leave, null, false);
        leaveDialog.setCanceledOnTouchOutside(false);

        Window window = leaveDialog.getWindow();

        leaveDialog.setContentView(dialogView);
        leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        leaveDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);




        Button btnNo = leaveDialog.findViewById(R.id.cancelbutton);

        Button btnYes = leaveDialog.findViewById(R.id.submitbutton);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Argument order matters: ApplyLeave reads strings[0] as leavetype and strings[1]
                // as applydate.
                new ApplyLeave().execute(leavetype1 + "",date + "");
                leaveDialog.dismiss();


            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leaveDialog.dismiss();

            }
        });



        leaveDialog.show();
    }


    /**
     * Full-screen notice after apply_leave.php answers with statuscode "1"; OK only dismisses it.
     */
    private void successviewDialog() {
        leavesucess = new Dialog(this, R.style.DialogTheme);
        leavesucess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_leavesuccess, null, false);
        leavesucess.setCanceledOnTouchOutside(false);


        Window window = leavesucess.getWindow();


        leavesucess.setContentView(dialogView);
        leavesucess.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        leavesucess.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        Button btnok = leavesucess.findViewById(R.id.okbutton);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leavesucess.dismiss();



            }
        });



        leavesucess.show();
    }

    /**
     * Shown both for taps on already-marked days and when apply_leave.php answers with any
     * statuscode other than "1".
     */
    private void appliedleaveDialog() {
        leaveapplied = new Dialog(this, R.style.DialogTheme);
        leaveapplied.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_leaveapplied, null, false);
        leaveapplied.setCanceledOnTouchOutside(false);


        Window window = leaveapplied.getWindow();


        leaveapplied.setContentView(dialogView);
        leaveapplied.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        leaveapplied.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        Button btnok = leaveapplied.findViewById(R.id.okbutton);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leaveapplied.dismiss();



            }
        });



        leaveapplied.show();
    }


    /**
     * Builds markers from calenderevent_list and installs the tap handler that decides between the
     * apply prompt and the leaveapplied notice.
     */
    private void setUpCalendarAdapter() {
        // Fill the grid cells, starting from the first day of the week holding the 1st of the month
        List<Date> dayValueInCells = new ArrayList<>();
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1; if the 1st falls on a Saturday (7), the walk steps back
        // 6 days to the preceding Sunday.
        int firstDayOfTheMonth = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -firstDayOfTheMonth);
        while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
            dayValueInCells.add(mCal.getTime());
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Log.d(TAG, "Number of date " + dayValueInCells.size());
        String sDate = formatter.format(cal.getTime());

        List<EventDay> events = new ArrayList<>();


        final List<String> list = new ArrayList<>();


        for (JSONObject jsonObject: calenderevent_list) {
            try {
                // A row missing either key throws, and the outer catch skips it entirely.
                String headlist = jsonObject.getString("attendance_date");
                String attendid = jsonObject.getString("attendance_id");

                System.out.println("**** = "+headlist);

                if (headlist!=null){

                    // Listed before parsing, so an unparsable date still routes taps to the
                    // leaveapplied notice, though it gets no circle.
                    list.add(headlist);
                    try {
                        Calendar calendar = Calendar.getInstance();
                        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                        calendar.setTimeInMillis(simpleDateFormat.parse(headlist).getTime());
                        events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText(ExLeaveActivity.this, "")));

                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                }

            } catch (Exception e) {
                e.printStackTrace();
            }
        }


        // Yesterday at the current time of day, given to the library as the minimum date.
        Calendar minDate = Calendar.getInstance();
        minDate.add(Calendar.DATE, -1);

        calendarGridView.setMinimumDate(minDate);

        calendarGridView.setEvents(events);
        final List<String> finalList = list;
        calendarGridView.setOnDayClickListener(new OnDayClickListener() {
            @Override
            public void onDayClick(EventDay eventDay) {
                try {

                    Calendar myCalendar = eventDay.getCalendar();
                    long selectedDateTimestamp = myCalendar.getTimeInMillis();               //get the selected timestamp
                    Date curDate = new Date();
                    long currentDateTimestamp = curDate.getTime();              //get the current timestamp

                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");


                    String selectedDate = dateFormat.format(new Date(selectedDateTimestamp));

                    String currentDate = dateFormat.format(new Date(currentDateTimestamp));

                    // Local midnight today, obtained by formatting and re-parsing; any tapped day
                    // earlier than that is ignored.
                    long todayTimestamp = dateFormat.parse(currentDate).getTime();


                    // days before today are ignored
                    if(todayTimestamp > selectedDateTimestamp)
                        System.out.println("clicked disabled date");
                    else {

                        // Exact yyyy-MM-dd string match against the server's dates.
                        if (finalList.contains(selectedDate)) {

                            appliedleaveDialog();


                            System.out.println("clicked event date");

                        } else {

                            // Unmarked days from today onward open the apply prompt for the leave
                            // type this screen was opened with.
                            leaveDialog(typeleave,selectedDate);

                            System.out.println("clicked normal date");
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }

    private void initializeUILayout(String head) {

    }


    private void setGridCellClickEvents() {

    }

    /**
     * Same fetch as the cancel screen: the list is cleared on the UI thread, filled in the
     * background, and the calendar is redrawn in onPostExecute.
     */
    class CalendarEvent extends AsyncTask<String, Void, ArrayList<JSONObject>>
    {
        JSONObject jsonObject, jobj;
        JSONArray jsonArray;
        HashMap<String,String> map;

        @Override
        protected void onPreExecute() {
            super.onPreExecute();

            calenderevent_list.clear();

        }

        @Override
        protected ArrayList<JSONObject> doInBackground(String... strings) {
            map=new HashMap<>();
            // An empty string is sent when no userId is stored.
            map.put("empId",sharedPreferences.getString("userId","")+"");

            Log.e("values",map+"");
            HttpHandler httpHandler=new HttpHandler();
            // The blocking post runs off the UI thread, as Android requires for network calls.
            String result =httpHandler.sendPostRequest(url+"view_leave_details.php",map);

            try {
                Log.i("Response",result+"");
                jsonObject=new JSONObject(result);

                // A body without a data array throws here and leaves the list empty.
                jsonArray=jsonObject.getJSONArray("data");

                // An entry that is not an object ends the loop; the rows added before it remain.
                for(int k=0;k<jsonArray.length();k++){

                    jobj=jsonArray.getJSONObject(k);

                    calenderevent_list.add(jobj);

                }

                for (int j = 0; j < jsonArray.length() ; j++) {

                    jobj=jsonArray.getJSONObject(j);

                    String applyid=jobj.getString("attendance_id");

                    String  applyDate=jobj.getString("attendance_date");

                    eventid_list.add(applyid);
                    eventdate_list.add(applyDate);

                    Log.i("applyid array","idarray:"+eventid_list);
                    Log.i("applyid array","idarray:"+eventdate_list);


                }

                eventiddate_list.add(eventid_list);
                eventiddate_list.add(eventdate_list);

                Log.e("applyidDate","iddate:"+eventiddate_list);

            } catch (JSONException e) {
                e.printStackTrace();
            } catch (NullPointerException e) {
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Also reached after any caught failure, so onPostExecute always redraws with whatever
            // rows were added.
            return calenderevent_list;
        }

        @Override
        protected void onPostExecute(ArrayList<JSONObject> s) {
            super.onPostExecute(s);
            // Installs the markers and the tap handler for the first time on this screen.
            setUpCalendarAdapter();

        }


    }

    /**
     * Posts empId, leavetype and applydate to apply_leave.php and reports the result with a
     * dialog. It starts no new fetch, so a newly applied day stays unmarked until the screen
     * fetches again.
     */
    class ApplyLeave extends AsyncTask<String, Void, String> {

        JSONObject jsonObject;
        String status,statuscode;


        @Override
        protected void onPreExecute() {
            super.onPreExecute();

        }

        @Override
        protected String doInBackground(String... strings) {
            HashMap<String, String> map = new HashMap<>();

            map.put("empId",sharedPreferences.getString("userId","")+"");
            map.put("leavetype", strings[0]);
            // applydate is the tapped day in yyyy-MM-dd form.
            map.put("applydate", strings[1]);


            Log.e("values", map + "");
            HttpHandler httpHandler = new HttpHandler();
            String result = httpHandler.sendPostRequest(url + "apply_leave.php", map);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                // A body that cannot be parsed, or one without statuscode, throws JSONException
                // and shows a notice that the leave was not applied.
                jsonObject = new JSONObject(s);

                statuscode = jsonObject.getString("statuscode");
                // Only the exact string "1" counts as success; any other value shows the
                // leaveapplied notice.
                if(statuscode.equals("1")){


                    status = jsonObject.getString("status");

                    successviewDialog();

                }
                else {

                    appliedleaveDialog();

                }


            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(ExLeaveActivity.this, "The leave could not be applied.", Toast.LENGTH_LONG).show();
            }

        }
    }

}
