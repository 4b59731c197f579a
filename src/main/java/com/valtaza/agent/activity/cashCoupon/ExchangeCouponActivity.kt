/*
 * Lets the user exchange a whole number of units from a balance, passed as a launch extra, for
 * coupons. preInit fills amount, and initView2 reads it, so preInit must run first. A missing or
 * empty balance leaves the screen in a dashed, zero state. Otherwise the stepper is capped at the
 * balance's integer part, and each change redraws the remaining line. Confirm sends the count to
 * the view model, and a "1" from its message event closes the screen.
 */
package com.valtaza.agent.activity.cashCoupon

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.cashCoupon.viewModel.ExchangeCouponViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.view.customs.CustomEditAASubtract
import com.valtaza.base.view.SimpleActionBar
import java.math.BigDecimal
import java.math.RoundingMode
import viewext.throttleClick

/**
 * 用于兑换优惠券
 */
class ExchangeCouponActivity: AbBaseActivity<ExchangeCouponViewModel>(), SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Balance as a decimal string; "0" means none was supplied and selects the empty layout.
     */
    private var amount : String = "0"
    override fun getLayoutId(): Int = R.layout.activity_exchange_coupon

    override fun initView2() {
        super.initView2()
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)
        val customEditAASubtract : CustomEditAASubtract = findViewById(R.id.customEditAASubtract)
        if (amount == "0"){
            customEditAASubtract.setCurrentText("0")
            val string = StringUtils.getString(R.string.line_horizontal)
            showResidue(string)
            findViewById<AppCompatTextView>(R.id.exchangeNumberText).text = StringUtils.getString(R.string.line_horizontal)
        } else {
            // Each stepper change enables confirm only for a nonzero count and shows the balance
            // minus the count, e.g. 5.75 minus 3 gives 2.75.
            customEditAASubtract.setOnValueChangeListener {
                findViewById<AppCompatTextView>(R.id.verifyTextView).isEnabled = (it != 0L)
                val pre = BigDecimal(amount).subtract(BigDecimal(it))
                showResidue(pre.toString())
            }
            findViewById<AppCompatTextView>(R.id.exchangeNumberText).text = amount
            // Rounds down to whole units, so 5.75 gives 5, an initial remainder of 0.75 and a
            // stepper range of 0 to 5.
            val defaultAmount = BigDecimal(amount).setScale(0,RoundingMode.DOWN).toString()
            val numberString = BigDecimal(amount).subtract(BigDecimal(defaultAmount)).toString()
            showResidue(numberString)
            customEditAASubtract.setRange(0,defaultAmount.toLong())
            customEditAASubtract.setCurrentText(defaultAmount)
        }

        findViewById<AppCompatTextView>(R.id.verifyTextView).throttleClick {
            // Reads the stepper text at click time and parses it as an Int.
            viewModel?.replaceCoupon(findViewById<CustomEditAASubtract>(R.id.customEditAASubtract).getCurrentText().toInt())
        }
    }

    override fun preInit() {
        super.preInit()
        // Without extras, amount keeps its "0" default.
        val bundle = intent.extras ?: return
        val number = bundle.getString("key_number")
        amount = if (number.isNullOrEmpty()) "0" else number
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.messageEvent?.observe(this,Observer{message->
            if (message.isNullOrEmpty()) return@Observer
            // Only the message "1" closes the screen; other non-empty messages are ignored.
            if (message == "1"){
                finish()
            }
        })
    }

    /**
     * 次数兑换提示文本
     */
    private fun showResidue(number : String){
        // Rebuilds the whole label: a 12sp grey caption, an 8-pixel space, then the number in 14sp
        // black.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.exchangeNumberRemainingText))
            .append(StringUtils.getString(R.string.str_remaining_coupon_number))
            .setFontSize(12,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_707070))
            .appendSpace(8)
            .append(number)
            .setFontSize(14,true)
            .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
            .create()
    }

    override fun onBack(view: View) {
        finish()
    }

    companion object
}
