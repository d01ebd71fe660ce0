/*
 * Dialog that keeps AlertDialog's public interface but hands title, message, icons, buttons,
 * custom views and key handling to its own LLAlertController. Each constructor creates the
 * controller once the window exists, and the setters forward to it. onCreate asks the controller
 * to install the content when the dialog is first created, so setters called before show() shape
 * the initial layout. LLAlertDialog$Builder fills the same controller through its params object
 * before showing.
 */
package com.zenbevio.secure.widget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Message;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

public class LLAlertDialog extends AlertDialog implements DialogInterface
{
    /**
     * Package-visible so LLAlertDialog$Builder can apply its params to it. It is set in every
     * constructor and never replaced.
     */
    LLAlertController mAlert;

    public LLAlertDialog(Context context)
    {
        // getIdentifier returns 0 when no style with this name exists in the app package, and that
        // 0 is passed on as the theme unchanged.
        this(context, context.getResources().getIdentifier("ll_stand_default_alertDialog", "style", context.getPackageName()));
    }

    protected LLAlertDialog(Context context, boolean cancelable, OnCancelListener cancelListener)
    {
        // Repeats the named-style lookup instead of chaining, then applies the cancel settings
        // before building the controller.
        super(context,
                context.getResources().getIdentifier("ll_stand_default_alertDialog", "style", context.getPackageName()));
        setCancelable(cancelable);
        setOnCancelListener(cancelListener);
        this.mAlert = new LLAlertController(context, this, getWindow());
    }

    protected LLAlertDialog(Context context, int theme)
    {
        super(context, theme);
        // Built after super, so getWindow() gives the controller this dialog's window.
        this.mAlert = new LLAlertController(context, this, getWindow());
    }

    @Override
    public Button getButton(int whichButton)
    {
        return this.mAlert.getButton(whichButton);
    }

    @Override
    public ListView getListView()
    {
        return this.mAlert.getListView();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        // The content comes only from the controller. Dialog calls onCreate once, when the dialog
        // is first created or shown.
        this.mAlert.installContent();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // The controller sees each key first; only keys it does not handle reach the default
        // Dialog handling.
        if (this.mAlert.onKeyDown(keyCode, event)) {
            return true;
        }

        return super.onKeyDown(keyCode, event);
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (this.mAlert.onKeyUp(keyCode, event)) {
            return true;
        }

        return super.onKeyUp(keyCode, event);
    }

    /**
     * An addition to AlertDialog that passes a background drawable straight to the controller.
     */
    public void setBackgroundStyle(Drawable customBG)
    {
        this.mAlert.setBackgroundStyle(customBG);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, android.content.DialogInterface.OnClickListener listener)
    {
        // A listener and a Message are alternatives, so the one not used is passed as null.
        this.mAlert.setButton(whichButton, text, listener, null);
    }

    @Override
    public void setButton(int whichButton, CharSequence text, Message msg)
    {
        this.mAlert.setButton(whichButton, text, null, msg);
    }

    @Override
    public void setCustomTitle(View customTitleView)
    {
        this.mAlert.setCustomTitle(customTitleView);
    }

    @Override
    public void setIcon(int resId)
    {
        this.mAlert.setIcon(resId);
    }

    @Override
    public void setIcon(Drawable icon)
    {
        this.mAlert.setIcon(icon);
    }

    @Override
    public void setInverseBackgroundForced(boolean forceInverseBackground)
    {
        this.mAlert.setInverseBackgroundForced(forceInverseBackground);
    }

    @Override
    public void setMessage(CharSequence message)
    {
        this.mAlert.setMessage(message);
    }

    public void setMessageIcon(int resId)
    {
        this.mAlert.setMessageIcon(resId);
    }

    public void setMessageIcon(Drawable icon)
    {
        this.mAlert.setMessageIcon(icon);
    }

    @Override
    public void setTitle(CharSequence title)
    {
        // super keeps the window's own title in step with the title the controller draws.
        super.setTitle(title);
        this.mAlert.setTitle(title);
    }

    @Override
    public void setView(View view)
    {
        this.mAlert.setView(view);
    }

    @Override
    public void setView(View view, int viewSpacingLeft, int viewSpacingTop, int viewSpacingRight, int viewSpacingBottom)
    {
        this.mAlert.setView(view, viewSpacingLeft, viewSpacingTop, viewSpacingRight, viewSpacingBottom);
    }
}
