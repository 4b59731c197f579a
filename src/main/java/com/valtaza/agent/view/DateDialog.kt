/*
 * Supplies a popup content view that holds a DatePicker preset to the current date, with the
 * picker's built-in header hidden, and reports each date change to a callback as a
 * "year-month-day" string. The constructor inflates the layout, hides the header, then starts the
 * picker. setListener must be called before the user changes the date, because the change callback
 * calls the lateinit listener directly.
 */
package com.valtaza.agent.view

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.DatePicker
import android.widget.PopupWindow
import com.valtaza.agent.R
import popup.BaseDialog
import java.util.Calendar

class DateDialog(contex: Context) : BaseDialog() {

    private var context: Context = contex
    private lateinit var mDataPicker: DatePicker

    private lateinit var listener: (String?) -> Unit

    init {
        val localLayoutInflater = LayoutInflater.from(context)
        mContentView = localLayoutInflater.inflate(R.layout.date_layout, null, false)
        mDataPicker = mContentView.findViewById<DatePicker>(R.id.mDataPicker)

        // This must run after mDataPicker is assigned, since hideHeader reads that lateinit field.
        hideHeader()

        val instance = Calendar.getInstance()
        val moYear = instance.get(Calendar.YEAR)
        val moMonth = instance.get(Calendar.MONTH)
        val moDay = instance.get(Calendar.DAY_OF_MONTH)

        datePickerInit(moYear, moMonth, moDay)
    }

    private fun datePickerInit(moYear: Int, moMonth: Int, moDay: Int) {
        // The picker's month is zero-based, so 1 is added: month 0 is written as "1". No part is
        // zero-padded, so single-digit months and days stay one digit.
        mDataPicker.init(moYear, moMonth, moDay) { _, year, month, day ->
            listener(year.toString() + "-" + (month + 1) + "-" + day)
        }
    }

    override fun getContentView(): View {
        return mContentView
    }

    // Hides the built-in header of the date picker
    fun hideHeader() {

        (mDataPicker.getChildAt(0) as ViewGroup).apply {
            getChildAt(0).apply {
                // getIdentifier returns 0 when no framework id of that name exists. The first
                // grandchild is hidden only when its id matches; otherwise the header stays
                // visible.
                if (this@DateDialog.context.resources.getIdentifier("date_picker_header", "id", "android") == id) {
                    visibility = View.GONE
                }
            }
        }
    }

    fun setListener(block: (String?) -> Unit) {
        listener = block
    }

    override fun setPopup(popup: PopupWindow) {
        mPopupWindow = popup
    }

}
