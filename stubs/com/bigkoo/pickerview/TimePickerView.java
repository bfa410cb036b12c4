// Stand-in for Android-PickerView: a date picker (DatePicker) limited to a range of years; confirm tells the date.
package com.bigkoo.pickerview;

import android.content.Context;
import android.widget.DatePicker;

import com.bigkoo.pickerview.view.BasePickerView;

import java.util.Calendar;
import java.util.Date;

public class TimePickerView extends BasePickerView {
    public enum Type {
        YEAR_MONTH_DAY
    }

    private final DatePicker picker;
    private OnTimeSelectListener listener;

    public TimePickerView(Context context, Type type) {
        super(context);
        // The platform DatePicker takes the place of the library's wheels, so its look and
        // behaviour follow the device, and the Type argument is not used.
        picker = new DatePicker(context);
        wheels.addView(picker);
    }

    public void setRange(int startYear, int endYear) {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(startYear, Calendar.JANUARY, 1);
        picker.setMinDate(c.getTimeInMillis());
        c.set(endYear, Calendar.DECEMBER, 31);
        picker.setMaxDate(c.getTimeInMillis());
    }

    public void setOnTimeSelectListener(OnTimeSelectListener listener) {
        this.listener = listener;
    }

    @Override
    protected void onConfirm() {
        if (listener != null) {
            Calendar c = Calendar.getInstance();
            c.clear();
            c.set(picker.getYear(), picker.getMonth(), picker.getDayOfMonth());
            listener.onTimeSelect(c.getTime());
        }
    }

    public interface OnTimeSelectListener {
        void onTimeSelect(Date date);
    }
}
