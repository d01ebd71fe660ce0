/*
 * Shows each bound BankCard as one dark gray text row: the bank name, a card kind word, and the
 * short card number. Bank logos sit in a map keyed by agreement number, which callers fill with
 * setBankIcon and read with getBankIcon. getView never reads that map. release empties both the
 * map and the list.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevio.secure.domain.BankCard;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Rows of the bound-card list: bank name, card kind and the card's last digits. Bank logos are
 * kept by agreement number once set.
 */
public class CardListAdapter extends BaseAdapter {

    private final Context context;
    private List<BankCard> cards;
    /**
     * Setting a logo again for the same agreement number replaces the earlier one.
     */
    private final Map<String, Bitmap> icons = new HashMap<String, Bitmap>();

    public CardListAdapter(Context context, List<BankCard> cards) {
        this.context = context;
        // A null list becomes empty, so the adapter shows no rows instead of failing.
        this.cards = cards != null ? cards : new ArrayList<BankCard>();
    }

    /** The logo kept for the card with this agreement number, or null. */
    public Bitmap getBankIcon(String agreementNo) {
        return icons.get(agreementNo);
    }

    public void setBankIcon(String agreementNo, Bitmap icon) {
        icons.put(agreementNo, icon);
    }

    /** Lets go of the logos and the list. */
    public void release() {
        icons.clear();
        // After release getCount returns 0 and every getBankIcon call returns null.
        cards = new ArrayList<BankCard>();
    }

    @Override
    public int getCount() {
        return cards.size();
    }

    @Override
    public Object getItem(int position) {
        return cards.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The row id is the card's own id rather than its position, so it follows the card if the
        // order changes.
        return cards.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 14, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        row.setTextColor(Color.DKGRAY);
        BankCard card = cards.get(position);
        // Only card type "0" reads as a debit card; any other value, null included, is shown as a
        // credit card.
        String kind = "0".equals(card.getCard_type()) ? "借记卡" : "信用卡";
        // Falls back to the full card number when no short number is set.
        String shortNo = card.getCard_no_short() != null ? card.getCard_no_short() : card.getCard_no();
        row.setText(card.getBank_name() + "  " + kind + "  " + shortNo);
        return row;
    }
}
