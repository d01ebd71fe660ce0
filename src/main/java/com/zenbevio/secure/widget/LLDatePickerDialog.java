/*
 * Builds and shows a two-button date dialog around an LLDatePicker and returns it, so the caller
 * can keep or dismiss it. The picker starts at the given date. button1 is styled as cancel and its
 * click handler is given the dialog. button2 is styled as confirm and its handler is given the
 * picker and the caller's listener.
 */
package com.zenbevio.secure.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.zenbevio.secure.R;

public class LLDatePickerDialog {

    public static Dialog show(Context context, final LLDatePickerDialog$OnDateSetListener listener, int year, int monthOfYear,
            int dayOfMonth) {
        View view = LayoutInflater.from(context).inflate(R.layout.ll_stand_date_picker_dialog, null);
        LLDatePicker datePicker = (LLDatePicker) view.findViewById(R.id.ll_stand_datePicker);
        Button btn_msg = (Button) view.findViewById(R.id.ll_stand_button1);
        Button btn_confirm = (Button) view.findViewById(R.id.ll_stand_button2);
        TextView tv_title = (TextView) view.findViewById(R.id.ll_stand_message);

        btn_msg.setBackgroundResource(R.drawable.ll_stand_btn_gray_selector);
        btn_confirm.setBackgroundResource(R.drawable.ll_stand_btn_orange);
        btn_msg.setTextColor(context.getResources().getColor(R.color.ll_stand_gray));
        btn_msg.setText(R.string.ll_stand_btn_cancel);
        btn_confirm.setText(R.string.ll_stand_btn_sure);
        btn_confirm.setTextColor(context.getResources().getColor(R.color.ll_stand_white));

        final Dialog dialog = new Dialog(context, R.style.ll_stand_accredit_popupwindow_Dialog);
        dialog.setContentView(view);

        // The date values go to LLDatePicker.init unchanged, so monthOfYear follows whatever base
        // that picker uses.
        datePicker.init(year, monthOfYear, dayOfMonth, new DatePickerChangedListener());

        btn_msg.setOnClickListener(new DatePickerDismissClickListener(dialog));
        // The confirm handler receives the picker and the listener but not the dialog; the
        // returned Dialog is the caller's handle to it.
        btn_confirm.setOnClickListener(new DatePickerConfirmClickListener(datePicker, listener));
        dialog.show();
        return dialog;
    }
}
