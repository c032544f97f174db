/*
 * Static helpers for screens: an OK-only alert dialog that skips blank messages, a test for blank
 * or "null" strings, a connectivity check, and a formatter that turns a server timestamp into a
 * month, ordinal day and weekday string. None of them keeps state.
 */
package com.zenroren.controller;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Utils {
    public static void customDialog(Context parProcess, String message) {
        try {

            // Blank, whitespace-only or "null" messages show no dialog, and any failure while
            // building or showing the dialog is swallowed.
            if (!isEmptyString(message)) {
                AlertDialog.Builder builder = new AlertDialog.Builder(parProcess);
                builder.setMessage(message);
                builder.setCancelable(true);
                // Dialog.Builder
                builder.setPositiveButton("OK",
                        new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog,
                                                int id) {
                                try {
                                    if (dialog != null) {
                                        dialog.dismiss();
                                        dialog = null;
                                    }
                                } catch (Exception e) {

                                }
                            }
                        });

                AlertDialog alert = builder.create();
                alert.show();
            }
        } catch (Exception e) {
        }
    }

    // custom isEmptyString
    public static boolean isEmptyString(String text) {
        // The text "null" counts as empty, so " null " returns true, as do null and
        // whitespace-only strings.
        return (text == null || text.trim().equals("null") || text.trim()
                .length() <= 0) ? true : false;
    }
    public static boolean isNetworkAvailable(Context parProcess) {
        ConnectivityManager connectivityManager = (ConnectivityManager) parProcess
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        // False when there is no active network, or when one exists but is not yet connected.
        return networkInfo != null && networkInfo.isConnected();
    }


    public static String parseDateToddMMyyyy(String time) {
        String outputPattern = null;
        String inputPattern = "yyyy-MM-dd HH:mm:ss";
        SimpleDateFormat inputFormat = new SimpleDateFormat(inputPattern);

        Date date = null;
        String str = null;
        try {
            date = inputFormat.parse(time);
            SimpleDateFormat checkformat = new SimpleDateFormat("d");
            String dayMonthName = checkformat.format(date);
            // The suffix comes from the unpadded day: 1, 21 and 31 take st, 2 and 22 take nd, 3
            // and 23 take rd, and 11, 12 and 13 fall through to th because of the teen checks.
            if (dayMonthName.endsWith("1") && !dayMonthName.endsWith("11"))
                outputPattern = "MMMM dd'st', EEEE";
            else if (dayMonthName.endsWith("2") && !dayMonthName.endsWith("12"))
                outputPattern = "MMMM dd'nd', EEEE";
            else if (dayMonthName.endsWith("3") && !dayMonthName.endsWith("13"))
                outputPattern = "MMMM dd'rd', EEEE";
            else
                outputPattern = "MMMM dd'th', EEEE";
            // dd pads the day, so day 5 prints as 05th; month and weekday names follow the default
            // locale.
            SimpleDateFormat outputFormat = new SimpleDateFormat(outputPattern);
            str = outputFormat.format(date);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        // Null when the input does not parse.
        return str;
    }
}
