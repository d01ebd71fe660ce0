package com.zenbevio.secure.helper;

import android.app.Activity;
import android.os.Handler;

import com.zenbevio.secure.domain.BankCard;
import com.zenbevio.secure.domain.BankCardItem;
import com.zenbevio.secure.layout.CreditCardPayView;

/**
 * The credit card form of PayVDate for a bound card whose validity must be entered again: the
 * card's bank and number are taken from the card, the rest is entered.
 */
public class CardPayHelper extends CreditCardPayView {

    private BankCard bankCard;

    public CardPayHelper(Activity activity, int containerId, Handler handler) {
        super(activity, containerId, handler);
    }

    /**
     * Bank, number, name, identity card and phone come from the card; validity and CVV2 stay empty
     * for the user to enter.
     */
    public void setBankCard(BankCard card) {
        this.bankCard = card;
        BankCardItem item = new BankCardItem();
        item.bankcode = card.getBank_code();
        item.bankname = card.getBank_name();
        item.card_type = card.getCard_type();
        item.bank_para = card.getPay_para();
        showCard(item, card.getCard_no());
        nameEdit.setText(card.getAcctname());
        idCardEdit.setText(card.getId_card());
        phoneEdit.setText(card.getBind_phone());
    }

    @Override
    public void reset() {
        super.reset();
        if (bankCard != null) {
            setBankCard(bankCard);
        }
    }
}
