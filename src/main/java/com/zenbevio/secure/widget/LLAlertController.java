/*
 * Collects an alert's parts through setters and turns them into views only in installContent: a
 * vertical layout of title, scrollable message, list, custom view and a row of equal-width
 * buttons, set as the window's content. The three button slots are indexed 0 positive, 1 neutral,
 * 2 negative. A listener given to setButton is wrapped in a Message for the main-thread handler,
 * which calls it back with the dialog and the button constant; each click also posts a dismissal
 * on that handler. Setters therefore take effect only if called before installContent, and
 * getButton returns null until then.
 */
package com.zenbevio.secure.widget;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;

/**
 * Builds and runs the content of an LLAlertDialog: title (with icon), message (with icon), a
 * custom view or a list, and up to three buttons (positive, neutral, negative). A button click
 * calls its listener (or sends its message) and dismisses the dialog.
 */
public class LLAlertController {

    private final Context mContext;
    private final DialogInterface mDialogInterface;
    private final Window mWindow;

    private CharSequence mTitle;
    private View mCustomTitleView;
    private int mIconId = 0;
    private Drawable mIcon;
    private CharSequence mMessage;
    private int mMessageIconId = 0;
    private Drawable mMessageIcon;
    private View mView;
    private boolean mViewSpacingSpecified = false;
    private int mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom;
    private Drawable mBackground;
    /**
     * Read by installContent: the list is added only when both the view and the adapter are
     * non-null, and a checked item of -1 means no row is checked.
     */
    ListView mListView;
    ListAdapter mAdapter;
    int mCheckedItem = -1;

    /**
     * The three arrays share the slot index from index(); a slot whose text is null gets no
     * button.
     */
    private final CharSequence[] mButtonText = new CharSequence[3];
    private final Message[] mButtonMessage = new Message[3];
    private final Button[] mButtons = new Button[3];

    /**
     * Runs on the main looper, so listener callbacks run on the UI thread whatever thread sends
     * the message; msg.what carries the button constant, and objects that are not OnClickListener
     * are ignored.
     */
    private final Handler mHandler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            if (msg.obj instanceof DialogInterface.OnClickListener) {
                ((DialogInterface.OnClickListener) msg.obj).onClick(mDialogInterface, msg.what);
            }
        }
    };

    public LLAlertController(Context context, DialogInterface di, Window window) {
        mContext = context;
        mDialogInterface = di;
        mWindow = window;
    }

    /**
     * Maps BUTTON_POSITIVE (-1), BUTTON_NEUTRAL (-3) and BUTTON_NEGATIVE (-2) to slots; any other
     * value, such as 0, throws.
     */
    private static int index(int whichButton) {
        switch (whichButton) {
        case DialogInterface.BUTTON_POSITIVE:
            return 0;
        case DialogInterface.BUTTON_NEUTRAL:
            return 1;
        case DialogInterface.BUTTON_NEGATIVE:
            return 2;
        default:
            throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * The reverse of index(), so installContent can hand each slot's button its constant.
     */
    private static final int[] WHICH = { DialogInterface.BUTTON_POSITIVE, DialogInterface.BUTTON_NEUTRAL,
            DialogInterface.BUTTON_NEGATIVE };

    public void setButton(int whichButton, CharSequence text, DialogInterface.OnClickListener listener, Message msg) {
        // A given message wins over the listener; with neither, the message stays null and the
        // button only dismisses.
        if (msg == null && listener != null) {
            msg = mHandler.obtainMessage(whichButton, listener);
        }
        int i = index(whichButton);
        mButtonText[i] = text;
        mButtonMessage[i] = msg;
    }

    /**
     * Null before installContent or for a slot without text; an unknown constant throws.
     */
    public Button getButton(int whichButton) {
        return mButtons[index(whichButton)];
    }

    public ListView getListView() {
        return mListView;
    }

    public void setTitle(CharSequence title) {
        mTitle = title;
    }

    public void setCustomTitle(View customTitleView) {
        mCustomTitleView = customTitleView;
    }

    public void setMessage(CharSequence message) {
        mMessage = message;
    }

    public void setIcon(int resId) {
        mIconId = resId;
    }

    public void setIcon(Drawable icon) {
        mIcon = icon;
    }

    public void setMessageIcon(int resId) {
        mMessageIconId = resId;
    }

    public void setMessageIcon(Drawable icon) {
        mMessageIcon = icon;
    }

    public void setInverseBackgroundForced(boolean forceInverseBackground) {
        // one background for both cases
    }

    public void setBackgroundStyle(Drawable customBG) {
        mBackground = customBG;
    }

    public void setView(View view) {
        mView = view;
        // Clears the flag so spacing from an earlier setView call is not applied to this view.
        mViewSpacingSpecified = false;
    }

    public void setView(View view, int left, int top, int right, int bottom) {
        mView = view;
        mViewSpacingSpecified = true;
        mViewSpacingLeft = left;
        mViewSpacingTop = top;
        mViewSpacingRight = right;
        mViewSpacingBottom = bottom;
    }

    public boolean onKeyDown(int keyCode, KeyEvent event) {
        return false;
    }

    public boolean onKeyUp(int keyCode, KeyEvent event) {
        return false;
    }

    private int dip(float v) {
        // Converts dp to pixels, truncating: 12 dp at density 2 gives 24 px.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, v, mContext.getResources().getDisplayMetrics());
    }

    /**
     * A drawable wins over a resource id; with no drawable and id 0 the result is null, so the
     * TextView shows no icon.
     */
    private Drawable drawable(int id, Drawable d) {
        if (d != null) {
            return d;
        }
        return id != 0 ? mContext.getResources().getDrawable(id) : null;
    }

    /** Puts the built content into the dialog's window. */
    public void installContent() {
        LinearLayout root = new LinearLayout(mContext);
        root.setOrientation(LinearLayout.VERTICAL);
        if (mBackground != null) {
            root.setBackgroundDrawable(mBackground);
        } else {
            root.setBackgroundColor(Color.WHITE);
        }
        int pad = dip(12);
        // A custom title view replaces the text title and its icon; a null or empty title gives no
        // title row.
        if (mCustomTitleView != null) {
            root.addView(mCustomTitleView);
        } else if (mTitle != null && mTitle.length() > 0) {
            TextView title = new TextView(mContext);
            title.setText(mTitle);
            title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
            title.setTextColor(Color.BLACK);
            title.setPadding(pad, pad, pad, pad);
            title.setCompoundDrawablesWithIntrinsicBounds(drawable(mIconId, mIcon), null, null, null);
            title.setCompoundDrawablePadding(dip(6));
            root.addView(title);
        }
        if (mMessage != null) {
            // Wrapping the message in a ScrollView lets text longer than the space scroll.
            ScrollView scroll = new ScrollView(mContext);
            TextView message = new TextView(mContext);
            message.setText(mMessage);
            message.setTextColor(Color.DKGRAY);
            message.setPadding(pad, pad, pad, pad);
            message.setGravity(Gravity.CENTER_VERTICAL);
            message.setCompoundDrawablesWithIntrinsicBounds(drawable(mMessageIconId, mMessageIcon), null, null, null);
            message.setCompoundDrawablePadding(dip(6));
            scroll.addView(message);
            root.addView(scroll);
        }
        if (mListView != null && mAdapter != null) {
            mListView.setAdapter(mAdapter);
            // A checked item above -1 is marked and scrolled into view.
            if (mCheckedItem > -1) {
                mListView.setItemChecked(mCheckedItem, true);
                mListView.setSelection(mCheckedItem);
            }
            // Height 0 with weight 1 lets the list take the height left over by the other rows.
            root.addView(mListView, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1));
        }
        if (mView != null) {
            // Padding is set only when setView was given spacing, so the view otherwise keeps its
            // own.
            if (mViewSpacingSpecified) {
                mView.setPadding(mViewSpacingLeft, mViewSpacingTop, mViewSpacingRight, mViewSpacingBottom);
            }
            root.addView(mView);
        }
        LinearLayout bar = new LinearLayout(mContext);
        bar.setOrientation(LinearLayout.HORIZONTAL);
        boolean any = false;
        for (int i = 0; i < 3; i++) {
            // Null is stored for slots without text so getButton matches the latest build; calling
            // installContent again builds new buttons.
            if (mButtonText[i] == null) {
                mButtons[i] = null;
                continue;
            }
            any = true;
            final int which = WHICH[i];
            final Message msg = mButtonMessage[i];
            Button button = new Button(mContext);
            button.setText(mButtonText[i]);
            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (msg != null) {
                        // A copy is sent because a Message handed to a queue is recycled after
                        // handling; the stored one stays usable for every later click.
                        Message.obtain(msg).sendToTarget();
                    }
                    // Posting the dismissal instead of calling it queues it behind the click
                    // message, so a listener on this handler runs before the dialog closes.
                    mHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            mDialogInterface.dismiss();
                        }
                    });
                }
            });
            mButtons[i] = button;
            // Width 0 with weight 1 gives every shown button an equal share of the row.
            bar.addView(button, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        // With no button text at all the button row is left out.
        if (any) {
            root.addView(bar);
        }
        mWindow.setContentView(root);
    }
}
