// Stand-in for Android-PickerView: one to three linked option wheels (NumberPicker); confirm tells the selected indexes.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.ArrayList;
import java.util.List;

public class OptionsPickerView<T> extends BasePickerView {
    private final NumberPicker[] pickers = new NumberPicker[3];
    private ArrayList<T> options1;
    private ArrayList<ArrayList<T>> options2;
    private ArrayList<ArrayList<ArrayList<T>>> options3;
    private OnOptionsSelectListener selectListener;
    private OnScrollSelectedListener scrollListener;

    /** textSize: of the wheel items, in sp. */
    public OptionsPickerView(Context context, int textSize) {
        super(context);
        for (int i = 0; i < pickers.length; i++) {
            pickers[i] = new NumberPicker(context);
            pickers[i].setDescendantFocusability(NumberPicker.FOCUS_BLOCK_DESCENDANTS);
            pickers[i].setOnValueChangedListener(new NumberPicker.OnValueChangeListener() {
                @Override
                public void onValueChange(NumberPicker picker, int oldVal, int newVal) {
                    fill();
                    if (scrollListener != null) {
                        scrollListener.onScrollSelected(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
                    }
                }
            });
            wheels.addView(pickers[i], new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        }
    }

    public void setPicker(ArrayList<T> options) {
        setPicker(options, null, null, false);
    }

    /** The lists are read again at each change, so items added later show. */
    public void setPicker(ArrayList<T> options1, ArrayList<ArrayList<T>> options2, ArrayList<ArrayList<ArrayList<T>>> options3, boolean linkage) {
        // The linkage flag is ignored: the second and third wheels always follow the first wheel's
        // index, whereas the library links them only when linkage is true.
        this.options1 = options1;
        this.options2 = options2;
        this.options3 = options3;
        fill();
    }

    /** Selects the indexes and shows the current lists. */
    public void setDefaultSelect(int option1, int option2, int option3) {
        pickers[0].setValue(option1);
        fill();
        pickers[1].setValue(option2);
        fill();
        pickers[2].setValue(option3);
    }

    public void setCyclic(boolean cyclic1, boolean cyclic2, boolean cyclic3) {
        pickers[0].setWrapSelectorWheel(cyclic1);
        pickers[1].setWrapSelectorWheel(cyclic2);
        pickers[2].setWrapSelectorWheel(cyclic3);
    }

    public void setOnoptionsSelectListener(OnOptionsSelectListener listener) {
        selectListener = listener;
    }

    public void setOnScrollSelectedListener(OnScrollSelectedListener listener) {
        scrollListener = listener;
    }

    @Override
    protected void onConfirm() {
        if (selectListener != null) {
            selectListener.onOptionsSelect(pickers[0].getValue(), pickers[1].getValue(), pickers[2].getValue());
        }
    }

    private void fill() {
        int i1 = set(pickers[0], options1);
        int i2 = set(pickers[1], options2 == null || i1 >= options2.size() ? null : options2.get(i1));
        set(pickers[2], options3 == null || i1 >= options3.size() || i2 >= options3.get(i1).size() ? null : options3.get(i1).get(i2));
        pickers[1].setVisibility(options2 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
        pickers[2].setVisibility(options3 == null ? NumberPicker.GONE : NumberPicker.VISIBLE);
    }

    /** Shows items on a wheel, keeping its index when still valid; returns the index. */
    private static int set(NumberPicker picker, List<?> items) {
        int size = items == null ? 0 : items.size();
        String[] labels = new String[Math.max(size, 1)];
        labels[0] = "";
        for (int i = 0; i < size; i++) {
            labels[i] = label(items.get(i));
        }
        int value = Math.min(picker.getValue(), labels.length - 1);
        picker.setDisplayedValues(null);
        picker.setMinValue(0);
        picker.setMaxValue(labels.length - 1);
        picker.setDisplayedValues(labels);
        picker.setValue(value);
        return value;
    }

    /** An item's getPickerViewText() where it has one, else its toString(). */
    private static String label(Object item) {
        try {
            return String.valueOf(item.getClass().getMethod("getPickerViewText").invoke(item));
        } catch (Exception e) {
            return String.valueOf(item);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(int options1, int option2, int options3);
    }

    /** A wheel was turned; the indexes now shown. */
    public interface OnScrollSelectedListener {
        void onScrollSelected(int options1, int options2, int options3);
    }
}
