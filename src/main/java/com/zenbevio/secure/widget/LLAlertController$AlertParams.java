/*
 * Holds every setting a dialog builder gathers in public fields. In apply it copies them onto an
 * LLAlertController in a fixed order: title or custom title, message, the three buttons,
 * background, then a list and a custom view. The list is built only when items, a cursor or an
 * adapter was set. createListView picks the adapter and row layout, restores checked rows, and
 * hands the ListView, adapter and checked index to the controller through its fields. Clicks on
 * list rows reach the stored listeners with a null dialog argument.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.SimpleCursorAdapter;

/**
 * What an LLAlertDialog$Builder collects; apply hands it to the dialog's LLAlertController.
 */
public class LLAlertController$AlertParams {

    public final Context mContext;
    /**
     * 0 means no icon resource; only positive ids are applied.
     */
    public int mIconId = 0;
    public Drawable mIcon;
    public CharSequence mTitle;
    public View mCustomTitleView;
    public CharSequence mMessage;
    public CharSequence mPositiveButtonText;
    public DialogInterface.OnClickListener mPositiveButtonListener;
    public CharSequence mNegativeButtonText;
    public DialogInterface.OnClickListener mNegativeButtonListener;
    public CharSequence mNeutralButtonText;
    public DialogInterface.OnClickListener mNeutralButtonListener;
    public boolean mCancelable = true;
    public DialogInterface.OnCancelListener mOnCancelListener;
    public DialogInterface.OnKeyListener mOnKeyListener;
    public CharSequence[] mItems;
    public ListAdapter mAdapter;
    public DialogInterface.OnClickListener mOnClickListener;
    public View mView;
    public int mViewSpacingLeft;
    public int mViewSpacingTop;
    public int mViewSpacingRight;
    public int mViewSpacingBottom;
    public boolean mViewSpacingSpecified = false;
    public boolean[] mCheckedItems;
    public boolean mIsMultiChoice;
    public boolean mIsSingleChoice;
    /**
     * -1 means no row starts checked in single-choice mode; the value is copied to the controller
     * unchanged.
     */
    public int mCheckedItem = -1;
    public DialogInterface.OnMultiChoiceClickListener mOnCheckboxClickListener;
    public Cursor mCursor;
    public String mLabelColumn;
    public String mIsCheckedColumn;
    public boolean mForceInverseBackground;
    public AdapterView.OnItemSelectedListener mOnItemSelectedListener;
    public boolean mRecycleOnMeasure = true;

    public LLAlertController$AlertParams(Context context) {
        mContext = context;
    }

    public void apply(final LLAlertController dialog) {
        if (mCustomTitleView != null) {
            // A custom title view replaces the title text and both icons, which are then ignored.
            dialog.setCustomTitle(mCustomTitleView);
        } else {
            if (mTitle != null) {
                dialog.setTitle(mTitle);
            }
            if (mIcon != null) {
                dialog.setIcon(mIcon);
            }
            // Applied after the drawable, so when both are set the controller gets the resource id
            // last.
            if (mIconId > 0) {
                dialog.setIcon(mIconId);
            }
        }
        if (mMessage != null) {
            dialog.setMessage(mMessage);
        }
        if (mPositiveButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, mPositiveButtonText, mPositiveButtonListener, null);
        }
        if (mNegativeButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, mNegativeButtonText, mNegativeButtonListener, null);
        }
        if (mNeutralButtonText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEUTRAL, mNeutralButtonText, mNeutralButtonListener, null);
        }
        dialog.setInverseBackgroundForced(mForceInverseBackground);
        // Inside createListView the adapter comes first, then the cursor, then items, whatever
        // else is set.
        if (mItems != null || mCursor != null || mAdapter != null) {
            createListView(dialog);
        }
        if (mView != null) {
            if (mViewSpacingSpecified) {
                dialog.setView(mView, mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            } else {
                dialog.setView(mView);
            }
        }
    }

    private void createListView(final LLAlertController dialog) {
        final ListView listView = new ListView(mContext);
        ListAdapter adapter;
        // The row layout follows the choice mode, with multiple choice taking precedence over
        // single choice and plain text rows otherwise; a caller-supplied adapter does not use it.
        int rowLayout = mIsMultiChoice ? android.R.layout.simple_list_item_multiple_choice
                : mIsSingleChoice ? android.R.layout.simple_list_item_single_choice : android.R.layout.simple_list_item_1;
        if (mAdapter != null) {
            adapter = mAdapter;
        } else if (mCursor != null) {
            // Shows only mLabelColumn in text1; flags 0 registers no content observer on the
            // cursor.
            adapter = new SimpleCursorAdapter(mContext, rowLayout, mCursor, new String[] { mLabelColumn },
                    new int[] { android.R.id.text1 }, 0);
        } else {
            adapter = new ArrayAdapter<CharSequence>(mContext, rowLayout, android.R.id.text1, mItems) {
                @Override
                public View getView(int position, View convertView, ViewGroup parent) {
                    View view = super.getView(position, convertView, parent);
                    // Rows are checked again as they are drawn, so a recycled or newly shown row
                    // reflects mCheckedItems; the index check keeps a shorter array from throwing.
                    if (mIsMultiChoice && mCheckedItems != null && position < mCheckedItems.length
                            && mCheckedItems[position]) {
                        listView.setItemChecked(position, true);
                    }
                    return view;
                }
            };
        }
        if (mIsMultiChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
        } else if (mIsSingleChoice) {
            listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
        }
        dialog.mAdapter = adapter;
        dialog.mCheckedItem = mCheckedItem;
        // Also checks every row up front, so the list's checked state exists even for rows not yet
        // drawn.
        if (mIsMultiChoice && mCheckedItems != null) {
            for (int i = 0; i < mCheckedItems.length; i++) {
                listView.setItemChecked(i, mCheckedItems[i]);
            }
        }
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, android.view.View v, int position, long id) {
                if (mIsMultiChoice) {
                    if (mCheckedItems != null && position < mCheckedItems.length) {
                        // The caller's array is updated in place, so it holds the user's ticks
                        // after the dialog closes.
                        mCheckedItems[position] = listView.isItemChecked(position);
                    }
                    if (mOnCheckboxClickListener != null) {
                        // The dialog argument is null in both callbacks, so listeners cannot use
                        // it to dismiss the dialog.
                        mOnCheckboxClickListener.onClick(null, position, listView.isItemChecked(position));
                    }
                } else if (mOnClickListener != null) {
                    mOnClickListener.onClick(null, position);
                }
            }
        });
        if (mOnItemSelectedListener != null) {
            listView.setOnItemSelectedListener(mOnItemSelectedListener);
        }
        // The controller receives the list only through this field; nothing here adds it to a
        // layout.
        dialog.mListView = listView;
    }
}
