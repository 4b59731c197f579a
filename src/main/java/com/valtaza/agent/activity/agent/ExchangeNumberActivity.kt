/*
 * Lets the user exchange an entered number of tickets for the superuser id passed in the launch
 * extras. Loading the card bag sum fills the available-count label, and the product type from
 * PrefsCache decides how that count is computed and whether the input can be edited. Confirm
 * checks the input against the available count, then opens an ExchangeDialog that submits through
 * AgentViewModel. The submit result then shows a success dialog, a bind dialog or a toast.
 * onCreate must create both view models before initView, because initView starts the load whose
 * result the observers handle.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.text.watcher.SimpleTextWatcher
import app.util.CommonUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.ExchangeDialog
import com.valtaza.agent.view.successDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.agent.viewmodel.PromotionModule
import viewext.throttleClick

class ExchangeNumberActivity : BaseExtendActivity() {
    /**
     * Read from the "superuser_id" extra in onCreate and sent with every exchange submission; 0
     * when the extra is absent.
     */
    private var superUserId = 0
    private var brandId = 0
    /**
     * Selects which sum (hn for 1, zm for 2) is shown under product type 0; replaced in onCreate
     * by CommonUtils.getExchangeTicketType().
     */
    private var ticketType: Int=1

    private lateinit var agentModel: AgentViewModel
    private lateinit var model: PromotionModule

    companion object {
        /**
         * Puts superUserId into the extras under "superuser_id", the same key onCreate reads back.
         */
        fun start(activity: Context, superUserId: Int, brand: Int = 1) {
            val intent = Intent(activity, ExchangeNumberActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("superuser_id", superUserId)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    fun getSuperUserId(): Int = superUserId

    /** Returns the text, or shows [message] and returns null when it is blank. */
    fun TextView.checkNotBlank(message: String): String? {
        // The return inside the lambda exits checkNotBlank itself, so blank text yields null after
        // the toast; otherwise the lambda yields true and takeIf returns the text.
        return text.toString().takeIf {
            if (it.isNullOrBlank()) {
                ToastUtils.showLong(message)
                return null
            }
            return@takeIf true
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_exchange_number)
        // Both models use NewInstanceFactory with this activity as owner, so they need no-argument
        // constructors and outlive configuration changes of this screen.
        agentModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(PromotionModule::class.java)

        val bundle = intent.extras
        superUserId = bundle?.getInt("superuser_id", 0) ?: 0
        // The ticket type is read once here, so it stays fixed for the lifetime of this screen.
        ticketType = CommonUtils.getExchangeTicketType()

        setupBackClick()
        initView()
        observeViewModels()
    }

    private fun setupBackClick() {
        findViewById<FrameLayout>(R.id.mBackLayout).throttleClick {
            finish()
        }
    }

    private fun observeViewModels() {
        // Only code "1" updates the count and code "0" toasts the message; any other code is
        // ignored.
        model.getCardBagSum().observe(this) { response ->
            if (response == null) return@observe
            if ("1" == response.code) {
                response.data?.run {
                    // Product type 0 sums the hn/zm tickets; types 1 and 2 show a fixed, non-editable count
                    when(PrefsCache.getProductType()){
                        0->{
                            when(this@ExchangeNumberActivity.ticketType){
                                1->{
                                    // Each available amount is num minus lock_num, summed over the
                                    // plain, jl, cp and cpjl pairs, with a null hn counting as 0;
                                    // e.g. num 10, lock 2, jl 5, jl_lock 1 and all cp values 0
                                    // gives 8 + 4 = 12.
                                    val exchangeNumber = (hn?.`num` ?: 0) - (hn?.`lock_num` ?: 0) + ((hn?.`jl_num` ?: 0) - (hn?.`jl_lock_num` ?: 0))+
                                            ((hn?.`cp_num` ?: 0) - (hn?.`cp_lock_num` ?: 0) + ((hn?.`cpjl_num` ?: 0) - (hn?.`cpjl_lock_num` ?: 0)))
                                    findViewById<TextView>(R.id.tv_exchange_number).text =exchangeNumber.toString()
                                }
                                2->{
                                    val exchangeNumber = (zm?.`num` ?: 0) - (zm?.`lock_num` ?: 0) + ((zm?.`jl_num` ?: 0) - (zm?.`jl_lock_num` ?: 0))
                                    findViewById<TextView>(R.id.tv_exchange_number).text =exchangeNumber.toString()
                                }
                            }
                            // Under product type 0 the user may type any amount up to the shown
                            // count; for any other ticketType the label is left unchanged.
                            findViewById<EditText>(R.id.et_enter_number).isEnabled = true
                        }
                        1->{
                            // Product types 1 and 2 prefill the input with the whole available
                            // count and disable it, so the submitted amount equals that count.
                            val exchangeNumber =  hr_ticket_num - hr_ticket_lock_num
                            findViewById<TextView>(R.id.tv_exchange_number).text =exchangeNumber.toString()
                            findViewById<EditText>(R.id.et_enter_number).setText(exchangeNumber.toString())
                            findViewById<EditText>(R.id.et_enter_number).isEnabled = false
                        }
                        2->{
                            val exchangeNumber =  hd_ticket_num - hd_ticket_lock_num
                            findViewById<TextView>(R.id.tv_exchange_number).text =exchangeNumber.toString()
                            findViewById<EditText>(R.id.et_enter_number).setText(exchangeNumber.toString())
                            findViewById<EditText>(R.id.et_enter_number).isEnabled = false
                        }
                    }
                }
            } else if ("0" == response.code) {
                ToastUtils.showLong(response.msg)
            }
        }

        agentModel.getExchangeAddResult().observe(this) { response ->
            getLoading()?.dismissWithDelay()
            if (response == null) return@observe
            // "1" shows a success dialog whose confirm closes the screen; "2" toasts and offers
            // the bind dialog, whose callbacks only dismiss it; other codes just toast.
            when (response.code) {
                "1" -> {
                    successDialog().also {
                         it.setOnConfirmListener{
                            finish()
                        }
                        it.show(supportFragmentManager, "success")
                    }
                }
                "2" -> {
                    ToastUtils.showLong(response.msg)
                    BindWXDialog("如需操作，请先绑定微信!").also { dialog ->
                        dialog.setLoginCallback { dialog.dismiss() }
                        dialog.setCancelCallback { dialog.dismiss() }
                        dialog.show(supportFragmentManager,"bind_wx")
                    }
                }
                else -> {
                    ToastUtils.showLong(response.msg)
                }
            }
        }
    }

    private fun initView() {
        // Copies the available count into the input, except for product type 2.
        findViewById<TextView>(R.id.tv_number_all).throttleClick {
            if (PrefsCache.getProductType()!=2){
                findViewById<EditText>(R.id.et_enter_number).setText(Editable.Factory.getInstance().newEditable(findViewById<TextView>(R.id.tv_exchange_number).text))
            }
        }

        findViewById<TextView>(R.id.tv_confirm_true).throttleClick {
            val inputText = findViewById<EditText>(R.id.et_enter_number)
            inputText.checkNotBlank("请输入需要兑换的数量") ?: return@throttleClick
            // Checks run in order: blank input, input above the available count (available 5 and
            // input 7 is rejected), then an available count of "0".
            val exchangeCount = findViewById<EditText>(R.id.et_enter_number).text.toString().toInt()
            if (exchangeCount > findViewById<TextView>(R.id.tv_exchange_number).text.toString().toInt()) {
                ToastUtils.showLong("当前输入的数量大于现有兑换数量，请重新输入")
                return@throttleClick
            }
            // With available 0, any positive input is already rejected above, so this check is
            // reached when the input is 0.
            if ("0" == findViewById<TextView>(R.id.tv_exchange_number).text) {
                ToastUtils.showLong("暂无可兑换的数量")
                return@throttleClick
            }
            ExchangeDialog().also {
                it.setListener { content ->
                    val remarks = findViewById<EditText>(R.id.ed_remarks).text.toString().trim()
                    val trimmedRemarks = when {
                        remarks.isEmpty() -> ""
                        else -> remarks
                    }
                    getLoading()?.showWithDelay()
                    val productType  = PrefsCache.getProductType()
                    // The count is read again from the field when the dialog confirms; ticketType
                    // is sent only for product type 0, otherwise null.
                    agentModel.submitExchangeAdd(getSuperUserId(), findViewById<EditText>(R.id.et_enter_number).text.toString().toInt(),productType, brandId, trimmedRemarks,
                        if(productType==0){ticketType }else{null},null)
                    // The result arrives later through the getExchangeAddResult observer, which
                    // also hides the loading indicator.
                    it.dismiss()

                }
                it.show(supportFragmentManager, "exchange")
            }
        }

        // The label text depends on the product type; any other value leaves the layout's text.
        when(PrefsCache.getProductType()){
            0->{
                findViewById<TextView>(R.id.tv_ex_number_text).text = StringUtils.getString(R.string.exchange_number_value_fw)
            }
            1->{
                findViewById<TextView>(R.id.tv_ex_number_text).text = StringUtils.getString(R.string.exchange_number_value_bottle)
            }
            2->{
                findViewById<TextView>(R.id.tv_ex_number_text).text = StringUtils.getString(R.string.exchange_number_value_gift_card)
            }
        }

        findViewById<TextView>(R.id.ed_remarksInfo).also {
            // The remarks counter starts at 0 and then shows the current remarks length after each
            // text change.
            it.text = String.format(getString(R.string.order_ed_remarks), 0)
        }

        val editText = findViewById<EditText>(R.id.ed_remarks)
        editText.addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.ed_remarksInfo).also {
                    it.text = String.format(getString(R.string.order_ed_remarks), s?.length)
                }
            }
        })
        // Starts the fetch whose result reaches the getCardBagSum observer registered in
        // observeViewModels.
        model.loadShopCardBag()
    }
}
