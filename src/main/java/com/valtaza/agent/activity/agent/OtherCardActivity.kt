/*
 * Shows the spendable balance of a card handed over by the starting screen and lets the user
 * submit it for exchange. The start function keeps the card in a companion field and puts the
 * superuser id in the intent. onCreate reads that id, then initView builds the balance text and
 * the confirm flow, and observeExchangeResult handles the view model's result. Confirming opens an
 * exchange dialog whose listener sends the request; the observer then clears the loading indicator
 * and branches on the returned code.
 */
package com.valtaza.agent.activity.agent

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils
import android.widget.FrameLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatEditText
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import app.text.watcher.SimpleTextWatcher
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.ActCardbagBean
import com.valtaza.agent.api.data.ExchangeAddBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.BindWXDialog
import com.valtaza.agent.view.ExchangeDialog
import com.valtaza.agent.view.successDialog
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.network.LiveDataBus
import com.valtaza.network.ResponWrap

class OtherCardActivity : BaseExtendActivity() {

    /**
     * Read from the intent in onCreate; it stays 0 when the extra is missing, and it is sent with
     * every exchange request.
     */
    var superUserId: Int = 0
        private set
    private lateinit var agentViewModel: AgentViewModel

    companion object {
        // Card data handed over from the starting screen
        private var cardBean: ActCardbagBean? = null

        fun start(activity: Context, superuserid: Int, mBean: ActCardbagBean?) {
            // The card is kept in the companion object rather than in the bundle; initView and the
            // confirm handler read it from there.
            cardBean = mBean
            val intent = Intent(activity, OtherCardActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("superuser_id", superuserid)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }
    }

    fun initBackButton() {
        findViewById<FrameLayout>(R.id.mBackLayout).clickWithTrigger {
            finish()
        }
    }

    fun observeExchangeResult() {
        // The activity is the lifecycle owner, so results are delivered only while this screen is
        // active.
        agentViewModel.getExchangeAddResult().observe(this, Observer<ResponWrap<ExchangeAddBean>> { wrap ->
            loading?.dismissWithDelay()
            // The loading indicator is dismissed before this check, so a null result still clears
            // it.
            if (wrap == null) return@Observer
            // Code "1" means success. A "1" is posted on a channel chosen by user type, and no
            // other type posts anything. A success dialog then finishes this screen when its
            // listener fires.
            if (wrap.code == "1") {
                when (PrefsCache.getUserType()) {
                    1 -> LiveDataBus.getInstance().with("card_hyrang", String::class.java).value = "1"

                    2 -> LiveDataBus.getInstance().with("card_event", String::class.java).value = "1"
                }
                val dialog = successDialog()
                dialog.setListener {
                    finish()
                }
                dialog.show(supportFragmentManager, "success")
            } else if (wrap.code == "2") {
                ToastUtils.showLong(wrap.msg)
                val bindWXDialog = BindWXDialog("如需操作，请先绑定微信!")
                bindWXDialog.setLoginCallback {
                    bindWXDialog.dismiss()
                }
                bindWXDialog.setCancelCallback {
                    bindWXDialog.dismiss()
                }
                bindWXDialog.show(supportFragmentManager, "bind_wx")
            } else {
                ToastUtils.showLong(wrap.msg)
            }

        })
    }

    fun initView() {
        cardBean?.apply {
            // Shows num minus lock_num in large bold text followed by the unit; for num 10 and
            // lock_num 3 it shows 7. Nothing is set when no card was passed.
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.tv_number_card)).
            append((num - lock_num).toString()).
            setForegroundColor(ColorUtils.getColor(R.color.color_FFCB00)).
            setBold().setFontSize(36, true).
            append(StringUtils.getString(R.string.label_unit_yuan_big)).
            setForegroundColor(ColorUtils.getColor(R.color.color_FFCB00)).
            setFontSize(16, true).
            create()
        }
        // User types other than 1 and 2 leave the layout's title text unchanged.
        when (PrefsCache.getUserType()) {
            1 -> {
                findViewById<AppCompatTextView>(R.id.tv_other_card_title).text = StringUtils.getString(R.string.other_card_title_first)
            }
            2 -> {
                findViewById<AppCompatTextView>(R.id.tv_other_card_title).text = StringUtils.getString(R.string.other_card_title_second)
            }
        }
        // The counter starts at 0, and the watcher below sets it to the current remark length on
        // each text change.
        findViewById<TextView>(R.id.tv_remark_text_num).text = String.format(getString(R.string.order_ed_remarks), 0)
        findViewById<AppCompatEditText>(R.id.ed_remarks_other_card).addTextChangedListener(object : SimpleTextWatcher() {
            override fun onTextChanged(text: CharSequence?, start: Int, before: Int, count: Int) {
                findViewById<TextView>(R.id.tv_remark_text_num).text = String.format(getString(R.string.order_ed_remarks), text?.length)
            }
        })
        findViewById<AppCompatTextView>(R.id.tv_confirm_card).clickWithTrigger {
            if (cardBean != null) {
                // Missing counts default to 0. The amount sent is total minus lockCount, the same
                // value shown on screen.
                val total = cardBean?.num?:0
                val lockCount = cardBean?.lock_num?:0
                val dialog = ExchangeDialog()
                dialog.setListener {
                    var remark = findViewById<AppCompatEditText>(R.id.ed_remarks_other_card).text.toString().trim()
                    remark = if(TextUtils.isEmpty(remark)) "" else remark
                    // A missing act_id becomes 0, and when bid is 0 the prize-rate type is sent as
                    // null instead of the card's value.
                    val bid = cardBean?.act_id ?: 0
                    loading?.showWithDelay()
                    val prizeRateType = if (bid == 0) null else cardBean?.prizeratetype
                    // The result arrives through the observer registered in observeExchangeResult.
                    agentViewModel.submitExchangeAdd(superUserId, total - lockCount, PrefsCache.getUserType(), bid, remark, null, prizeRateType)
                    dialog.dismiss()
                }
                dialog.show(supportFragmentManager, "exchange")
            } else {
                ToastUtils.showLong(R.string.exchange_unavailable)
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_other_card)
        // Created before initView and observeExchangeResult, since both use it.
        agentViewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(AgentViewModel::class.java)
        val data = intent.extras
        superUserId = data?.getInt("superuser_id") ?: 0
        initBackButton()
        initView()
        observeExchangeResult()
    }

}
