package com.zenbevio.secure.widget;

import android.widget.DatePicker;

/**
 * Date changes while picking are only taken over when confirmed, so nothing is done here.
 */
class DatePickerChangedListener implements DatePicker.OnDateChangedListener {

    /**
     * Left empty; the date is read from the picker only on confirm.
     */
    @Override
    public void onDateChanged(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
    }
}
