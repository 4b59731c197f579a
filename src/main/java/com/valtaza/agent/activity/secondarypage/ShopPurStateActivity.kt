/*
 * Fetches one promotion's details by the id passed in the intent and lists its entries, with the
 * passed date key and name as the header. onCreate builds the ViewModel and the adapter first,
 * then reads the extras, attaches the adapter, registers the observer and finally starts the
 * request. The adapter must exist before initView, because reading the lateinit field earlier
 * throws UninitializedPropertyAccessException. The reply arrives through
 * PromotionModule.agentActDetails: code "1" with data fills the list, code "1" without data shows
 * an empty-data toast, and code "0" shows the server message. Any other code only hides the
 * loading indicator.
 */
package com.valtaza.agent.activity.secondarypage

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.api.data.AgentActDetailsResp
import com.valtaza.agent.api.data.AgentActListBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.ResponWrap
import network.NetworkUtils2

/**
 * 单商品满赠和满购
 */
class ShopPurStateActivity : BaseExtendActivity(),
    SimpleActionBar.SimpleActionBarBackListener {
    /**
     * Each of these defaults applies when its extra is missing, so a missing id still requests
     * details for 0.
     */
    private var proId = 0
    private var dateKey = ""
    private var purName = ""
    private lateinit var adapter: PurActListAdapter
    private lateinit var model: PromotionModule

    companion object {}

    private fun readArgs() {
        val intent = intent
        val bundle = intent.extras
        if (bundle != null) {
            proId = bundle.getInt("_pro_id", 0)
            dateKey = bundle.getString("date_key", "")
            purName = bundle.getString("act_pur_name", "")
        }
    }


    private fun bindList(list: List<AgentActListBean>) {
        // The header is filled only when a successful reply with data arrives, so before that the
        // layout's own text shows.
        findViewById<AppCompatTextView>(R.id.tv_cl_date).text = dateKey
        findViewById<AppCompatTextView>(R.id.TvSetMealTitle).text = purName
        // setList replaces any rows already shown, so a second delivery does not append
        // duplicates.
        adapter.setList(list)
    }

    private fun loadData() {
        // The offline check returns before the loading indicator is shown, so there is nothing to
        // dismiss on that path.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showShort(R.string.network_exception)
            return
        }
        loading?.showWithDelay()
        model.loadActDetails(proId)
    }

    private fun iniObserver() {
        // The indicator is dismissed before any check, so every delivery clears it, including a
        // null wrapper or an unknown code.
        model.agentActDetails.observe(this) { respons: ResponWrap<AgentActDetailsResp?>? ->
            loading?.dismissWithDelay()
            if (respons == null) {
                return@observe
            }
            // Codes are compared as strings; for example "2" matches neither branch and shows
            // nothing.
            if (respons.code == "1") {
                val actDetailsResp = respons.data
                if (actDetailsResp != null) {
                    bindList(actDetailsResp.list)
                } else {
                    ToastUtils.showLong(StringUtils.getString(R.string.empty_data))
                }
            } else if (respons.code == "0") {
                ToastUtils.showLong(respons.msg)
            }
        }
    }

    private fun initView() {
        val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)
        val recyclerView = findViewById<RecyclerView>(R.id.rw_list_order_pur)
        recyclerView.adapter = adapter
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_shop_pur_state)
        // NewInstanceFactory builds PromotionModule through its no-argument constructor, and the
        // instance is kept for this activity's ViewModel store.
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[PromotionModule::class.java]
        adapter = PurActListAdapter()
        readArgs()
        initView()
        iniObserver()
        loadData()
    }

    internal class PurActListAdapter : BaseQuickAdapter<AgentActListBean, BaseViewHolder>(R.layout.item_layout_spmanjiang) {
        /**
         * Null text fields are shown as empty strings, and numbers are written with toString.
         * award_count is formatted into item_purchase_total, and award_goods_name into give_x; for
         * example, a name of null gives give_x formatted with "".
         */
        override fun convert(holder: BaseViewHolder, item: AgentActListBean) {
            holder.setText(R.id.tv_goods_name, item.name ?: "")
                .setText(
                    R.id.tv_goods_buy_number,
                    item.buy_num.toString()
                )
                .setText(
                    R.id.tv_give, StringUtils.getString(
                        R.string.item_purchase_total, item.award_count.toString()
                    )
                )
                .setText(R.id.tv_spuRules, item.goods_name ?: "")
                .setText(R.id.tv_p_current, item.goods_stock.toString())
                .setText(
                    R.id.tv_give_p,
                    StringUtils.getString(R.string.give_x, item.award_goods_name ?: "")
                )
                .setText(
                    R.id.tv_give_p_number,
                    item.award_goods_num.toString()
                )
        }
    }
}
