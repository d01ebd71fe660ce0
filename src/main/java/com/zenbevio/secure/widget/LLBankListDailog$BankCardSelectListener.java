/*
 * Callback for the bank card a user picks from LLBankListDailog's list.
 */
package com.zenbevio.secure.widget;

import com.zenbevio.secure.domain.BankCardItem;

public interface LLBankListDailog$BankCardSelectListener {

    public void onSelect(BankCardItem item);
}
