package com.zenbevio.secure.widget;

import android.content.Context;
import android.inputmethodservice.KeyboardView;
import android.util.AttributeSet;

/**
 * The on-screen keyboard of the pay screens (ids: ll_keyboardview); LLKeyboardInputEditText
 * gives it its keys and listener and shows or hides it.
 */
public class LLKeyboardView extends KeyboardView {

    /**
     * There are only XML-inflation constructors, so it is created from a layout, not with just a
     * context.
     */
    public LLKeyboardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LLKeyboardView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
