package com.zenbevio.secure.widget;

import android.view.View;

/**
 * Confirm button of LLDatePickerDialog: hands the picked date to the listener, which closes the
 * dialog it was given back.
 */
class DatePickerConfirmClickListener implements View.OnClickListener {

    private final LLDatePicker picker;
    private final LLDatePickerDialog$OnDateSetListener listener;

    DatePickerConfirmClickListener(LLDatePicker picker, LLDatePickerDialog$OnDateSetListener listener) {
        this.picker = picker;
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        picker.clearFocus();
        // Without a listener the click does nothing, and the dialog stays open.
        if (listener != null) {
            listener.onDateSet(picker, picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
        }
    }
}
