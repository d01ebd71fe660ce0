package com.zenbevio.secure.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.DatePicker;

/**
 * Date picker of the pay screens (a card's validity date), laid out as ll_stand_datePicker.
 */
public class LLDatePicker extends DatePicker {

    /**
     * Adds nothing to DatePicker. These constructors let it be created in code or inflated from
     * XML with or without a style.
     */
    public LLDatePicker(Context context) {
        super(context);
    }

    public LLDatePicker(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public LLDatePicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
