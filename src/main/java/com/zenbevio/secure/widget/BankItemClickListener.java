/*
 * Handles a tap on a row of the bank list: the row's BankCardItem becomes the selected code, the
 * list dialog closes, then the dialog's listener gets the item.
 */
package com.zenbevio.secure.widget;

import android.view.View;
import android.widget.AdapterView;

import com.zenbevio.secure.domain.BankCardItem;

/**
 * A bank picked from the list: tells the listener and closes the list.
 */
class BankItemClickListener implements AdapterView.OnItemClickListener {

    private final LLBankListDailog dialog;

    BankItemClickListener(LLBankListDailog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // position indexes dialog.bank_list, which must be the list the current adapter shows;
        // BankTabCheckedListener replaces both together.
        BankCardItem item = (BankCardItem) dialog.bank_list.get(position);
        dialog.bankadapter.setSelectedCode(item.getCode());
        if (dialog.banklistDialog != null) {
            dialog.banklistDialog.dismiss();
        }
        if (dialog.mListener != null) {
            dialog.mListener.onSelect(item);
        }
    }
}
