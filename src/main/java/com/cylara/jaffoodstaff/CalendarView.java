/*
 * Shows the leave days of the employee whose userId is stored in AppPrefs on a month calendar, and
 * lets a marked day from today onward be cancelled. onCreate reads the server base URL and starts
 * CalendarEvent, which posts the userId to view_leave_details.php and fills calenderevent_list
 * with the rows of its data array. Its onPostExecute hands that list to setUpCalendarAdapter,
 * which marks each attendance_date with a circle and installs the day-tap handler. Tapping a
 * marked day opens a yes/no dialog, and yes runs CancelLeave. When CancelLeave succeeds it shows a
 * confirmation and starts CalendarEvent again, so the markers are rebuilt from the server.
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

public class CalendarView extends AppCompatActivity {

    private TextView currentDate;
    private ImageView previousButton,nextButton;
    private TextView addEventButton;

    /**
     * Opened once in onCreate; holds dataurl and userId, which each network task reads again.
     */
    SharedPreferences sharedPreferences;

    /**
     * Base URL from the dataurl preference, "0" when unset; script names are concatenated straight
     * onto it, so any separator has to be part of the stored value.
     */
    String url;
    private static final String TAG = CalendarView.class.getSimpleName();

    private com.applandeo.materialcalendarview.CalendarView calendarGridView;
    private Context context;
    /**
     * 42 cells make six rows of seven days, enough for any month: at most 31 days plus 6 leading
     * days from the previous month.
     */
    private static final int MAX_CALENDAR_COLUMN = 42;
    private int month, year;
    /**
     * Produces the full English month name followed by the four-digit year.
     */
    private SimpleDateFormat formatter = new SimpleDateFormat("MMMM yyyy",
            Locale.ENGLISH);
    /**
     * Month anchor for the grid walk; setUpCalendarAdapter clones it, so the walk never moves it.
     */
    private Calendar cal = Calendar.getInstance(Locale.ENGLISH);
    ImageView imageViewBack;

    /**
     * Rows of the latest view_leave_details.php response; cleared on the UI thread in
     * onPreExecute, refilled in doInBackground, then read by setUpCalendarAdapter.
     */
    ArrayList<JSONObject> calenderevent_list=new ArrayList<>();
    ArrayList<String> eventid_list=new ArrayList<>();
    ArrayList<String> eventdate_list=new ArrayList<>();
    /**
     * Receives eventid_list and eventdate_list as elements after each fetch.
     */
    ArrayList<ArrayList<String>> eventiddate_list=new ArrayList<>();

    /**
     * The cancel prompt, and the notice shown after a successful cancel.
     */
    Dialog leavecancelDialog,leavecancelsuccess;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_calendar_view);

        sharedPreferences=getSharedPreferences("AppPrefs",MODE_PRIVATE);
        url=sharedPreferences.getString("dataurl","0");
        initializeUILayout();

        // onPreExecute clears calenderevent_list during this call, so the fetched rows reach the
        // calendar only through the second setUpCalendarAdapter call in onPostExecute.
        new CalendarEvent().execute();

        setUpCalendarAdapter();
        setGridCellClickEvents();

        imageViewBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                finish();
            }
        });
    }
    /**
     * Must run before setUpCalendarAdapter and the back-button wiring, which use the views found
     * here.
     */
    private void initializeUILayout() {
         addEventButton = findViewById(R.id.add_calendar_event);
        calendarGridView = findViewById(R.id.calendar_grid);
        imageViewBack=findViewById(R.id.imageViewBack);

    }

    /**
     * Builds a full-screen, untitled dialog on a transparent background that touches outside
     * cannot close; Yes starts CancelLeave for leavedate, a yyyy-MM-dd string, and No only closes
     * it.
     */
    private void leavecancelDialog(String leavedate) {
        final String date=leavedate;
        leavecancelDialog = new Dialog(this, R.style.DialogTheme);
        leavecancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_cancelleave, null, false);
        leavecancelDialog.setCanceledOnTouchOutside(false);

        Window window = leavecancelDialog.getWindow();

        leavecancelDialog.setContentView(dialogView);
        leavecancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        leavecancelDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);



        Button btnNo = leavecancelDialog.findViewById(R.id.nobutton);

        Button btnYes = leavecancelDialog.findViewById(R.id.yesbutton);
        btnYes.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The dialog closes at once while the request runs in the background; the outcome
                // arrives later in CancelLeave.onPostExecute.
                new CancelLeave().execute(date + "");
                leavecancelDialog.dismiss();


            }
        });
        btnNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leavecancelDialog.dismiss();

            }
        });



        leavecancelDialog.show();
    }



    /**
     * Same window setup as the cancel prompt but with the success layout; OK only dismisses it.
     */
    private void successcancelDialog() {
        leavecancelsuccess = new Dialog(this, R.style.DialogTheme);
        leavecancelsuccess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View dialogView = inflater.inflate(R.layout.dialog_leavecancel, null, false);
        leavecancelsuccess.setCanceledOnTouchOutside(false);


        Window window = leavecancelsuccess.getWindow();


        leavecancelsuccess.setContentView(dialogView);
        leavecancelsuccess.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
        leavecancelsuccess.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);


        Button btnok = leavecancelsuccess.findViewById(R.id.okbutton);
        btnok.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                leavecancelsuccess.dismiss();



            }
        });



        leavecancelsuccess.show();
    }

    /**
     * Turns calenderevent_list into calendar markers and a tap handler. It is called from onCreate
     * and after every fetch, and each call builds a fresh events list and a fresh listener.
     */
    private void setUpCalendarAdapter() {
        // Fill the grid cells, starting from the first day of the week holding the 1st of the month
        List<Date> dayValueInCells = new ArrayList<>();
        Calendar mCal = (Calendar) cal.clone();
        mCal.set(Calendar.DAY_OF_MONTH, 1);
        // DAY_OF_WEEK counts Sunday as 1, so a month whose 1st is a Wednesday (4) gives 3, and the
        // walk starts from the Sunday three days earlier.
        int firstDayOfTheMonth = mCal.get(Calendar.DAY_OF_WEEK) - 1;
        mCal.add(Calendar.DAY_OF_MONTH, -firstDayOfTheMonth);
        while (dayValueInCells.size() < MAX_CALENDAR_COLUMN) {
            dayValueInCells.add(mCal.getTime());
            mCal.add(Calendar.DAY_OF_MONTH, 1);
        }
        Log.d(TAG, "Number of date " + dayValueInCells.size());
        String sDate = formatter.format(cal.getTime());

        List<EventDay> events = new ArrayList<>();


        // Raw date strings of the marked days; the tap handler matches against these, not against
        // the drawn markers.
        final List<String> list = new ArrayList<>();


        for (JSONObject jsonObject: calenderevent_list) {
            try {
               // Both keys are required: if either is missing, getString throws and the outer
               // catch skips the row, so it is neither listed nor marked.
               String headlist = jsonObject.getString("attendance_date");
               String attendid = jsonObject.getString("attendance_id");

               System.out.println("**** = "+headlist);

               if (headlist!=null){

                   // Added before parsing, so a date that does not parse as yyyy-MM-dd still
                   // counts as marked for taps but gets no circle.
                   list.add(headlist);
                   try {
                       Calendar calendar = Calendar.getInstance();
                       SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");

                       // parse uses the device's default time zone, so the marker sits at local
                       // midnight of that day.
                       calendar.setTimeInMillis(simpleDateFormat.parse(headlist).getTime());
                       events.add(new EventDay(calendar, DrawableUtils.getCircleDrawableWithText(CalendarView.this, "")));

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

                    // Formatting and then re-parsing drops the time of day, so todayTimestamp is
                    // local midnight today; at 15:30 it lies 15.5 hours before now.
                    long todayTimestamp = dateFormat.parse(currentDate).getTime();


                    // days before today are ignored
                    if(todayTimestamp > selectedDateTimestamp)
                        System.out.println("clicked disabled date");
                    else {

                        // Plain string match: a server date in any layout other than exactly
                        // yyyy-MM-dd never equals selectedDate.
                        if (finalList.contains(selectedDate)) {



                            // Only marked days from today onward open the cancel prompt; every
                            // other tap just logs.
                            leavecancelDialog(selectedDate);


                            System.out.println("clicked event date");

                        } else {
                            System.out.println("clicked normal date");
                        }
                    }


                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });

    }


    private void setGridCellClickEvents() {

    }

    /**
     * Fetches the leave rows: onPreExecute empties calenderevent_list on the UI thread,
     * doInBackground posts empId and parses the body, and onPostExecute redraws the calendar.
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
            // With no stored userId the value is an empty string, and the request is still sent.
            map.put("empId",sharedPreferences.getString("userId","")+"");

            Log.e("values",map+"");
            HttpHandler httpHandler=new HttpHandler();
            // The blocking post runs on the background thread, where Android allows network
            // access.
            String result =httpHandler.sendPostRequest(url+"view_leave_details.php",map);

            try {
                Log.i("Response",result+"");
                jsonObject=new JSONObject(result);

                // A body without a data array throws here and leaves the list empty.
                jsonArray=jsonObject.getJSONArray("data");

                // Rows are stored as they come; an entry that is not an object throws and ends the
                // loop, and the rows added before it stay.
                for(int k=0;k<jsonArray.length();k++){

                    jobj=jsonArray.getJSONObject(k);

                    calenderevent_list.add(jobj);

                }

                // A second pass over the same array copies ids and dates into their own lists; a
                // row missing either key ends it with an exception.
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
            setUpCalendarAdapter();

        }


    }

    /**
     * Posts empId and the date to date_cancel_leave.php. Statuscode "1" shows the cancelled dialog
     * and reloads the marked days; another code shows nothing, and a body that cannot be parsed
     * shows a notice that the leave was not cancelled.
     */
    class CancelLeave extends AsyncTask<String, Void, String> {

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
            // leavedate carries the tapped day in yyyy-MM-dd form.
            map.put("leavedate", strings[0]);



            Log.e("values", map + "");
            HttpHandler httpHandler = new HttpHandler();
            // The raw body goes to onPostExecute unparsed.
            String result = httpHandler.sendPostRequest(url + "date_cancel_leave.php", map);

            return result;
        }

        @Override
        protected void onPostExecute(String s) {
            super.onPostExecute(s);

            try {
                jsonObject = new JSONObject(s);

                // getString throws when statuscode is absent, which lands in the catch and shows
                // the not-cancelled notice.
                statuscode = jsonObject.getString("statuscode");
                if(statuscode.equals("1")){


                    status = jsonObject.getString("status");

                    successcancelDialog();
                    // The refetch rebuilds both the markers and the tap list from the server's
                    // current rows.
                    new CalendarEvent().execute();

                }


            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(CalendarView.this, "The leave could not be cancelled.", Toast.LENGTH_LONG).show();
            }

        }
    }
}
