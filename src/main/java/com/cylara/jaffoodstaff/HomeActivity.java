/*
 * Runs the staff home screen: it shows a profile built from stored preferences, a clock and
 * today's date, and sends each tap to check-in/out, leave, history, notifications or a schedule
 * PDF. Check-in and check-out first set option, then the QR screen returns a code through
 * onActivityResult, and RegisterAttendance posts that code with option and strtype to the base
 * address held in url, answering with a sound and a dialog. Leave buttons open ExLeaveActivity
 * with a header and a type code, while DateDialog, leaveDialog and ApplyLeave post a one-day leave
 * and pick a result dialog. The schedule download writes into app storage and keeps its path in
 * filePath so later taps reuse it. Network work runs in AsyncTask subclasses, and all of them but
 * ApplyLeave show layoutProgress while they run.
 */
package com.cylara.jaffoodstaff;

import android.Manifest;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnFocusChangeListener;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.DatePicker;
import android.widget.LinearLayout;
import android.widget.TextClock;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.google.zxing.integration.android.IntentIntegrator;
import com.cylara.jaffoodstaff.util.Constant;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URL;
import java.net.URLConnection;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.GregorianCalendar;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeActivity extends AppCompatActivity implements APPConstants {

    /**
     * Built in onCreate with its orientation locked.
     */
    IntentIntegrator intentIntegrator;
    TextView textViewProfile, textViewUnread;
    TextClock textClock;
    LinearLayout layoutProgress;
    MediaPlayer mp;
    TextView tvWorkTog, tvLunchTog, tvDinnerTog;
    SharedPreferences sharedPreferences;
    /**
     * Either "checkin" or "checkout". The check buttons set it before the scan starts, and
     * RegisterAttendance sends it as the status field.
     */
    String option = "checkin";
    /**
     * One of "work", "lunch" or "dinner". The three toggles set it, and RegisterAttendance sends
     * it as the type field; it starts as "work".
     */
    String strtype = "work";
    /**
     * filePath stays null until a download has been written in full. filename is replaced at the
     * start of every download with the current time in milliseconds plus ".pdf".
     */
    public String filePath, filename ,id;
    Runnable runnable;
    Handler handler = new Handler();
    boolean value;
    /**
     * Base server address read from the "dataurl" preference, or "0" when that key is missing.
     * Endpoint names such as "register_attendance.php" are appended to it directly, so it must end
     * with a separator.
     */
    String url;
    Dialog leaveDialog, leavesucess, leavecancelDialog, leaveapplied;
    Button exleave, phleave, olleave, mcleave, ulleave, viewleave;
    Button cancelbutton, submitbutton, yesbutton, nobutton;
    Calendar calendar = Calendar.getInstance();
    /**
     * The date picker fills mYear, mMonth and mDay from the current day, with mMonth 0-based as
     * Calendar returns it.
     */
    int mYear, mMonth, mFlag, mDay, cYear, cMonth, cDay, cHour, cMinute, cAms, date2_year, date2_month, date2_day;
    /**
     * Holds today's date as yyyy-MM-dd once onCreate runs. DateDialog overwrites it with the
     * picked day.
     */
    String date = "";
    String bookDate = "";
    String bookDate2 = "";
    /**
     * Written only by date2Method, always as yyyy-MM-dd with the month and day padded to two
     * digits.
     */
    String date2 = "";
    String time = "";
    private String selectedMonth;
    private String selectedYear;
    String bookDate1;
    String leaveDate;

    private static String MY_PREFS_NAME;
    /**
     * Holds only the storage write permission and is used for the request with code 99 from the
     * attendance button. onCreate declares a local array of the same name with four permissions,
     * which hides this one there.
     */
    private String[] permissions = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE};

    /**
     * These five headers go to ExLeaveActivity together with the matching type codes declared
     * below, so each button sends one header and code pair.
     */
    String exheader = "Exchange Off Day";
    String phheader = "Public Holiday";
    String olheader = "Annual Leave";
    String mcheader = "Compassionate Leave";
    String ulheader = "Unpay Leave";

    private int statuscode = 1;
    /**
     * ApplyLeave stores the server's status text here when a leave succeeds.
     */
    String message = "";
    String msg = "";
    String messages = "";
    String leavetypeex = "Ex";
    String leavetypeph = "PH";
    String leavetypeol = "AL";
    String leavetypemc = "CL";
    String leavetypeul = "UL";
    String dates = "";


    /**
     * Below Android M, permissions are granted at install time, so the loop is skipped and the
     * result is true. A null context or null array also gives true. Otherwise it returns false on
     * the first permission that is not granted.
     */
    public static boolean hasPermission(Context context, String... permissions) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M && context != null && permissions != null) {
            for (String permission : permissions) {
                if (ActivityCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                    return false;
                }
            }
        }
        return true;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_home);

        tvWorkTog = findViewById(R.id.id_work_tv);
        tvLunchTog = findViewById(R.id.id_lunch_tv);
        tvDinnerTog = findViewById(R.id.id_dinner_tv);
        date2Method(date2_year, date2_month - 1, date2_day);

        mp = MediaPlayer.create(this, R.raw.door_bell);

        textClock = findViewById(R.id.textClock);
        // The zone set here is replaced just below by the stored "clockzone" choice.
        textClock.setTimeZone("Asia/Phnom_Penh");
        sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        url = sharedPreferences.getString("dataurl", "0");
        String clockzone = sharedPreferences.getString("clockzone", "0");
        // Only the exact value "Asia/Phnom_Penh" keeps that zone. Any other value, including the
        // default "0" when the key is missing, shows Kuala Lumpur time.
        if (clockzone.equals("Asia/Phnom_Penh")) {
            textClock.setTimeZone("Asia/Phnom_Penh");
        } else {
            textClock.setTimeZone("Asia/Kuala_Lumpur");
        }
        Log.e("clockzone", clockzone);
        intentIntegrator = new IntentIntegrator(this);
        intentIntegrator.setOrientationLocked(true);
        layoutProgress = findViewById(R.id.layoutProgress);

        findViewById(R.id.imageButtonLogout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                Logout.logout(HomeActivity.this);
            }
        });
        // Check-in and check-out both open the QR screen with request code 1. They differ only in
        // the option value and the status extra, so onActivityResult can handle both in the same
        // way.
        findViewById(R.id.buttonCheckIn).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option = "checkin";
                startActivityForResult(new Intent(getApplicationContext(), QRCodeActivity.class).putExtra("status", "CheckIn"), 1);
            }
        });
        findViewById(R.id.buttonCheckout).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                option = "checkout";
                startActivityForResult(new Intent(getApplicationContext(), QRCodeActivity.class).putExtra("status", "Checkout"), 1);
            }
        });
        findViewById(R.id.imageButtonProfile).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                // Showing the profile also gives it focus. The focus listener further down hides
                // it again once focus moves elsewhere.
                if (textViewProfile.getVisibility() == View.VISIBLE) {
                    textViewProfile.setVisibility(View.GONE);
                } else {
                    textViewProfile.setVisibility(View.VISIBLE);
                    textViewProfile.requestFocus();
                }

            }
        });
        findViewById(R.id.imageButtonAlerts).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), NotificationsActivity.class));
            }
        });

        textViewUnread = findViewById(R.id.textViewUnread);
        TextView textViewDate = findViewById(R.id.textViewDate);
        textViewProfile = findViewById(R.id.textViewProfile);

        exleave = findViewById(R.id.exleave);
        phleave = findViewById(R.id.phleave);
        olleave = findViewById(R.id.olleave);
        mcleave = findViewById(R.id.mcleave);
        ulleave = findViewById(R.id.ulleave);
        viewleave = findViewById(R.id.viewleave);

        // Every line reads one preference key. A missing key prints an empty value after its
        // label.
        textViewProfile.setText("Name : " + sharedPreferences.getString("name", "") + " " + sharedPreferences.getString("name2", ""));
        textViewProfile.append("\nStaff ID : " + sharedPreferences.getString("staff_id", ""));
        textViewProfile.append("\nIC No : " + sharedPreferences.getString("ic", ""));
        textViewProfile.append("\nPosition : " + sharedPreferences.getString("role", ""));
        textViewProfile.append("\nNational : " + sharedPreferences.getString("nationality", ""));
        textViewProfile.append("\nGender : " + sharedPreferences.getString("gender", ""));
        textViewProfile.append("\nPhone : " + sharedPreferences.getString("phone", ""));
        textViewProfile.append("\nOffDay : " + sharedPreferences.getString("offday", ""));
        textViewProfile.append("\nSection : " + sharedPreferences.getString("session", ""));
        // Stored as yyyy-MM-dd because the date line below converts from exactly that pattern.
        date = getCurrentDate();

        String[] permissions = new String[]{Manifest.permission.CAMERA, Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.RECORD_AUDIO};
        // The result comes back with request code 1, which onRequestPermissionsResult ignores, so
        // a refusal here has no further effect in this class.
        if (!hasPermission(this, permissions)) {
            ActivityCompat.requestPermissions(this, permissions, 1);
        }
        tvWorkTog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                strtype = "work";
                setSelectorView(tvWorkTog);
            }
        });
        tvLunchTog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                strtype = "lunch";
                setSelectorView(tvLunchTog);
            }
        });
        tvDinnerTog.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                strtype = "dinner";
                setSelectorView(tvDinnerTog);
            }
        });
        // Converts, for example, "Y-03-05" into a weekday, day, short month and year string for
        // display.
        textViewDate.setText(Constant.dateFormatChanger(date, "yyyy-MM-dd", "EEE, dd.MMM yyyy"));


        // The five leave buttons differ only in the header and type code they put in the bundle.
        // ExLeaveActivity reads them under the keys "headers" and "leavetype".
        exleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ExLeaveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("headers", exheader);
                bundle.putString("leavetype", leavetypeex);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        phleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ExLeaveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("headers", phheader);
                bundle.putString("leavetype", leavetypeph);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        olleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ExLeaveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("headers", olheader);
                bundle.putString("leavetype", leavetypeol);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        mcleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ExLeaveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("headers", mcheader);
                bundle.putString("leavetype", leavetypemc);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        ulleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, ExLeaveActivity.class);
                Bundle bundle = new Bundle();
                bundle.putString("headers", ulheader);
                bundle.putString("leavetype", leavetypeul);
                intent.putExtras(bundle);
                startActivity(intent);
            }
        });
        viewleave.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(HomeActivity.this, CalendarView.class);
                startActivity(intent);

            }
        });
        textViewProfile.setOnFocusChangeListener(new OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (!hasFocus) {
                    textViewProfile.setVisibility(View.GONE);
                }

            }
        });
        // A tap anywhere on the main layout closes the profile panel.
        findViewById(R.id.layoutUI).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                textViewProfile.setVisibility(View.GONE);
            }
        });
        findViewById(R.id.buttonAttendanceHistory).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(getApplicationContext(), AttendanceHistoryActivity.class));
            }
        });

        findViewById(R.id.buttonAttendance).setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.outWidth = 24;
                options.outHeight = 24;
                options.inScaled = true;
                Bitmap backButton = BitmapFactory.decodeResource(getResources(), R.mipmap.button_back, options);

                final CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                        .addDefaultShareMenuItem()
                        .setToolbarColor(getResources().getColor(R.color.colorPrimary))
                        .setShowTitle(false)
                        .setCloseButtonIcon(backButton)
                        .build();

                // Without the storage permission it asks with request code 99. When that
                // permission is granted, onRequestPermissionsResult starts the same download.
                if (ContextCompat.checkSelfPermission(HomeActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED) {
                    // Once a download has completed, filePath stays set. Later taps then open the
                    // stored file without downloading again.
                    if (filePath != null) {
                        Intent intent = new Intent(getApplicationContext(), PDFActivity.class);
                        intent.putExtra("file", filePath);
                        startActivity(intent);
                    } else
                        new DownloadFileFromURL().execute(sharedPreferences.getString("pdf_link","http://files.example/pdf/schedule.pdf"));
                } else {
                    ActivityCompat.requestPermissions(HomeActivity.this, permissions, 99);
                }
            }
        });
        // Runs on every creation of the activity, so the device token is posted again each time
        // the screen is built.
        new RegisterDevice().execute();


    }

    /**
     * Resets all three toggles to the yellow background first and then marks the chosen one white.
     * The order matters because the chosen view is one of the three and would otherwise be reset.
     */
    private void setSelectorView(TextView textView) {
        tvWorkTog.setBackground(getResources().getDrawable(R.drawable.bg_curve_yellow));
        tvLunchTog.setBackground(getResources().getDrawable(R.drawable.bg_curve_yellow));
        tvDinnerTog.setBackground(getResources().getDrawable(R.drawable.bg_curve_yellow));
        textView.setBackground(getResources().getDrawable(R.drawable.bg_curve_white));
    }

    /**
     * Uses the device's default time zone, not the zone chosen for the clock, so near midnight the
     * date can differ from the time shown.
     */
    public String getCurrentDate() {
        Calendar calendar = Calendar.getInstance();
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return dateFormat.format(calendar.getTime());
    }

    private void startSound(String response_code) {
        // Each call releases the player held in mp and creates a new one in its place.
        if (mp != null) {
            mp.release();
        }
        // Only the exact string "0" counts as a failure. Any other code, including an empty one,
        // plays the success sound.
        if (response_code.contentEquals("0")) {
            mp = MediaPlayer.create(this, R.raw.failure);
        } else {
            mp = MediaPlayer.create(this, R.raw.success);

        }
        mp.start();
    }

    //call date dialog
    public void DateDialog(final String leavetype) {

        // The minimum date is set from this instant, so no day before today can be picked.
        calendar = Calendar.getInstance();
        mYear = calendar.get(Calendar.YEAR);
        mMonth = calendar.get(Calendar.MONTH);
        mDay = calendar.get(Calendar.DAY_OF_MONTH);
        DatePickerDialog datePickerDialog = null;

        datePickerDialog = new DatePickerDialog(this, new DatePickerDialog.OnDateSetListener() {

            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {

                // The picker gives a 0-based month. Adding one and padding month and day below 10
                // with a zero yields yyyy-MM-dd, so month 2 and day 5 of year Y become "Y-03-05".
                monthOfYear = (monthOfYear + 1);

                if (monthOfYear < 10) {
                    if (dayOfMonth < 10) {
                        date = year + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth;
                        bookDate = year + "-" + "0" + monthOfYear + "-" + "0" + dayOfMonth;
                    } else {
                        date = year + "-" + "0" + monthOfYear + "-" + dayOfMonth;
                        bookDate = year + "-" + "0" + monthOfYear + "-" + dayOfMonth;
                    }
                } else {
                    if (dayOfMonth < 10) {
                        date = year + "-" + monthOfYear + "-" + "0" + dayOfMonth;
                        bookDate = year + "-" + monthOfYear + "-" + "0" + dayOfMonth;
                    } else {
                        date = year + "-" + monthOfYear + "-" + dayOfMonth;
                        bookDate = year + "-" + monthOfYear + "-" + dayOfMonth;
                    }
                }

                // The month is turned back to 0-based because date2Method expects that form.
                date2Method(year, monthOfYear - 1, dayOfMonth);
                // Only these five codes open the confirm dialog. Any other code leaves the picked
                // date stored but shows nothing.
                if (leavetype.equals("Ex")) {
                    leaveDialog("Ex",bookDate);
                } else if (leavetype.equals("PH")) {
                    leaveDialog("PH",bookDate);
                } else if (leavetype.equals("OL")) {
                    leaveDialog("OL",bookDate);
                } else if (leavetype.equals("MC")) {
                    leaveDialog("MC",bookDate);
                } else if (leavetype.equals("UL")) {
                    leaveDialog("UL",bookDate);
                }
            }


        }, mYear, mMonth, mDay);
        datePickerDialog.setTitle(getResources().getString(R.string.title_dialog));
        datePickerDialog.getDatePicker().setMinDate(calendar.getTimeInMillis());
        datePickerDialog.show();

    }

    /**
     * Opens a full-screen confirm dialog that a tap outside cannot close. Submit starts ApplyLeave
     * with the type and date and dismisses at once, without waiting for the reply, so the result
     * dialog appears later from onPostExecute.
     */
    private void leaveDialog(String leavetype, String data) {

        leaveDialog = new Dialog(this, R.style.DialogTheme);
        leaveDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_leave, null, false);
        leaveDialog.setCanceledOnTouchOutside(false);
        Window window = leaveDialog.getWindow();
        leaveDialog.setContentView(v);
        leaveDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        leaveDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        cancelbutton = leaveDialog.findViewById(R.id.cancelbutton);
        submitbutton = leaveDialog.findViewById(R.id.submitbutton);

        submitbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {

                new ApplyLeave().execute("" + leavetype, "" + data);

                leaveDialog.dismiss();


            }
        });

        cancelbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveDialog.dismiss();
            }
        });

        leaveDialog.show();
    }

    /**
     * Built the same way as the confirm dialog but from the success layout; its OK button only
     * dismisses it.
     */
    private void successviewDialog() {

        leavesucess = new Dialog(this, R.style.DialogTheme);
        leavesucess.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_leavesuccess, null, false);
        leavesucess.setCanceledOnTouchOutside(false);
        Window window = leavesucess.getWindow();
        leavesucess.setContentView(v);
        leavesucess.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        leavesucess.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button okbutton = leavesucess.findViewById(R.id.okbutton);

        okbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leavesucess.dismiss();

            }
        });

        leavesucess.show();

    }

    /**
     * Same setup as the success dialog with its own layout. ApplyLeave shows it for any status
     * code other than "1".
     */
    private void appliedleaveDialog() {

        leaveapplied = new Dialog(this, R.style.DialogTheme);
        leaveapplied.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_leaveapplied, null, false);
        leaveapplied.setCanceledOnTouchOutside(false);
        Window window = leaveapplied.getWindow();
        leaveapplied.setContentView(v);
        leaveapplied.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        leaveapplied.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        Button okbutton = leaveapplied.findViewById(R.id.okbutton);

        okbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leaveapplied.dismiss();

            }
        });

        leaveapplied.show();

    }

    /**
     * Both the yes and the no buttons only dismiss this dialog.
     */
    private void leavecancelDialog(String leavetype) {

        leavecancelDialog = new Dialog(this, R.style.DialogTheme);
        leavecancelDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        LayoutInflater li = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View v = li.inflate(R.layout.dialog_cancelleave, null, false);
        leavecancelDialog.setCanceledOnTouchOutside(false);
        Window window = leavecancelDialog.getWindow();
        leavecancelDialog.setContentView(v);
        leavecancelDialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        leavecancelDialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        nobutton = leavecancelDialog.findViewById(R.id.nobutton);
        yesbutton = leavecancelDialog.findViewById(R.id.yesbutton);

        yesbutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leavecancelDialog.dismiss();

            }
        });

        nobutton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                leavecancelDialog.dismiss();
            }
        });

        leavecancelDialog.show();
    }

    /**
     * Stores the day after the given date (0-based month) in date2 as yyyy-MM-dd.
     */
    public void date2Method(int mYear, int mMonth, int mDay) {
        // The month comes in 0-based but is written 1-based, so (Y, 0, 15) gives "Y-01-16". Day 31,
        // and day 30 of April, June, September and November, rolls over to the first of the next
        // month, and (Y, 11, 31) rolls into the next year as "(Y+1)-01-01".
        if (mDay == 31 || (mDay == 30 && (mMonth == 3 || mMonth == 5 || mMonth == 8 || mMonth == 10))) {
            // Months below October get a padded next month, so (Y, 3, 30) becomes "Y-05-01". From
            // September upward no padding is needed, so (Y, 8, 30) becomes "Y-10-01" and (Y, 10,
            // 30) becomes "Y-12-01".
            if (mMonth + 1 == 12) {
                date2 = (mYear + 1) + "-01-01";
            } else if (mMonth + 1 < 9) {
                date2 = mYear + "-" + "0" + (mMonth + 2) + "-01";

            } else if (mMonth + 1 == 9) {
                date2 = mYear + "-" + (mMonth + 2) + "-01";

            } else if (mMonth + 1 == 10) {
                date2 = mYear + "-" + (mMonth + 2) + "-01";

            } else if (mMonth + 1 == 11) {
                date2 = mYear + "-" + (mMonth + 2) + "-01";
            }

        } else if (mDay == 28 || mDay == 29) {
            // Day 29 of February, or day 28 outside a leap year, rolls over to the first of March,
            // "Y-03-01". Otherwise those days just move up by one, so 28 becomes 29.
            if (mMonth + 1 == 2 && (mDay == 29 || !new GregorianCalendar().isLeapYear(mYear))) {
                // For February mMonth is 1, so this writes "Y-03-01".
                date2 = mYear + "-" + "0" + (mMonth + 2) + "-01";
            } else if (mMonth + 1 < 10) {
                // Day 29 of any month other than February becomes 30, so (Y, 6, 29) gives
                // "Y-07-30", and (Y, 10, 28) gives "Y-11-29".
                if ((mDay + 1) < 10) {
                    date2 = mYear + "-" + "0" + (mMonth + 1) + "-" + "0" + (mDay + 1);
                } else {
                    date2 = mYear + "-" + "0" + (mMonth + 1) + "-" + (mDay + 1);
                }
            } else {
                if ((mDay + 1) < 10) {
                    date2 = mYear + "-" + (mMonth + 1) + "-" + "0" + (mDay + 1);
                } else {
                    date2 = mYear + "-" + (mMonth + 1) + "-" + (mDay + 1);
                }
            }
        } else {
            // Every other day just moves up by one with padding, so (Y, 9, 4) gives "Y-10-05" and
            // (Y, 0, 8) gives "Y-01-09".
            if (mMonth + 1 < 10) {
                if ((mDay + 1) < 10) {
                    date2 = mYear + "-" + "0" + (mMonth + 1) + "-" + "0" + (mDay + 1);
                } else {
                    date2 = mYear + "-" + "0" + (mMonth + 1) + "-" + (mDay + 1);
                }
            } else {
                if ((mDay + 1) < 10) {
                    date2 = mYear + "-" + (mMonth + 1) + "-" + "0" + (mDay + 1);
                } else {
                    date2 = mYear + "-" + (mMonth + 1) + "-" + (mDay + 1);
                }
            }
        }
        Log.i("date2", date2);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // Only the storage request from the attendance button, code 99, is handled, and only its
        // first result is checked. The code 1 request from onCreate falls through with no action.
        if (requestCode == 99 && grantResults.length > 0) {
            if (grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                new DownloadFileFromURL().execute(sharedPreferences.getString("pdf_link", "http://docs.example/pdf/pdf.pdf"));
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only a successful return from the QR screen, request code 1, posts attendance. The
        // scanned value is read from the "code" extra, and option still holds the choice made
        // before the scan started.
        if (resultCode == RESULT_OK && requestCode == 1) {
            new RegisterAttendance().execute(data.getStringExtra("code"));
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Preferences are read again on every resume, so a count changed on another screen is
        // shown on return.
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        int unread = sharedPreferences.getInt("unread", 0);
        // A count of 0 hides the badge.
        if (unread > 0) {
            textViewUnread.setVisibility(View.VISIBLE);
            textViewUnread.setText("" + unread);
        } else {
            textViewUnread.setVisibility(View.GONE);
        }
    }


    class RegisterDevice extends AsyncTask<Void, Void, String> {

        /**
         * Taken when the task is constructed, from the same "AppPrefs" file the activity uses.
         */
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);

        public RegisterDevice() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(Void... args) {
            HashMap hashMap = new HashMap();
            // Missing keys fall back to the token "12345" and the user id "0".
            hashMap.put("token", sharedPreferences.getString("token", "12345"));
            hashMap.put("device", "android");
            hashMap.put("user_id", sharedPreferences.getString("userId", "0"));
            return new HttpHandler().sendPostRequest(url + "register_device.php", hashMap);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            // The server reply is not read; only the progress layout is hidden.
            layoutProgress.setVisibility(View.GONE);

        }
    }

    class DownloadFileFromURL extends AsyncTask<String, String, String> {

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... f_url) {
            int count;
            InputStream input = null;
            OutputStream output = null;
            try {
                // One connection is opened only to read the length, and url.openStream opens a
                // second one for the bytes.
                URL url = new URL(f_url[0]);
                filename = System.currentTimeMillis() + ".pdf";
                URLConnection conexion = url.openConnection();
                // Asking for the uncompressed body keeps the reported length equal to the bytes
                // actually read, so the percentage below ends at 100.
                conexion.setRequestProperty("Accept-Encoding", "identity");
                conexion.connect();
                // this will be useful so that you can show a tipical 0-100% progress bar
                int lenghtOfFile = conexion.getContentLength();

                // download the file
                input = new BufferedInputStream(url.openStream(), 8192);

                File baseDir = getApplication().getExternalFilesDir(null);
                // filePath is set only once the whole file is written, so onPostExecute and later
                // taps never open a download that failed or is still running.
                String downloadPath = baseDir.getPath() + "/.download/" + filename;
                File file = new File(downloadPath);
                String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                String path = baseDir.getPath() + "/.download/";
                File folder = new File(path);

                // mkdir creates only the last folder, which is enough here because
                // getExternalFilesDir returns an app folder that already exists.
                if (!folder.exists())
                    folder.mkdir();

                output = new FileOutputStream(baseDir.getPath() + "/.download/" + filename);

                byte data[] = new byte[1024];

                long total = 0;

                while ((count = input.read(data)) != -1) {
                    total += count;
                    // The percentage is computed in long before the cast, so large files do not
                    // overflow; 51200 of 204800 bytes gives 25.
                    publishProgress("" + (int) ((total * 100) / lenghtOfFile));
                    ShowInfo.showLog("file", "" + (int) ((total * 100) / lenghtOfFile));
                    output.write(data, 0, count);
                }

                output.flush();
                output.close();
                input.close();
                // A failure before this point goes to the catch block and leaves filePath as it
                // was.
                filePath = downloadPath;
            } catch (Exception e) {
                Log.e("Error: ", e.getMessage());
            } finally {
                try {
                    // The streams may already be closed on success, and closing them again here
                    // has no effect, so they are still released when an error skips the earlier
                    // close.
                    if (output != null) output.close();
                    if (input != null) input.close();
                } catch (Exception e) {
                    Log.e("Error: ", e.getMessage());
                }
            }
            // The result is always null, so onPostExecute decides from filePath instead.
            return null;
        }

        @Override
        protected void onProgressUpdate(String... progress) {
            // Progress is only logged; no bar is updated.
            ShowInfo.showLog("progress", progress[0]);
        }

        /**
         * Hides the progress layout and opens the downloaded PDF, or says that the download failed.
         **/
        @Override
        protected void onPostExecute(String file_url) {

            layoutProgress.setVisibility(View.GONE);
            ShowInfo.showLog("file", filePath);

            // filePath keeps any earlier value, so a failed download that follows a successful one
            // opens the earlier file instead of showing the notice.
            if (filePath != null) {
                File file = new File(filePath);
                Intent intent = new Intent(getApplicationContext(), PDFActivity.class);
                intent.putExtra("file", filePath);
                startActivity(intent);
            } else {
                Toast.makeText(HomeActivity.this, "The schedule could not be downloaded.", Toast.LENGTH_LONG).show();
            }
        }
    }

    class RegisterAttendance extends AsyncTask<String, Void, String> {

        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);

        public RegisterAttendance() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            layoutProgress.setVisibility(View.VISIBLE);
        }

        @Override
        protected String doInBackground(String... args) {
            // option and strtype are read on the worker thread when it runs, so they carry the
            // values at that moment.
            HashMap hashMap = new HashMap();
            hashMap.put("code", args[0]);
            hashMap.put("status", option);
            hashMap.put("user_id", sharedPreferences.getString("userId", "0"));
            hashMap.put("type", strtype);
            return new HttpHandler().sendPostRequest(url + "register_attendance.php", hashMap);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                JSONObject object = new JSONObject(message);

                // A response_code of "0" plays the failure sound and anything else plays the
                // success sound. If the body is not JSON with both fields, no sound or dialog
                // appears, only a notice that the attendance was not registered.
                startSound(object.getString("response_code"));
                AlertDialog.Builder builder = new AlertDialog.Builder(HomeActivity.this , R.style.MyDialogTheme);
                // The dialog shows the server's own message text, and OK only closes it.
                builder.setMessage(object.getString("message"))
                        .setPositiveButton("OK", new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int id) {
                            }
                        });
                AlertDialog dialog = builder.create();
                dialog.show();

            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "The attendance could not be registered.", Toast.LENGTH_LONG).show();
            }

            // Runs after either path, so the progress layout is hidden whether or not the reply
            // could be parsed.
            layoutProgress.setVisibility(View.GONE);
        }

    }

    /**
     * Unlike the other tasks it shows no progress layout while the request runs.
     */
    class ApplyLeave extends AsyncTask<String, Void, String> {

        public ApplyLeave() {
        }

        @Override
        protected void onPreExecute() {
            super.onPreExecute();
        }

        @Override
        protected String doInBackground(String... args) {
            HashMap hashMap = new HashMap();
            // Uses the activity's preferences field, set in onCreate. A missing "userId" key sends
            // an empty employee id.
            hashMap.put("empId", "" + sharedPreferences.getString("userId", ""));
            hashMap.put("leavetype", args[0]);
            hashMap.put("applydate", args[1]);

            Log.e("values", "" + hashMap);

            // args[0] is the type code and args[1] the date in yyyy-MM-dd, as passed by
            // leaveDialog's submit button.
            return new HttpHandler().sendPostRequest(url + "apply_leave.php", hashMap);
        }

        @Override
        protected void onPostExecute(String message) {
            super.onPostExecute(message);
            try {
                JSONObject jsonobject = new JSONObject(message);
                // A statuscode of "1" shows the success dialog and keeps the server's status text
                // in the message field. Any other code shows the applied dialog, and a reply that
                // is not JSON shows a notice that the leave was not applied.
                if (jsonobject.getString("statuscode").equals("1")) {
                    HomeActivity.this.message = jsonobject.getString("status");
                    successviewDialog();

                } else {
                    appliedleaveDialog();
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(HomeActivity.this, "The leave could not be applied.", Toast.LENGTH_LONG).show();
            }
        }

    }

}
