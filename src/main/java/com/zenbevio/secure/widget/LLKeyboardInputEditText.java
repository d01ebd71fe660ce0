/*
 * EditText that never uses the system soft keyboard and instead drives an LLKeyboardView placed in
 * the hosting Activity's layout. Its input type is forced to TYPE_NULL. On focus or finger-up it
 * hides the system keyboard, finds the keyboard view by resource name, loads it with an XML
 * keyboard, attaches its key listener and makes it visible; losing focus hides it again. Key
 * presses come back through KeyboardActionListener, which edits this field's text at the current
 * selection. The keyboard steps run only when getContext() is itself an Activity that is not
 * finishing.
 */
package com.zenbevio.secure.widget;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.inputmethodservice.Keyboard;
import android.inputmethodservice.KeyboardView;
import android.os.Build;
import android.text.InputFilter;
import android.text.InputType;
import android.text.method.KeyListener;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.zenbevio.secure.R;

import java.lang.reflect.Method;

public class LLKeyboardInputEditText extends InputEditText {

    /**
     * Holds the key listener that setInputType saw when it also implements InputFilter; this class
     * only stores it.
     */
    InputFilter mFilter;
    TransformationMethod mPasswordMethod;

    /**
     * Resource names, not ids, resolved at run time in the app package with getIdentifier.
     */
    private static final String KEYBORDXML_ID = "ll_idcard_keyboard";
    private static final String KEYBORDVIEW_ID = "ll_keyboardview";

    public static final String TAG = "IdCardInputEditText";

    private static final int VIEWTYPE_IDCARD = 2;

    int viewType;
    /**
     * Looked up on focus or finger-up until the lookup succeeds, then kept. While it is null,
     * showing and hiding do nothing and the next event retries the lookup.
     */
    LLKeyboardView mLLKeyboardView = null;

    public LLKeyboardInputEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        mPasswordMethod = PasswordTransformationMethod.getInstance();
        final TypedArray attributes = context.obtainStyledAttributes(attrs, R.styleable.InputEditText);
        // Reads an integer attribute of the InputEditText styleable by index, with 0 when it is
        // absent. Only this constructor sets viewType.
        viewType = attributes.getInteger(6, 0);
        attributes.recycle();
        init();
    }

    public LLKeyboardInputEditText(Context context) {
        super(context);
        mPasswordMethod = PasswordTransformationMethod.getInstance();
        init();
    }

    public LLKeyboardInputEditText(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        mPasswordMethod = PasswordTransformationMethod.getInstance();
        init();
    }

    private void closeSoftInput() {
        // 关闭系统键盘
        ((InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(
                this.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);

        // 通过反射调用setShowSoftInputOnFocus(false)，获取焦点时不弹出系统键盘
        try {
            // setShowSoftInputOnFocus is a public TextView method from API 21, and getMethod finds
            // it through the class hierarchy. On older platforms the NoSuchMethodException is
            // swallowed, so only the hide above takes effect.
            final Method method = this.getClass().getMethod("setShowSoftInputOnFocus", new Class[] { boolean.class });
            method.setAccessible(true);
            method.invoke(this, false);
        }
        catch (final Exception e) {// 不执行反射方法
        }
    }

    private void init() {
        // Long-press is disabled and the input type cleared; setInputType below forces TYPE_NULL
        // whatever is requested.
        setLongClickable(false);
        setInputType(InputType.TYPE_NULL);
    }

    final void showSoftInput(View v) {
        // Asks for the system keyboard with SHOW_IMPLICIT for the given view, and does nothing
        // without a context.
        Context context = getContext();
        if (context != null) {
            ((InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(v,
                    InputMethodManager.SHOW_IMPLICIT);
        }
    }

    public void hideCustomSoftInput() {
        if (mLLKeyboardView != null) {
            mLLKeyboardView.setVisibility(View.GONE);
        }
    }

    /**
     * This field initializer runs after the superclass constructor. The listener is reattached to
     * the keyboard view on every show, so with several such fields keys go to the one shown most
     * recently.
     */
    private KeyboardView.OnKeyboardActionListener mOnKeyboardActionListener = new KeyboardActionListener(this);

    @Override
    public boolean onCheckIsTextEditor() {
        // Before Honeycomb the TextView answer is kept; from Honeycomb on the field always reports
        // itself as a text editor, despite its TYPE_NULL input type.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB) {
            return super.onCheckIsTextEditor();
        }
        return true;
    }

    @Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
        Context context = getContext();

        // A context that is not itself an Activity, such as a wrapper, skips the whole custom
        // keyboard.
        if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
            if (null == mLLKeyboardView) {
                // The same lazy lookup appears in onTouchEvent, so renaming either resource means
                // changing both places.
                int id = getResources().getIdentifier(KEYBORDVIEW_ID, "id", context.getPackageName());
                mLLKeyboardView = (LLKeyboardView) ((Activity) context).findViewById(id);
                if (mLLKeyboardView != null) {
                    int xmlId = getResources().getIdentifier(KEYBORDXML_ID, "xml", context.getPackageName());
                    Keyboard keyboard = new Keyboard(context, xmlId);
                    mLLKeyboardView.setKeyboard(keyboard);
                    mLLKeyboardView.setEnabled(true);
                    // Key preview popups are turned off.
                    mLLKeyboardView.setPreviewEnabled(false);
                }
            }
            if (focused) {
                // The system keyboard is hidden before the custom one appears, so the two are not
                // shown together.
                closeSoftInput();
                showCustomSoftInput();
            }
            else {
                hideCustomSoftInput();
            }
        }
    }

    // 抬起手指时关闭系统键盘并显示自定义键盘
    @Override
    public boolean onTouchEvent(MotionEvent event) {
    	// super runs first so normal touch handling happens, and its result is returned unchanged.
    	boolean result =  super.onTouchEvent(event);
    	int action = event.getAction();
        if (action == MotionEvent.ACTION_UP) {
            // Hides the system keyboard on every finger-up, even when the Activity check below
            // fails.
            closeSoftInput();
            Context context = getContext();
            if (context != null && context instanceof Activity && !((Activity) context).isFinishing()) {
                
            	if(null == mLLKeyboardView) {
                    int id = getResources().getIdentifier(KEYBORDVIEW_ID, "id", context.getPackageName());
                    mLLKeyboardView = (LLKeyboardView) ((Activity) context).findViewById(id);
                    if (mLLKeyboardView != null) {
                        int xmlId = getResources().getIdentifier(KEYBORDXML_ID, "xml", context.getPackageName());
                        Keyboard keyboard = new Keyboard(context, xmlId);
                        mLLKeyboardView.setKeyboard(keyboard);
                        mLLKeyboardView.setEnabled(true);
                        mLLKeyboardView.setPreviewEnabled(false);
                    }
                }
                showCustomSoftInput();
            }
        }
        return result;
    }

    
    @Override
    public void setInputType(int type) {
        // Whatever type is requested, including one from XML attributes, the field ends up
        // TYPE_NULL. The current key listener is kept in mFilter first if it is an InputFilter.
        final KeyListener input = getKeyListener();
        if (input != null && input instanceof InputFilter) {
            mFilter=(InputFilter) input;
        }
        super.setInputType(InputType.TYPE_NULL);
    }
    
    public void showCustomSoftInput() {
        if (mLLKeyboardView != null) {
            // The listener is set before the view becomes visible, so the first key press reaches
            // this field.
            mLLKeyboardView.setOnKeyboardActionListener(mOnKeyboardActionListener);
            mLLKeyboardView.setVisibility(View.VISIBLE);
        }
    }

    /** Keys of the custom keyboard: delete, done/cancel (hide it), else the key's character. */
    static final class KeyboardActionListener implements KeyboardView.OnKeyboardActionListener {
        private final LLKeyboardInputEditText view;

        KeyboardActionListener(LLKeyboardInputEditText view) {
            this.view = view;
        }

        @Override
        public void onKey(int primaryCode, int[] keyCodes) {
            android.text.Editable text = view.getText();
            // getSelectionStart is -1 with no cursor, so it is clamped to 0, and end is kept at or
            // after start. For example, with the cursor at 5, delete removes the range 4 to 5;
            // with a selection from 2 to 6, it removes those four characters.
            int start = Math.max(0, view.getSelectionStart());
            int end = Math.max(start, view.getSelectionEnd());
            if (primaryCode == Keyboard.KEYCODE_DELETE) {
                if (end > start) {
                    text.delete(start, end);
                } else if (start > 0) {
                    text.delete(start - 1, start);
                }
            } else if (primaryCode == Keyboard.KEYCODE_DONE || primaryCode == Keyboard.KEYCODE_CANCEL) {
                // Done and cancel keys only hide the keyboard and leave the text as it is.
                view.hideCustomSoftInput();
            } else if (primaryCode > 0) {
                // Any other positive code is inserted as one character over the selection, for
                // example 48 becomes "0". Zero and other negative codes, such as shift, are
                // ignored.
                text.replace(start, end, String.valueOf((char) primaryCode));
            }
        }

        @Override
        public void onPress(int primaryCode) {
        }

        @Override
        public void onRelease(int primaryCode) {
        }

        @Override
        public void onText(CharSequence text) {
            // Negative selection values become 0, so with no cursor the text goes at the start.
            view.getText().replace(Math.max(0, view.getSelectionStart()), Math.max(0, view.getSelectionEnd()), text);
        }

        @Override
        public void swipeLeft() {
        }

        @Override
        public void swipeRight() {
        }

        @Override
        public void swipeDown() {
            // Swiping down hides the keyboard; the other swipes do nothing.
            view.hideCustomSoftInput();
        }

        @Override
        public void swipeUp() {
        }
    }
}
