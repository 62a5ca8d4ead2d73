/*
 * Fetches the signed-in user's notifications from the server and shows them as a list. onCreate
 * binds an ArrayAdapter to listNotifications, then posts the stored user id through APIService to
 * notifications.php under the stored "dataurl". The callback runs on the main thread and refills
 * that same list before telling the adapter. The adapter holds the list by reference, so the
 * callback changes it in place.
 */
package com.cylara.jaffoodstaff;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Lists the user's notifications from notifications.php, each as its message over its date, in the
 * order the server gives.
 */
public class NotificationsActivity extends AppCompatActivity implements APPConstants {
    /**
     * The adapter reads this list directly, so it must be cleared and refilled in place; assigning
     * a new list would leave the adapter showing the old rows.
     */
    List<String> listNotifications = new ArrayList<>();
    ArrayAdapter<String> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notifications);
        // simple_list_item_1 shows each string as one text item, so the "\n" joined in taskEnd
        // puts the date on a second line under the message.
        adapter = new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, listNotifications);
        ((ListView) findViewById(R.id.listNotifications)).setAdapter(adapter);
        SharedPreferences sharedPreferences = getSharedPreferences("AppPrefs", MODE_PRIVATE);
        HashMap<String, String> json = new HashMap<>();
        json.put("user_id", sharedPreferences.getString("userId", "0"));
        new APIService(new APICallbacks() {
            public void taskStart() {
            }

            public void taskEnd(String name, String response) {
                try {
                    JSONObject jsonObject = new JSONObject(response);
                    // The list is cleared before the status check, so a reply whose status is not
                    // "success" empties it. A reply that fails to parse throws on the line above,
                    // which leaves the old rows in place.
                    listNotifications.clear();
                    if (jsonObject.getString("status").contentEquals("success")) {
                        JSONArray jsonArray = jsonObject.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject row = jsonArray.getJSONObject(i);
                            listNotifications.add(row.getString("message") + "\n" + row.getString("date"));
                        }
                    }
                    adapter.notifyDataSetChanged();
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }, getApplicationContext()).callAPI(json, sharedPreferences.getString("dataurl", "0") + "notifications.php", "notifications");
    }
}
