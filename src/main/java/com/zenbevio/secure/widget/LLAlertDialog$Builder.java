/*
 * Collects dialog settings in a private LLAlertController$AlertParams and turns them into an
 * LLAlertDialog. Each setter writes one group of fields into P and returns this, so calls can be
 * chained. Nothing is built until create(). It makes a new dialog from P.mContext, lets P.apply
 * copy the content into the dialog's controller, then sets cancel and key handling on the dialog
 * itself. create() reads only P, so a base-class builder method not overridden here has no effect
 * on the result. show() is create() followed by Dialog.show().
 */
package com.zenbevio.secure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListAdapter;

public class LLAlertDialog$Builder extends AlertDialog.Builder
{
    /**
     * Holds every value the setters collect. It is made in the constructor from the same context
     * as the base builder and read by create(), possibly several times, since nothing here clears
     * it.
     */
    private final LLAlertController$AlertParams P;

    public LLAlertDialog$Builder(Context context)
    {
        super(context);
        this.P = new LLAlertController$AlertParams(context);
    }

    @Override
    public AlertDialog create()
    {
        // The theme comes from the one-argument LLAlertDialog constructor, which looks a style up
        // by name; this builder takes no theme parameter.
        LLAlertDialog dialog = new LLAlertDialog(this.P.mContext);
        // apply must fill the new dialog's controller before the dialog is shown, because
        // LLAlertDialog.onCreate builds its layout from that controller.
        this.P.apply(dialog.mAlert);
        // Cancelable and the cancel listener are set on every dialog, so a null mOnCancelListener
        // clears any listener. The key listener below is set only when one was given.
        dialog.setCancelable(this.P.mCancelable);
        dialog.setOnCancelListener(this.P.mOnCancelListener);
        if (this.P.mOnKeyListener != null) {
            dialog.setOnKeyListener(this.P.mOnKeyListener);
        }

        return dialog;
    }

    @Override
    public LLAlertDialog$Builder setAdapter(ListAdapter adapter, android.content.DialogInterface.OnClickListener listener)
    {
        // The adapter, cursor, items and single-choice setters all write mOnClickListener, so
        // whichever of them is called last sets the listener P holds.
        this.P.mAdapter = adapter;
        this.P.mOnClickListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setCancelable(boolean cancelable)
    {
        this.P.mCancelable = cancelable;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setCursor(Cursor cursor, android.content.DialogInterface.OnClickListener listener, String labelColumn)
    {
        // mLabelColumn names the cursor column used as each item's text. It is shared with the
        // cursor forms of the choice setters.
        this.P.mCursor = cursor;
        this.P.mLabelColumn = labelColumn;
        this.P.mOnClickListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setCustomTitle(View customTitleView)
    {
        this.P.mCustomTitleView = customTitleView;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setIcon(int iconId)
    {
        // The resource id and the Drawable form write different fields and neither clears the
        // other; which one shows is up to P.apply.
        this.P.mIconId = iconId;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setIcon(Drawable icon)
    {
        this.P.mIcon = icon;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setInverseBackgroundForced(boolean forceInverseBackground)
    {
        this.P.mForceInverseBackground = forceInverseBackground;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setItems(int itemsId, android.content.DialogInterface.OnClickListener listener)
    {
        // The text array is resolved at call time through P.mContext, so an unknown id throws here
        // rather than in create().
        this.P.mItems = this.P.mContext.getResources().getTextArray(itemsId);
        this.P.mOnClickListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setItems(CharSequence[] items, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mItems = items;
        this.P.mOnClickListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setMessage(int messageId)
    {
        // getText keeps any styling in the string resource, unlike getString.
        this.P.mMessage = this.P.mContext.getText(messageId);
        return this;
    }

    @Override
    public LLAlertDialog$Builder setMessage(CharSequence message)
    {
        this.P.mMessage = message;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setMultiChoiceItems(int itemsId, boolean[] checkedItems, android.content.DialogInterface.OnMultiChoiceClickListener listener)
    {
        // mCheckedItems is stored by reference, with one boolean per item in order. Nothing in
        // this builder resets mIsMultiChoice or clears mIsSingleChoice.
        this.P.mItems = this.P.mContext.getResources().getTextArray(itemsId);
        this.P.mOnCheckboxClickListener = listener;
        this.P.mCheckedItems = checkedItems;
        this.P.mIsMultiChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setMultiChoiceItems(Cursor cursor, String isCheckedColumn, String labelColumn, android.content.DialogInterface.OnMultiChoiceClickListener listener)
    {
        this.P.mCursor = cursor;
        this.P.mOnCheckboxClickListener = listener;
        // The cursor form reads checked state from the isCheckedColumn column instead of from a
        // boolean array.
        this.P.mIsCheckedColumn = isCheckedColumn;
        this.P.mLabelColumn = labelColumn;
        this.P.mIsMultiChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setMultiChoiceItems(CharSequence[] items, boolean[] checkedItems, android.content.DialogInterface.OnMultiChoiceClickListener listener)
    {
        this.P.mItems = items;
        this.P.mOnCheckboxClickListener = listener;
        this.P.mCheckedItems = checkedItems;
        this.P.mIsMultiChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setNegativeButton(int textId, android.content.DialogInterface.OnClickListener listener)
    {
        // Button text from a resource id is resolved at call time, like the title and message.
        this.P.mNegativeButtonText = this.P.mContext.getText(textId);
        this.P.mNegativeButtonListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setNegativeButton(CharSequence text, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mNegativeButtonText = text;
        this.P.mNegativeButtonListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setNeutralButton(int textId, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mNeutralButtonText = this.P.mContext.getText(textId);
        this.P.mNeutralButtonListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setNeutralButton(CharSequence text, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mNeutralButtonText = text;
        this.P.mNeutralButtonListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setOnCancelListener(android.content.DialogInterface.OnCancelListener onCancelListener)
    {
        this.P.mOnCancelListener = onCancelListener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setOnItemSelectedListener(AdapterView.OnItemSelectedListener listener)
    {
        this.P.mOnItemSelectedListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setOnKeyListener(DialogInterface.OnKeyListener onKeyListener)
    {
        // Stored here; create() installs it only when it is non-null.
        this.P.mOnKeyListener = onKeyListener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setPositiveButton(int textId, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mPositiveButtonText = this.P.mContext.getText(textId);
        this.P.mPositiveButtonListener = listener;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setPositiveButton(CharSequence text, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mPositiveButtonText = text;
        this.P.mPositiveButtonListener = listener;
        return this;
    }

    public LLAlertDialog$Builder setRecycleOnMeasureEnabled(boolean enabled)
    {
        // Only records the flag in P; its effect is decided by P.apply.
        this.P.mRecycleOnMeasure = enabled;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setSingleChoiceItems(int itemsId, int checkedItem, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mItems = this.P.mContext.getResources().getTextArray(itemsId);
        this.P.mOnClickListener = listener;
        // mCheckedItem is an item index stored as given, with no range check here.
        this.P.mCheckedItem = checkedItem;
        this.P.mIsSingleChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setSingleChoiceItems(Cursor cursor, int checkedItem, String labelColumn, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mCursor = cursor;
        this.P.mOnClickListener = listener;
        this.P.mCheckedItem = checkedItem;
        this.P.mLabelColumn = labelColumn;
        this.P.mIsSingleChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setSingleChoiceItems(ListAdapter adapter, int checkedItem, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mAdapter = adapter;
        this.P.mOnClickListener = listener;
        this.P.mCheckedItem = checkedItem;
        this.P.mIsSingleChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setSingleChoiceItems(CharSequence[] items, int checkedItem, android.content.DialogInterface.OnClickListener listener)
    {
        this.P.mItems = items;
        this.P.mOnClickListener = listener;
        this.P.mCheckedItem = checkedItem;
        this.P.mIsSingleChoice = true;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setTitle(int titleId)
    {
        this.P.mTitle = this.P.mContext.getText(titleId);
        return this;
    }

    @Override
    public LLAlertDialog$Builder setTitle(CharSequence title)
    {
        this.P.mTitle = title;
        return this;
    }

    @Override
    public LLAlertDialog$Builder setView(View view)
    {
        this.P.mView = view;
        // Clearing the flag marks any spacing values left in P by an earlier five-argument setView
        // as not to be used.
        this.P.mViewSpacingSpecified = false;
        return this;
    }


    public LLAlertDialog$Builder setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom)
    {
        this.P.mView = view;
        // Setting the flag tells P that the four spacing values below go with this view.
        this.P.mViewSpacingSpecified = true;
        this.P.mViewSpacingLeft = viewSpacingLeft;
        this.P.mViewSpacingTop = viewSpacingTop;
        this.P.mViewSpacingRight = viewSpacingRight;
        this.P.mViewSpacingBottom = viewSpacingBottom;
        return this;
    }

    @Override
    public AlertDialog show() {
        // Each call builds a new dialog from the same P, so repeated show() calls give separate
        // dialogs.
        AlertDialog dialog = create();
        dialog.show();
        return dialog;
    }
}
