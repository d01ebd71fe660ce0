/*
 * Closes the given dialog on a click, without reporting any date.
 */
package com.zenbevio.secure.widget;

import android.app.Dialog;
import android.view.View;

/**
 * Cancel button of LLDatePickerDialog: closes the dialog.
 */
class DatePickerDismissClickListener implements View.OnClickListener {

    private final Dialog dialog;

    DatePickerDismissClickListener(Dialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onClick(View v) {
        dialog.dismiss();
    }
}
