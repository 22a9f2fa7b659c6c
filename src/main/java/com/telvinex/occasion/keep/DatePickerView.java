package com.telvinex.occasion.keep;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.NumberPicker;

/**
 * Wheel of one date part (year, month or day) of BirthdayChoiceAct: a NumberPicker whose value
 * is read with getCurrentValue.
 */
public class DatePickerView extends NumberPicker {

    public DatePickerView(Context context) {
        super(context);
    }

    public DatePickerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DatePickerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public int getCurrentValue() {
        return getValue();
    }
}
