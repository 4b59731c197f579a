/*
 * Shows a date on the data management screen. initView attaches a DateDialog inside a full-width
 * popup that drops below the date text, and a picked date replaces that text. updateDate then
 * fills in today's date.
 */
package com.valtaza.agent.activity.universal

import android.os.Bundle
import android.widget.LinearLayout
import android.widget.TextView
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.view.DateDialog
import popup.PopupFactory
import java.util.Calendar

/**
 * @description 业务板块：数据管理
 */
class DataManagerActivity : BaseExtendActivity() {

    /** 年 */
    private var year: Int = 0
    /** 月 */
    private var month = 0
    /** 日 */
    private var day = 0


    /** 更新日期 */
    private fun updateDate() {
        val calendar = Calendar.getInstance()
        year = calendar.get(Calendar.YEAR)
        // Calendar.MONTH counts from 0, so +1 gives the usual month number; for example, 2 becomes
        // 3. Values are not zero-padded, so the 5th of March shows as "-3-5".
        month = calendar[Calendar.MONTH] + 1
        day = calendar[Calendar.DAY_OF_MONTH]
        findViewById<TextView>(R.id.data_date).text = "$year-$month-$day"
    }


    private fun initView() {
        val dateDialog = DateDialog(this)
        val popup = PopupFactory.create(dateDialog.contentView, LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
        // The dialog gets the popup reference before any click can show it.
        dateDialog.popup = popup
        findViewById<TextView>(R.id.data_date).clickWithTrigger {
            popup.showAsDropDown( findViewById<TextView>(R.id.data_date), 0, 0)
        }
        dateDialog.setListener { date ->
            findViewById<TextView>(R.id.data_date).text=date
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_data_manager)

         initView()

        // Runs after initView, so the text starts as today's date. The year, month and day fields
        // are set only here and do not follow a picked date.
        updateDate()

    }

  companion object
}
