/*
 * Callback that receives the date chosen in an LLDatePicker dialog.
 */
package com.zenbevio.secure.widget;

public interface LLDatePickerDialog$OnDateSetListener {

    public void onDateSet(LLDatePicker view, int year, int monthOfYear, int dayOfMonth);
}
