// Stand-in for the PickerView time picker library (not served by the registry): the picker itself,
// shown with the platform's date and time dialogs.
package com.bigkoo.pickerview.view;

import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.DialogInterface;
import android.widget.Button;

import com.bigkoo.pickerview.builder.TimePickerBuilder;

import java.util.Calendar;

/**
 * Shows a date dialog (limited to the builder's range) and, when the builder's type asks for
 * hours, a 24-hour time dialog after it; the picked time goes to the builder's listener.
 */
public class TimePickerView {
    private final TimePickerBuilder options;

    public TimePickerView(TimePickerBuilder options) {
        this.options = options;
    }

    public void show() {
        final Calendar picked = Calendar.getInstance();
        if (options.date != null) picked.setTime(options.date.getTime());
        DatePickerDialog dialog = new DatePickerDialog(options.context, (view, year, month, day) -> {
            picked.set(year, month, day);
            boolean withTime = options.type != null && options.type.length > 3 && options.type[3];
            if (!withTime) {
                deliver(picked);
                return;
            }
            TimePickerDialog timeDialog = new TimePickerDialog(options.context, (timeView, hour, minute) -> {
                picked.set(Calendar.HOUR_OF_DAY, hour);
                // The time dialog always offers minutes, but without type[4] they drop to 0, and
                // seconds are always 0 because type[5] is never read; the library shows only the
                // chosen wheel columns.
                picked.set(Calendar.MINUTE, options.type.length > 4 && options.type[4] ? minute : 0);
                picked.set(Calendar.SECOND, 0);
                deliver(picked);
            }, picked.get(Calendar.HOUR_OF_DAY), picked.get(Calendar.MINUTE), true);
            decorate(timeDialog);
            timeDialog.show();
            color(timeDialog.getButton(DialogInterface.BUTTON_NEGATIVE), options.cancelColor);
            color(timeDialog.getButton(DialogInterface.BUTTON_POSITIVE), options.submitColor);
        }, picked.get(Calendar.YEAR), picked.get(Calendar.MONTH), picked.get(Calendar.DAY_OF_MONTH));
        if (options.startDate != null) dialog.getDatePicker().setMinDate(options.startDate.getTimeInMillis());
        if (options.endDate != null) dialog.getDatePicker().setMaxDate(options.endDate.getTimeInMillis());
        decorate(dialog);
        dialog.show();
        color(dialog.getButton(DialogInterface.BUTTON_NEGATIVE), options.cancelColor);
        color(dialog.getButton(DialogInterface.BUTTON_POSITIVE), options.submitColor);
    }

    private void deliver(Calendar picked) {
        // The view argument is always null here; the library passes the view handed to its
        // show(View).
        if (options.listener != null) options.listener.onTimeSelect(picked.getTime(), null);
    }

    private void decorate(android.app.AlertDialog dialog) {
        if (options.titleText != null) dialog.setTitle(options.titleText);
        dialog.setCanceledOnTouchOutside(options.outSideCancelable);
        if (options.cancelText != null) {
            dialog.setButton(DialogInterface.BUTTON_NEGATIVE, options.cancelText, (DialogInterface.OnClickListener) null);
        }
        if (options.submitText != null) {
            dialog.setButton(DialogInterface.BUTTON_POSITIVE, options.submitText, (DialogInterface.OnClickListener) dialog);
        }
    }

    private static void color(Button button, Integer color) {
        if (button != null && color != null) button.setTextColor(color);
    }
}
