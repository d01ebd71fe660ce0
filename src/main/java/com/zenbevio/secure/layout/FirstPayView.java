/*
 * Builds the first page of the pay screen: a card number field and a next button, placed in the
 * container with the given id. Next strips spaces and checks the number. A bad number shows a
 * toast. A valid one sends MSG_SHOW_PANEL to the screen's handler, with the number under "tag" and
 * no obj, so the bank is still unset at this step.
 */
package com.zenbevio.secure.layout;

import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

/**
 * First page of the pay screen: the card number. Next sends the screen's handler
 * CreditCardPayView.MSG_SHOW_PANEL with data "tag" the number (obj the bank, null until chosen).
 */
public class FirstPayView {

    private final Handler handler;
    private final Activity activity;
    final EditText cardNoEdit;

    public FirstPayView(Activity activity, int containerId, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        LinearLayout form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        View container = activity.findViewById(containerId);
        // If the id does not resolve to a ViewGroup, the form is built but never attached or
        // shown.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(form);
        }
        cardNoEdit = new EditText(activity);
        cardNoEdit.setHint("请输入银行卡号");
        cardNoEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
        cardNoEdit.setSingleLine(true);
        form.addView(cardNoEdit);
        Button next = new Button(activity);
        next.setText("下一步");
        next.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                next();
            }
        });
        form.addView(next);
    }

    void next() {
        // Spaces are removed first, so "6222 0000 0000 0000" is checked as 16 digits.
        String cardNo = cardNoEdit.getText().toString().replaceAll(" ", "");
        // Only 12 to 19 digits pass; 11 digits or any letter shows the toast and sends nothing.
        if (!cardNo.matches("\\d{12,19}")) {
            Toast.makeText(activity, "请输入正确的银行卡号", Toast.LENGTH_SHORT).show();
            return;
        }
        // No obj is given, so the message's obj is null and the bank is left unchosen.
        Message msg = handler.obtainMessage(CreditCardPayView.MSG_SHOW_PANEL);
        Bundle data = new Bundle();
        data.putString("tag", cardNo);
        msg.setData(data);
        msg.sendToTarget();
    }

    public void reset() {
        // Clears only the field; a message already sent is not taken back.
        cardNoEdit.setText("");
    }
}
