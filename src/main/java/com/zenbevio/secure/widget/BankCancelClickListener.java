package com.zenbevio.secure.widget;

import android.view.View;

/**
 * Cancel button of the bank list: closes it and keeps the bank that was chosen when it opened.
 */
class BankCancelClickListener implements View.OnClickListener {

    private final LLBankListDailog dialog;
    private final String bankCode;

    BankCancelClickListener(LLBankListDailog dialog, String bankCode) {
        this.dialog = dialog;
        this.bankCode = bankCode;
    }

    @Override
    public void onClick(View v) {
        if (dialog.bankadapter != null) {
            // Puts back the bank chosen when the list opened, so cancelling keeps the earlier
            // choice.
            dialog.bankadapter.setSelectedCode(bankCode);
        }
        if (dialog.banklistDialog != null) {
            dialog.banklistDialog.dismiss();
        }
    }
}
