/*
 * Lists banks as text rows, one per BankCardItem, showing the bank's name. The row whose code
 * equals the code set through setSelectedCode is painted orange and every other row dark gray. A
 * reused row is a TextView that gets its padding, text and color set again on each call, so no
 * earlier state carries over.
 */
package com.zenbevio.secure.adapter;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.zenbevio.secure.domain.BankCardItem;

import java.util.ArrayList;
import java.util.List;

/**
 * Rows of the bank list (BankCardItem): the bank's name, the selected one marked.
 */
public class BankListAdapter extends BaseAdapter {

    private final Context context;
    /**
     * Untyped list: getView casts each element to BankCardItem, so any other element fails there.
     */
    private List items;
    private String selectedCode;

    public BankListAdapter(Context context, List items) {
        this.context = context;
        // A null list becomes empty, so getCount returns 0 instead of failing.
        this.items = items != null ? items : new ArrayList();
    }

    public void setSelectedCode(String code) {
        this.selectedCode = code;
    }

    public String getSelectedCode() {
        return selectedCode;
    }

    /** Lets go of the list. */
    public void release() {
        // A new list is assigned rather than the old one cleared, so the list passed to the
        // constructor is not changed.
        items = new ArrayList();
    }

    @Override
    public int getCount() {
        return items.size();
    }

    @Override
    public Object getItem(int position) {
        return items.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        TextView row = convertView instanceof TextView ? (TextView) convertView : new TextView(context);
        // 12 dp converted to pixels, for example 24 px at a display density of 2.0.
        int pad = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 12, context.getResources().getDisplayMetrics());
        row.setPadding(pad, pad, pad, pad);
        BankCardItem item = (BankCardItem) items.get(position);
        row.setText(item.getName());
        // Matching is by code, not position; with no selected code set, no row is marked.
        boolean selected = selectedCode != null && selectedCode.equals(item.getCode());
        row.setTextColor(selected ? Color.rgb(0xff, 0x66, 0x00) : Color.DKGRAY);
        return row;
    }
}
