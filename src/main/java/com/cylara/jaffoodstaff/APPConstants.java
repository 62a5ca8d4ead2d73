package com.cylara.jaffoodstaff;

/**
 * Marks the screens that talk to the company server. Its settings live in the "AppPrefs"
 * preferences, so it declares nothing of its own yet.
 */
public interface APPConstants {
}
