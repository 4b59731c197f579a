/*
 * Shows the result of one withdrawal record. The launcher packs the record and a display mode into
 * the intent, and onCreate reads them back before styling a two-step timeline from the record's
 * status. The fields record and outType are filled only by readIntentExtras, and initView reads
 * both, so that order must hold. Both buttons just close the screen.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View

import androidx.appcompat.content.res.AppCompatResources

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.modules.RecordListBean
import com.valtaza.agent.utils.PrefsCache
import kotlinx.android.synthetic.main.activity_withdraw_result.*
import viewext.throttleClick

class WithdrawResultActivity : BaseExtendActivity() {
    companion object Launcher {
        /**
         * outType defaults to 0, which hides the completed button; only 1 shows it. The record
         * travels as a Serializable under the key "record".
         */
        fun start(activity: Context, record: RecordListBean, outType: Int = 0) {
            val intent = Intent(activity, WithdrawResultActivity::class.java)
            val bundle = Bundle()
            bundle.putSerializable("record", record)
            bundle.putInt("outType", outType)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    private var record: RecordListBean? = null
    private var outType = 0

    /**
     * With no extras, record stays null and outType stays 0.
     */
    fun readIntentExtras() {
        val bundle = intent.extras
        if (bundle != null) {
            record = bundle.getSerializable("record") as RecordListBean?
            outType = bundle.getInt("outType", 0)
        }
    }

    fun bindBackButton() {
        mBackLayout.throttleClick {
                finish()
            }
    }

    fun bindCompleteButton() {
        tv_completed_bt.throttleClick {
            finish()
        }
    }

    fun initView() {
        if (outType == 1) {
            tv_completed_bt.visibility = View.VISIBLE
        } else tv_completed_bt.visibility = View.GONE
        val userType = PrefsCache.getUserType()
        // User types other than 0, 4 and 5 get the round button background; those three keep the
        // layout's background.
        if (userType != 0 && userType != 4 && userType != 5) {
            tv_completed_bt.background =
                AppCompatResources.getDrawable(this, R.drawable.shape_btn_round_bg)
        }

        // A missing record or time shows as empty text.
        this.tv_start_withdraw_time.text = record?.create_time ?: ""
        this.tv_end_withdraw_time.text = record?.payment_time ?: ""
        // Status 0 only greys the connecting line and leaves the labels as laid out. Status 1
        // marks the second step failed with a red point. Any other status, including a null
        // record, marks it successful with a green point. Both of those branches use the same text
        // and line colours.
        when (record?.status) {
            0 -> {
                vv_line.setBackgroundColor(Color.parseColor("#A3A2A8"))
            }
            1 -> {
                this.tv_start_withdraw_info.setTextColor(ColorUtils.getColor(R.color.color_333))
                this.tv_start_withdraw_time.setTextColor(ColorUtils.getColor(R.color.color_333))

                this.tv_end_withdraw_info.setTextColor(ColorUtils.getColor(R.color.color_999))
                this.tv_end_withdraw_time.setTextColor(ColorUtils.getColor(R.color.color_999))
                this.vv_line.setBackgroundColor(Color.parseColor("#00AF29"))

                this.tv_end_withdraw_info.text = StringUtils.getString(R.string.withdraw_failure)
                //设置 第二个提现状态的小 图标
                this.iv_point_end.background =
                    AppCompatResources.getDrawable(this, R.mipmap.ic_red_point)
            }
            else -> {
                this.tv_start_withdraw_info.setTextColor(ColorUtils.getColor(R.color.color_333))
                this.tv_start_withdraw_time.setTextColor(ColorUtils.getColor(R.color.color_333))

                this.tv_end_withdraw_info.setTextColor(ColorUtils.getColor(R.color.color_999))
                this.tv_end_withdraw_time.setTextColor(ColorUtils.getColor(R.color.color_999))
                this.vv_line.setBackgroundColor(Color.parseColor("#00AF29"))

                this.tv_end_withdraw_info.text = StringUtils.getString(R.string.withdraw_success)
                //设置 第二个提现状态的小 图标
                this.iv_point_end.background =
                    AppCompatResources.getDrawable(this, R.mipmap.ic_green_point)
            }
        }
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The layout must be set before the later calls touch the synthetic view references.
        setContentView(R.layout.activity_withdraw_result)
        readIntentExtras()
        bindBackButton()
        // initView must run after readIntentExtras because it reads outType and record.
        initView()
        bindCompleteButton()
    }

}
