/*
 * Binds each JSON attendance record in the list given to setListAttendance to one row, showing its
 * type, check-in time and check-out time. Stored timestamps are parsed with simpleDateFormatDB and
 * shown as day-month-year with a 12-hour time on a second line. The all-zero timestamp shows as
 * empty text. The list is not copied: its owner changes it and calls notifyDataSetChanged, so
 * setListAttendance must run before the RecyclerView asks for items.
 */
package com.cylara.jaffoodstaff;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.List;
import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceHistoryAdapter extends RecyclerView.Adapter<AttendanceHistoryAdapter.ViewHolder> {
    Activity activity;
    List<JSONObject> listAttendance;
    /**
     * Parser for server timestamps, shared by all rows; SimpleDateFormat is not thread-safe, so
     * this relies on binding happening on the main thread.
     */
    SimpleDateFormat simpleDateFormatDB = new SimpleDateFormat("yyyy-MM-ddHH:mm:ss", Locale.getDefault());
    /**
     * Output puts the date on one line and the time on the next with an AM/PM marker, e.g. 14:05
     * shows as "2:05 PM"; the marker's text follows the device locale.
     */
    SimpleDateFormat simpleDateFormatNative = new SimpleDateFormat("dd-MM-yyyy\nh:mm a", Locale.getDefault());

    class ViewHolder extends RecyclerView.ViewHolder {
        TextView textType;
        TextView textViewIn;
        TextView textViewOut;

        public ViewHolder(View itemView) {
            super(itemView);
            this.textViewIn = itemView.findViewById(R.id.textViewIn);
            this.textViewOut = itemView.findViewById(R.id.textViewOut);
            // The type text goes into the view whose id is textStatusIn.
            this.textType = itemView.findViewById(R.id.textStatusIn);
        }
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the row view itself.
        return new ViewHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.single_attendance_history, parent, false));
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        // The position indexes the owner's list directly, so it must not change between notifying
        // and binding.
        JSONObject json = getListAttendance().get(position);
        try {
            if (json.getString("attendance_status").equals("checkin")) {
                String strType = json.getString("attendance_type");
                // The all-zero timestamp marks a missing time; it is shown as empty text instead
                // of being parsed.
                if (!json.getString("attendance_checkout").contentEquals("0000-00-00 00:00:00")) {
                    holder.textViewOut.setText(this.simpleDateFormatNative.format(this.simpleDateFormatDB.parse(json.getString("attendance_checkout"))));
                } else {
                    holder.textViewOut.setText("");
                }
                if (!json.getString("attendance_checkin").contentEquals("0000-00-00 00:00:00")) {
                    holder.textViewIn.setText(this.simpleDateFormatNative.format(this.simpleDateFormatDB.parse(json.getString("attendance_checkin"))));
                } else {
                    holder.textViewIn.setText("");
                }
                holder.textType.setText(strType);
            } else {
                String strType = json.getString("attendance_type");
                if (!json.getString("attendance_checkout").contentEquals("0000-00-00 00:00:00")) {
                    holder.textViewOut.setText(this.simpleDateFormatNative.format(this.simpleDateFormatDB.parse(json.getString("attendance_checkout"))));
                } else {
                    holder.textViewOut.setText("");
                }
                if (!json.getString("attendance_checkin").contentEquals("0000-00-00 00:00:00")) {
                    holder.textViewIn.setText(this.simpleDateFormatNative.format(this.simpleDateFormatDB.parse(json.getString("attendance_checkin"))));
                } else {
                    holder.textViewIn.setText("");
                }
                holder.textType.setText(strType);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        } catch (ParseException e) {
            e.printStackTrace();
        }
    }

    @Override
    public int getItemCount() {
        // Throws NullPointerException if setListAttendance was never called.
        return this.listAttendance.size();
    }

    public Activity getActivity() {
        return this.activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public List<JSONObject> getListAttendance() {
        return this.listAttendance;
    }

    public void setListAttendance(List<JSONObject> listAttendance) {
        this.listAttendance = listAttendance;
    }
}
