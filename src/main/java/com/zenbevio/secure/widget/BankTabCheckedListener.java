/*
 * Rebuilds the bank list when a tab is checked: it takes the matching list from the
 * BankCardCacheManager, replaces the dialog's adapter with a new one over it and keeps the bank
 * code that was selected.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.widget.RadioGroup;

import com.zenbevio.secure.R;
import com.zenbevio.secure.adapter.BankListAdapter;
import com.zenbevio.secure.domain.BankCardCacheManager;

/**
 * Debit / credit tabs of the bank list: shows the list of the chosen kind.
 */
class BankTabCheckedListener implements RadioGroup.OnCheckedChangeListener {

    private final LLBankListDailog dialog;
    private final BankCardCacheManager manager;
    private final Context context;

    BankTabCheckedListener(LLBankListDailog dialog, BankCardCacheManager manager, Context context) {
        this.dialog = dialog;
        this.manager = manager;
        this.context = context;
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Read before the old adapter is released so the selection survives the switch; null when
        // no adapter exists yet.
        String selected = dialog.bankadapter != null ? dialog.bankadapter.getSelectedCode() : null;
        // Any checked id other than the debit button gives the credit list.
        dialog.bank_list = checkedId == R.id.ll_debit_card_rbtn ? manager.getDebitList() : manager.getCreditList();
        if (dialog.bankadapter != null) {
            dialog.bankadapter.release();
        }
        // bank_list was set first, so row positions in BankItemClickListener index the list this
        // adapter shows.
        dialog.bankadapter = new BankListAdapter(context, dialog.bank_list);
        dialog.bankadapter.setSelectedCode(selected);
        dialog.bankListView.setAdapter(dialog.bankadapter);
    }
}
