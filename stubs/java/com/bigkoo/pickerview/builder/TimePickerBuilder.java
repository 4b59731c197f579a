// Stand-in for the PickerView time picker library (not served by the registry): the picker's options.
package com.bigkoo.pickerview.builder;

import android.content.Context;

import com.bigkoo.pickerview.listener.OnTimeSelectListener;
import com.bigkoo.pickerview.view.TimePickerView;

import java.util.Calendar;

/** Collects the options the callers set; build() hands them to a TimePickerView. */
public class TimePickerBuilder {
    public final Context context;
    public final OnTimeSelectListener listener;
    /** year, month, day, hour, minute, second: which fields are picked. */
    public boolean[] type = {true, true, true, false, false, false};
    public String titleText;
    public String cancelText;
    public String submitText;
    public Integer cancelColor;
    public Integer submitColor;
    /**
     * contentTextSize, cyclic, labels and centerLabel are only stored: the TimePickerView here
     * never reads them, while the library's picker applies them to its wheel columns.
     */
    public int contentTextSize = 17;
    public boolean outSideCancelable = true;
    public boolean cyclic;
    public Calendar date;
    public Calendar startDate;
    public Calendar endDate;
    public String[] labels;
    public boolean centerLabel;

    public TimePickerBuilder(Context context, OnTimeSelectListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public TimePickerBuilder setType(boolean[] type) { this.type = type; return this; }
    public TimePickerBuilder setTitleText(String text) { this.titleText = text; return this; }
    public TimePickerBuilder setCancelText(String text) { this.cancelText = text; return this; }
    public TimePickerBuilder setSubmitText(String text) { this.submitText = text; return this; }
    public TimePickerBuilder setCancelColor(int color) { this.cancelColor = color; return this; }
    public TimePickerBuilder setSubmitColor(int color) { this.submitColor = color; return this; }
    public TimePickerBuilder setContentTextSize(int size) { this.contentTextSize = size; return this; }
    public TimePickerBuilder setOutSideCancelable(boolean cancelable) { this.outSideCancelable = cancelable; return this; }
    public TimePickerBuilder isCyclic(boolean cyclic) { this.cyclic = cyclic; return this; }
    public TimePickerBuilder setDate(Calendar date) { this.date = date; return this; }

    /** The earliest and latest selectable times; either may be null for no bound. */
    public TimePickerBuilder setRangDate(Calendar startDate, Calendar endDate) {
        this.startDate = startDate;
        this.endDate = endDate;
        return this;
    }

    public TimePickerBuilder setLabel(String year, String month, String day, String hours, String mins, String seconds) {
        this.labels = new String[]{year, month, day, hours, mins, seconds};
        return this;
    }

    public TimePickerBuilder isCenterLabel(boolean centerLabel) { this.centerLabel = centerLabel; return this; }

    public TimePickerView build() { return new TimePickerView(this); }
}
