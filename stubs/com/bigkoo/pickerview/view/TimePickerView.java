// Stand-in for bigkoo Android-PickerView's TimePickerView (com.bigkoo.pickerview), not served: a
// year-month-day picker; confirm reports the chosen day (at midnight).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.widget.DatePicker;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;

import java.util.Calendar;

public class TimePickerView extends BasePickerView {
    private final OnTimeSelectListener listener;
    private final DatePicker datePicker;

    /**
     * The library builds this view through TimePickerBuilder and its PickerOptions; this stub
     * takes the context and listener directly.
     */
    public TimePickerView(Context context, OnTimeSelectListener listener) {
        super(context);
        this.listener = listener;
        datePicker = new DatePicker(context);
        datePicker.setCalendarViewShown(false);
        setContent(datePicker);
    }

    @Override
    void onConfirm(View v) {
        if (listener != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.clear();
            calendar.set(datePicker.getYear(), datePicker.getMonth(), datePicker.getDayOfMonth());
            listener.onTimeSelect(calendar.getTime(), v);
        }
    }
}
