// Stand-in for the PickerView time picker library (not served by the registry): the pick callback.
package com.bigkoo.pickerview.listener;

import android.view.View;

import java.util.Date;

/** Receives the picked time; the view is the picker's, or null when the stand-in has none. */
public interface OnTimeSelectListener {
    void onTimeSelect(Date date, View v);
}
