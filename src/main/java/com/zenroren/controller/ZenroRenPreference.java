/*
 * Reads and writes string settings in the private "TmsData" preference file, committing each write
 * synchronously, and clearData wipes that file. The boolean reader uses the app's default
 * preferences instead.
 */
package com.zenroren.controller;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public class ZenroRenPreference {

    public static void clearData(Context context) {

        SharedPreferences preferences = context.getSharedPreferences("TmsData", Context.MODE_PRIVATE);
        preferences.edit().clear().commit();
    }

    public static void storeUserPreferences(Context context, String key, String value) {
        SharedPreferences preferences = context.getSharedPreferences("TmsData", Context.MODE_PRIVATE);
        SharedPreferences.Editor prefsPrivateEditor = preferences.edit();
        prefsPrivateEditor.putString(key,value);
        prefsPrivateEditor.commit();
    }

    public static String getUserPreferences(Context context,String key) {
        SharedPreferences preferences = context.getSharedPreferences("TmsData", Context.MODE_PRIVATE);
        // Returns null when the key was never stored.
        return preferences.getString(key,null);
    }

    /**
     * Values written by storeUserPreferences are not seen here, since they live in TmsData; a
     * missing key returns false.
     */
    public static boolean getUserPreferencesBoolean(Context context, String key){

        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(context);
        return prefs.getBoolean(key, false);

    }
}
