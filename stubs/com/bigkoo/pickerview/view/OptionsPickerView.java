// Stand-in for bigkoo Android-PickerView's OptionsPickerView (com.bigkoo.pickerview), not served:
// up to three linked columns (the second lists the options under the first's choice, the third
// those under the second's); confirm reports the three chosen indexes (0 for an absent column).
package com.bigkoo.pickerview.view;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.listener.OnOptionsSelectListener;

import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final OnOptionsSelectListener listener;
    private final NumberPicker[] wheels = new NumberPicker[3];
    private List<T> options1;
    private List<List<T>> options2;
    private List<List<List<T>>> options3;

    public OptionsPickerView(Context context, OnOptionsSelectListener listener) {
        super(context);
        this.listener = listener;
        LinearLayout row = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
            row.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        wheels[0].setOnValueChangedListener((p, o, n) -> fill(1));
        wheels[1].setOnValueChangedListener((p, o, n) -> fill(2));
        setContent(row);
    }

    /**
     * Only this three-list form exists, while the library also takes one or two lists.
     */
    public void setPicker(List<T> options1Items, List<List<T>> options2Items, List<List<List<T>>> options3Items) {
        options1 = options1Items;
        options2 = options2Items;
        options3 = options3Items;
        set(wheels[0], options1);
        fill(1);
    }

    /** Refills the columns from {@code column} on after a choice left of them changed. */
    private void fill(int column) {
        int a = wheels[0].getValue();
        if (column <= 1) {
            set(wheels[1], options2 == null || a >= options2.size() ? null : options2.get(a));
        }
        int b = wheels[1].getValue();
        set(wheels[2], options3 == null || a >= options3.size() || options3.get(a) == null
                || b >= options3.get(a).size() ? null : options3.get(a).get(b));
    }

    private static <E> void set(NumberPicker wheel, List<E> items) {
        if (items == null || items.isEmpty()) {
            wheel.setVisibility(View.GONE);
            wheel.setDisplayedValues(null);
            wheel.setMinValue(0);
            wheel.setMaxValue(0);
            return;
        }
        String[] names = new String[items.size()];
        for (int i = 0; i < names.length; i++) {
            // Labels come only from String.valueOf, whereas the library's wheels use
            // getPickerViewText for items that implement IPickerViewData.
            names[i] = String.valueOf(items.get(i));
        }
        wheel.setVisibility(View.VISIBLE);
        wheel.setDisplayedValues(null);
        wheel.setMinValue(0);
        wheel.setMaxValue(names.length - 1);
        wheel.setDisplayedValues(names);
        wheel.setValue(0);
    }

    @Override
    void onConfirm(View v) {
        if (listener != null) {
            listener.onOptionsSelect(wheels[0].getValue(), wheels[1].getValue(), wheels[2].getValue(), v);
        }
    }
}
