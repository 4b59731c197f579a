/*
 * Shows a dialog whose title holds today's date, with two buttons labelled from leftText and
 * rightText and a cancel button that closes it. onCreateView inflates the layout and makes the
 * window background transparent. onViewCreated then calls initViews to bind the views, set the
 * labels and fill in the date.
 */
package com.valtaza.agent.view

import android.annotation.SuppressLint
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.Window
import android.widget.TextView

import androidx.fragment.app.DialogFragment
import androidx.fragment.app.FragmentManager

import com.valtaza.agent.R

import java.util.Calendar

import app.clipboard.onClickThrottled

@SuppressLint("ClickableViewAccessibility")
class SelectTimeDialog : DialogFragment() {
    private var leftText: String? = null
    private var rightText: String? = null

    private var leftTextView: TextView? = null
    private var rightTextView: TextView? = null
    private var dateTextView: TextView? = null

    /**
     * Today's year, 1-based month and day, filled in by initViews.
     */
    private var year: Int = 0
    private var month: Int = 0
    private var day: Int = 0

    private fun initViews(view: View?) {
        val imgClose = view?.findViewById<TextView>(R.id.btn_cancel)
        leftTextView = view?.findViewById(R.id.btn_left)
        rightTextView = view?.findViewById(R.id.btn_right)

        dateTextView = view?.findViewById(R.id.tvTitleDate)

        // Labels that are still null leave the buttons empty.
        leftTextView?.text = leftText
        rightTextView?.text = rightText

        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH is zero-based, so 1 is added to get the calendar month.
        month = calendar.get(Calendar.MONTH) + 1
        day = calendar.get(Calendar.DAY_OF_MONTH)

        // No zero padding is applied: month 3 and day 5 read as year-3-5.
        dateTextView?.text = "$year-$month-$day"

        imgClose?.onClickThrottled {
            dismiss()
        }

        dateTextView?.onClickThrottled { }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val window: Window? = dialog?.window
        val view: View = inflater.inflate(R.layout.agent_select_time_dialog, container, false)
        window!!.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))

        return view
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        initViews(view)
    }

    override fun show(manager: FragmentManager, tag: String?) {
        super.show(manager, tag)
        Log.e("df", "df")
    }
}
