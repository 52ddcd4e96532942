package com.fentenix.fastpay.ui;

import android.app.DatePickerDialog;
import android.content.Context;
import android.widget.DatePicker;

import java.util.Calendar;

/**
 * Picks a card's expiry month; the listener gets the year (4 digits) and month (2 digits).
 */
class ExpiryDatePickerDialog implements DatePickerDialog.OnDateSetListener {

    interface OnDateSelectedListener {
        void onDateSelected(String year, String month);
    }

    final Context context;
    final boolean landscape;
    OnDateSelectedListener listener;

    ExpiryDatePickerDialog(Context context, boolean landscape) {
        this.context = context;
        this.landscape = landscape;
    }

    void setOnDateSelectedListener(OnDateSelectedListener listener) {
        this.listener = listener;
    }

    /** Starts at the given year and month, or at this month when they are null. */
    void show(String year, String month) {
        Calendar now = Calendar.getInstance();
        int y = year == null ? now.get(Calendar.YEAR) : Integer.parseInt(year);
        int m = month == null ? now.get(Calendar.MONTH) : Integer.parseInt(month) - 1;
        new DatePickerDialog(context, this, y, m, 1).show();
    }

    public void onDateSet(DatePicker view, int year, int month, int dayOfMonth) {
        listener.onDateSelected(String.valueOf(year), String.format("%02d", month + 1));
    }
}
