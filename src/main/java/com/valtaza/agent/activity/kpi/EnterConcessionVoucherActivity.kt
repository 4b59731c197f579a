/*
 * Shows a concession voucher amount passed in through the intent, lets the user type a note of up
 * to 50 characters, and submits both as an order through the view model. preInit fills the entity
 * and the three ids from the extras. initView2 relies on that entity and closes the screen with a
 * toast when it is missing. Typing updates a length counter through onInputLengthChanged, and
 * loadData2 closes the screen once the view model's submitStatus reports true.
 */
package com.valtaza.agent.activity.kpi

import android.view.View
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.viewModel.EnterConcessionVoucherViewModel
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.ConcessionVoucherSubEntity
import com.valtaza.agent.modules.CreateRepOrderParameter
import com.valtaza.base.view.SimpleActionBar
import kotlinx.android.synthetic.main.activity_enter_concession_voucher.*
import listener.PayDetailState
import listener.RefreshDataEvent
import app.util.getTrimmedEditText

/**
 * @des 输入联销费
 */
class EnterConcessionVoucherActivity : AbBaseActivity<EnterConcessionVoucherViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener, RefreshDataEvent {

    /**
     * 联销费实体类
     */
    private var voucherEntity: ConcessionVoucherSubEntity? = null

    /**
     * Ids read from the extras in preInit and sent unchanged in the order parameter; a missing
     * extra leaves 0.
     */
    private var sUid: Int = 0
    private var shopId: Int = 0
    private var uid: Int = 0

    companion object {}

    override fun getLayoutId(): Int {
        return R.layout.activity_enter_concession_voucher
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun initView2() {
        super.initView2()
        simpleActionBar.setSimpleActionBarListener(this@EnterConcessionVoucherActivity)
        voucherEntity?.apply {
            // Renders the amount large and the currency text smaller in one span: a num of 30
            // gives a bold 36sp "30" followed by the concession_dollar string at 16sp, both in the
            // master color.
            SpanUtils.with(enterConcessionVoucherNumber)
                .append(this.num.toString()).setForegroundColor(ColorUtils.getColor(R.color.master))
                .setBold()
                .setFontSize(36, true)
                .append(StringUtils.getString(R.string.concession_dollar))
                .setForegroundColor(ColorUtils.getColor(R.color.master))
                .setBold()
                .setFontSize(16, true)
                .create()
            // This activity is the listener, so its onInputLengthChanged override refreshes the
            // counter; the 50 here matches the maximum printed there, so change both together.
            enterConcessionVoucherEdit.addTextChangedListener(PayDetailState(50, 1, this@EnterConcessionVoucherActivity))
            enterConcessionVoucherBtnTv.onRxClick {
                val string = enterConcessionVoucherEdit.getTrimmedEditText()
                // num and pid fall back to 0 if the entity is gone. The note is the trimmed text.
                viewModel?.submitOrder(
                    CreateRepOrderParameter(
                        sUid, shopId,
                        num = voucherEntity?.num ?: 0,
                        uid,
                        pid = voucherEntity?.pid ?: 0,
                        note = string,
                    )
                )
            }
        } ?: let {
            //不存在实体，关闭当前界面
            ToastUtils.showShort(StringUtils.getString(R.string.concession_empty))
            finish()
        }
    }

    override fun preInit() {
        super.preInit()
        //获取页面参数数据
        intent.extras?.apply {
            voucherEntity = getParcelable("entity")
            sUid = getInt("s_uid", 0)
            shopId = getInt("shop_id", 0)
            uid = getInt("uid", 0)
        }
    }

    override fun loadData2() {
        super.loadData2()
        viewModel?.apply {
            // Observed with this activity as lifecycle owner; a false result leaves the screen
            // open so the user can submit again.
            this.submitStatus.observe(this@EnterConcessionVoucherActivity) {
                if (it) {
                    finish()
                }
            }
        }
    }

    /**
     * For a note of 12 characters, the counter is formatted from personal_input_limit with 12 and
     * 50.
     */
    override fun onInputLengthChanged(length: Int) {
        enterConcessionVoucherEditInputNumberTv.text =
            StringUtils.getString(R.string.personal_input_limit, length, 50)
    }

}
