/*
 * Listener notified when a task starts, and when it ends with its name and response text.
 */
package com.cylara.jaffoodstaff;

public interface APICallbacks {
    void taskEnd(String name, String response);

    void taskStart();
}
