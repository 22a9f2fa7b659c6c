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

    /**
     * Under the app's Light theme the picker has +/- buttons and no wheel, so no scroll state ever
     * changes: each new value then counts as the wheel coming to rest.
     */
    @Override
    public void setOnScrollListener(final OnScrollListener listener) {
        super.setOnScrollListener(listener);
        setOnValueChangedListener(listener == null ? null : new OnValueChangeListener() {
            @Override
            public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                listener.onScrollStateChange(picker, OnScrollListener.SCROLL_STATE_IDLE);
            }
        });
    }
}
