package com.zenroren.controller;

import android.app.TimePickerDialog;
import android.content.Context;

/**
 * The time picker dialog of the new-ticket screen, in the theme its caller gives.
 */
public class CustomTimePicker extends TimePickerDialog {

    public CustomTimePicker(Context context, OnTimeSetListener listener, int themeResId,
                            int hourOfDay, int minute, boolean is24HourView) {
        super(context, themeResId, listener, hourOfDay, minute, is24HourView);
    }
}
