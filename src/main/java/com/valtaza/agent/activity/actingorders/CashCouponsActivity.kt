/*
 * Lets the user choose how much cash coupon to put on the order and sends that whole-number amount
 * back on "live_acting_cash" before closing. The caller supplies the coupon balance, the cap and
 * the amount chosen before, and the input field is clamped to the cap as the user types. A toggle
 * button decides whether the typed amount or 0 is posted when the user submits.
 */
package com.valtaza.agent.activity.actingorders

import android.os.Bundle
import android.text.Editable
import android.widget.FrameLayout
import androidx.appcompat.widget.AppCompatButton
import androidx.appcompat.widget.AppCompatEditText
import app.text.watcher.SimpleTextWatcher
import app.util.formatPrice
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.network.LiveDataBus

class CashCouponsActivity : BaseExtendActivity() {

    private var cashPrice = 0//可用现金券数量
    private var cashEditMax = 0//最多可抵扣金额
    private var cashChangeAmount = 0//可抵扣金额
    /**
     * Starts on, so the amount that was pre-filled is used unless the user switches the toggle
     * off.
     */
    private var useCash: Boolean = true

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_cash_coupons)
        readIntentExtras()
        initView()
        onPostInit()
    }

    fun onPostInit() {

    }

    /**
     * Without extras, the balance, cap and starting amount all stay 0, so any positive input is
     * clamped to 0.
     */
    private fun readIntentExtras() {
        intent.extras?.let {
            cashPrice = it.getInt("cash_price", 0)
            cashEditMax = it.getInt("cash_edit_maxmun", 0)//最多可抵扣金额
            cashChangeAmount = it.getInt("cash_chang_amount", 0)//可抵扣金额
        }
    }

    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
        // Builds the balance line from three parts: the label, the currency unit and the formatted
        // balance, each with its own font size.
        SpanUtils.with(findViewById(R.id.tv_cash_coupons_available_all))
            .append(StringUtils.getString(R.string.cash_coupons_available_all))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            .setBold()
            .setFontSize(16, true)
            .append(StringUtils.getString(R.string.yuan))
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            .setBold()
            .setFontSize(14, true)
            .append(cashPrice.toString().formatPrice())
            .create()

        findViewById<AppCompatEditText>(R.id.et_cash_coupons_price).apply {
            // Pre-fills the amount chosen on the previous visit, which ActingOrderActivity passes
            // as "cash_chang_amount".
            setText(cashChangeAmount.toString())
            addTextChangedListener(object : SimpleTextWatcher() {//输入内容
                override fun afterTextChanged(editable: Editable?) {
                    if (editable.toString().isNotEmpty()) {
                        // Input above the cap is replaced by the cap; for example, typing 40 with
                        // a cap of 32 sets "32". That setText runs this watcher again, and it
                        // stops because 32 is not above 32.
                        if (editable.toString().toInt() > cashEditMax) {
                            this@apply.setText(cashEditMax.toString())
                            // A balance above the cap means the cap came from the order total, so
                            // the second message is about the order's limit; otherwise the cap is
                            // the balance itself.
                            if (cashPrice > cashEditMax) {
                                ToastUtils.showLong("您输入的现金券超过最多可抵扣金额")
                            } else {
                                ToastUtils.showLong("您输入的现金券超过当前订单最多可抵扣金额")
                            }
                        }
                    }
                }
            })
        }


        findViewById<AppCompatButton>(R.id.bt_cash_use).clickWithTrigger {
            // The button background is the only sign of the state: blue means the coupon is used,
            // dark means it is not.
            useCash = !useCash
            if (useCash) {
                findViewById<AppCompatButton>(R.id.bt_cash_use).setBackgroundResource(R.drawable.shape_button_head_blue_corner_16)
            } else {
                findViewById<AppCompatButton>(R.id.bt_cash_use).setBackgroundResource(R.drawable.shape_button_head_dark_corner_16)
            }
        }

        findViewById<AppCompatButton>(R.id.btn_cash_coupons_submit).clickWithTrigger {
            // Posts 0 when the toggle is off or the field is empty, which ActingOrderActivity
            // shows and sends as no coupon.
            var cash = 0
            if (useCash) {
                if (!findViewById<AppCompatEditText>(R.id.et_cash_coupons_price).text.isNullOrEmpty()) {
                    cash = findViewById<AppCompatEditText>(R.id.et_cash_coupons_price).text.toString().toInt()
                }
            }
            // ActingOrderActivity observes this channel and takes the value as the coupon amount
            // for the order.
            LiveDataBus.instance.with("live_acting_cash", Int::class.java)
                .setValue(cash)
            finish()
        }

    }

}
