/*
 * Shows a bank-selection dialog with debit and credit tabs, a list of banks from
 * BankCardCacheManager and a cancel button. showDialog picks the list from the current card's type
 * and builds a fresh BankListAdapter with the current bank code marked. It then inflates the popup
 * layout and hands tab, item and cancel handling to separate listener objects built with this
 * instance. Those listeners can reach the package-visible fields, so the fields are the state
 * shared with them. destroy() releases the adapter.
 */
package com.zenbevio.secure.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import com.zenbevio.secure.R;
import com.zenbevio.secure.adapter.BankListAdapter;
import com.zenbevio.secure.domain.BankCardCacheManager;
import com.zenbevio.secure.domain.BankCardItem;

import java.util.List;

public class LLBankListDailog {

    Dialog banklistDialog;

    List bank_list;

    BankListAdapter bankadapter;

    ListView bankListView;

    /**
     * A single callback slot: addListener replaces any earlier listener rather than adding
     * another.
     */
    LLBankListDailog$BankCardSelectListener mListener = null;
    private Dialog mDialog;

    public void addListener(LLBankListDailog$BankCardSelectListener l) {
        mListener = l;
    }

    /**
     * Only releases the adapter; it neither dismisses banklistDialog nor clears mListener.
     */
    public void destroy() {
        if (bankadapter != null) {
            bankadapter.release();
        }
    }

    public void showDialog(final Context context, BankCardItem currItem) {
        final BankCardCacheManager bankCardManager = BankCardCacheManager.get(context.getApplicationContext());
        int isCredit = 0;
        // 当前选中的银行事件处理
        if (null == currItem) {
            // With no current card, an item with an empty bank code and the credit type is used,
            // so the credit list opens.
            currItem = new BankCardItem();
            currItem.bankcode = "";
            currItem.card_type = "1"; // 默认为信用卡
        }
        // card_type "1" selects the credit list; anything else, including null, selects the debit
        // list. For example, "2" loads getDebitList() and checks the debit tab below.
        if ("1".equals(currItem.card_type)) { // 信用卡
            isCredit = 1;
        }
        String currentBankCode = currItem.getCode();// 当前默认bankID
        System.out.println("======item====:" + currItem.getCode());
        if (isCredit == 0) {
            bank_list = bankCardManager.getDebitList();
        } else {
            bank_list = bankCardManager.getCreditList();
        }
        // An adapter left from an earlier showDialog call is released before it is replaced.
        if (bankadapter != null) {
            bankadapter.release();
        }
        bankadapter = new BankListAdapter(context, bank_list);
        bankadapter.setSelectedCode(currentBankCode);
        bankadapter.notifyDataSetChanged();

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        View layout = inflater.inflate(R.layout.ll_stand_bank_list_popview, null);

        // Only the debit case checks a button here; for credit, the tab the layout checks by
        // default stays.
        if (isCredit == 0) {
            RadioButton rbt = (RadioButton) layout.findViewById(R.id.ll_debit_card_rbtn);
            rbt.setChecked(true);
        }

        RadioGroup radioGroup = (RadioGroup) layout.findViewById(R.id.ll_card_tab_rg);
        radioGroup.setOnCheckedChangeListener(new BankTabCheckedListener(this, bankCardManager,
                context));

        bankListView = (ListView) layout.findViewById(R.id.ll_bank_list_view);
        bankListView.setAdapter(bankadapter);
        bankListView.setDivider(null);
        bankListView.setOnItemClickListener(new BankItemClickListener(this));

        // Each call creates and shows a new Dialog and overwrites banklistDialog.
        banklistDialog = new Dialog(context, R.style.ll_stand_accredit_popupwindow_Dialog);
        banklistDialog.setContentView(layout);
        banklistDialog.show();

        Button btn_cancel = (Button) layout.findViewById(R.id.ll_button_cancel);
        // The cancel listener gets the bank code that was current when the dialog opened.
        btn_cancel.setOnClickListener(new BankCancelClickListener(this, currentBankCode));
    }
}
