package com.zenbevio.secure.layout;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputType;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.BankCardItem;
import com.zenbevio.secure.util.IdCardValidator;
import com.zenbevio.secure.util.MobileValidator;
import com.zenbevio.secure.util.NetworkUtils;

/**
 * The card form of the pay screen for a credit card: the chosen bank and card number, the
 * holder's name, identity card and bank mobile number, and the card's validity (MMYY) and CVV2.
 * It fills the container with the given id. Its events go to the screen's handler: MSG_CHOOSE_BANK
 * (obj the current bank, data "tag" the card number) when the bank is tapped, MSG_SUBMIT (obj the
 * filled BankCard) when the form is complete and pay is tapped.
 */
public class CreditCardPayView {

    /**
     * All three codes reach the screen's handler alongside its other messages, so they must stay
     * distinct from them.
     */
    public static final int MSG_CHOOSE_BANK = 101;
    public static final int MSG_SUBMIT = 102;
    public static final int MSG_SHOW_PANEL = 103;

    protected final Activity activity;
    protected final Handler handler;
    protected final LinearLayout form;
    protected BankCardItem bank;
    /**
     * Never null: showCard and reset store "" instead, and spaces are removed.
     */
    protected String cardNo = "";

    protected final TextView bankText;
    protected final EditText nameEdit;
    protected final EditText idCardEdit;
    protected final EditText phoneEdit;
    protected final EditText validEdit;
    protected final EditText cvv2Edit;
    protected final Button payButton;

    public CreditCardPayView(Activity activity, int containerId, Handler handler) {
        this.activity = activity;
        this.handler = handler;
        View container = activity.findViewById(containerId);
        form = new LinearLayout(activity);
        form.setOrientation(LinearLayout.VERTICAL);
        // Without a ViewGroup at that id, the form is built but never shown.
        if (container instanceof ViewGroup) {
            ((ViewGroup) container).addView(form);
        }
        bankText = new TextView(activity);
        bankText.setTextColor(Color.DKGRAY);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, activity.getResources().getDisplayMetrics());
        bankText.setPadding(pad, pad, pad, pad);
        bankText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // bank is null until one is chosen; the number travels in the data so the bank
                // screen can return it.
                Message msg = CreditCardPayView.this.handler.obtainMessage(MSG_CHOOSE_BANK, bank);
                Bundle data = new Bundle();
                data.putString("tag", cardNo);
                msg.setData(data);
                msg.sendToTarget();
            }
        });
        form.addView(bankText);
        nameEdit = addField("持卡人姓名", InputType.TYPE_CLASS_TEXT);
        idCardEdit = addField("身份证号", InputType.TYPE_CLASS_TEXT);
        phoneEdit = addField("银行预留手机号", InputType.TYPE_CLASS_PHONE);
        validEdit = addField("有效期(月月年年)", InputType.TYPE_CLASS_NUMBER);
        cvv2Edit = addField("卡背面后三位", InputType.TYPE_CLASS_NUMBER);
        payButton = new Button(activity);
        payButton.setText("支付");
        payButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                submit();
            }
        });
        form.addView(payButton);
        // isCredit is called while the superclass is still being constructed. An override must
        // therefore not read subclass fields, which are unset at that point.
        if (!isCredit()) {
            validEdit.setVisibility(View.GONE);
            cvv2Edit.setVisibility(View.GONE);
        }
    }

    private EditText addField(String hint, int inputType) {
        EditText edit = new EditText(activity);
        edit.setHint(hint);
        edit.setInputType(inputType);
        edit.setSingleLine(true);
        form.addView(edit);
        return edit;
    }

    /** Whether validity and CVV2 are asked for. */
    protected boolean isCredit() {
        return true;
    }

    /** Shows the form for a card number at the chosen bank (null: not chosen yet). */
    public void showCard(BankCardItem bank, String cardNo) {
        this.bank = bank;
        // For example, "1234 5678" is stored as "12345678", and null is stored as "".
        this.cardNo = cardNo == null ? "" : cardNo.replaceAll(" ", "");
        String bankName = bank == null ? "请选择银行" : bank.getName();
        bankText.setText(bankName + "  " + NetworkUtils.formatBankCard(this.cardNo));
    }

    /** Empties the form. */
    public void reset() {
        bank = null;
        cardNo = "";
        bankText.setText("");
        nameEdit.setText("");
        idCardEdit.setText("");
        phoneEdit.setText("");
        validEdit.setText("");
        cvv2Edit.setText("");
        // The pay button is enabled again in case the screen turned it off.
        payButton.setEnabled(true);
    }

    /** Lets go of what the form holds. */
    public void release() {
        // Drops queued choose-bank and submit messages; MSG_SHOW_PANEL is left as it is.
        handler.removeMessages(MSG_CHOOSE_BANK);
        handler.removeMessages(MSG_SUBMIT);
    }

    private String text(EditText e) {
        // Removes every space, including inner ones.
        return e.getText().toString().replaceAll(" ", "");
    }

    /** The first problem with the form's content, or null. */
    protected String validate() {
        // Checks follow the form's order, so the earliest bad field is the one reported.
        if (bank == null) {
            return "请选择银行";
        }
        if (NetworkUtils.isEmpty(text(nameEdit))) {
            return "请输入持卡人姓名";
        }
        if (!IdCardValidator.getInstance().isValid(text(idCardEdit))) {
            return "请输入有效的身份证号码";
        }
        if (!MobileValidator.isValid(text(phoneEdit))) {
            return "请输入有效的手机号码";
        }
        if (isCredit()) {
            // MMYY with month 01 to 12. "0927" passes; "1327" and "927" fail.
            if (!text(validEdit).matches("(0[1-9]|1[0-2])\\d{2}")) {
                return "请输入有效期";
            }
            // Exactly three digits.
            if (!text(cvv2Edit).matches("\\d{3}")) {
                return "请输入卡背面后三位数字";
            }
        }
        return null;
    }

    /** The card the form describes. */
    protected BankCard toBankCard() {
        // In this class it runs only after validate returned null, so bank is set.
        BankCard card = new BankCard();
        card.setCard_no(cardNo);
        card.setCard_no_short(NetworkUtils.maskCardNo(cardNo));
        card.setBank_code(bank.getCode());
        card.setBank_name(bank.getName());
        card.setCard_type(bank.getCardType());
        card.setPay_para(bank.getBankPara());
        // Trimmed rather than stripped, so spaces inside a name are kept.
        card.setAcctname(nameEdit.getText().toString().trim());
        card.setId_card(text(idCardEdit));
        card.setBind_phone(text(phoneEdit));
        // A debit form leaves validity and CVV2 unset on the card.
        if (isCredit()) {
            card.setCredit_valid(text(validEdit));
            card.setCredit_cv2_code(text(cvv2Edit));
        }
        return card;
    }

    void submit() {
        String problem = validate();
        if (problem != null) {
            Toast.makeText(activity, problem, Toast.LENGTH_SHORT).show();
            return;
        }
        handler.obtainMessage(MSG_SUBMIT, toBankCard()).sendToTarget();
    }
}
