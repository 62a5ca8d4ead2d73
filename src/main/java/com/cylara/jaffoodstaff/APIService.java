package com.cylara.jaffoodstaff;

import android.content.Context;
import android.os.AsyncTask;

import java.util.HashMap;

/**
 * Posts one request off the main thread and reports it to the callbacks: taskStart before it is
 * sent, taskEnd with the request's name and the reply's body once it is back, both on the main
 * thread.
 */
public class APIService {
    APICallbacks apiCallbacks;

    public APIService(APICallbacks apiCallbacks, Context context) {
        this.apiCallbacks = apiCallbacks;
    }

    public void callAPI(final HashMap<String, String> params, final String url, final String name) {
        new AsyncTask<Void, Void, String>() {
            @Override
            protected void onPreExecute() {
                apiCallbacks.taskStart();
            }

            @Override
            protected String doInBackground(Void... voids) {
                return new HttpHandler().sendPostRequest(url, params);
            }

            @Override
            protected void onPostExecute(String response) {
                apiCallbacks.taskEnd(name, response);
            }
        }.execute();
    }
}
