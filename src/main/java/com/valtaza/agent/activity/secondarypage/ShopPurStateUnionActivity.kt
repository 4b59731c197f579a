/*
 * Fetches one promotion's details like ShopPurStateActivity, but shows the period from the reply's
 * start and end times and renders two lists. The purchase-task list and the distribution list are
 * each hidden when the reply holds none for them. The adapters and layout managers are not made in
 * onCreate. They are built fresh inside setupPurList and setupDisList on every successful reply,
 * so a later delivery replaces both lists instead of adding to them. Both row listeners have empty
 * bodies, so row selections and taps have no effect on this screen. onCreate must create the
 * ViewModel before the observer is registered and loadData is called, since both use the lateinit
 * model.
 */
package com.valtaza.agent.activity.secondarypage

import android.os.Bundle
import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import callback.DisIdCallback
import callback.PurDisCallback
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DisIndexAdapter
import com.valtaza.agent.adapter.PurDisListAdapter
import com.valtaza.agent.api.data.AgentActDetailsResp
import com.valtaza.agent.api.data.DisIndexBean
import com.valtaza.agent.api.data.PurDisTaskListBean
import com.valtaza.agent.api.data.PurIndexBean
import com.valtaza.agent.viewmodel.PromotionModule
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.network.ResponWrap
import network.NetworkUtils2

/**
 * 单商品满赠和满购
 */
class ShopPurStateUnionActivity : BaseExtendActivity(),
    SimpleActionBar.SimpleActionBarBackListener {
    private var proId = 0
    private var dateKey = ""
    private var purName = ""
    /**
     * Both adapters are assigned only inside the setup methods, so they stay uninitialised until a
     * reply with a non-empty list arrives.
     */
    private lateinit var purAdapter: PurDisListAdapter
    private lateinit var disAdapter: DisIndexAdapter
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

    private fun bindDetails(detailsResp: AgentActDetailsResp) {
        // Both times are passed into stall_time_x_x exactly as the reply holds them.
        findViewById<AppCompatTextView>(R.id.tv_cl_date).text = StringUtils.getString(
            R.string.stall_time_x_x,
            detailsResp.start_time,
            detailsResp.end_time
        )
        // A null list counts as size 0; for example, null or an empty list hides
        // rw_list_order_pur, while three entries make it visible and give the adapter three rows.
        detailsResp.pur_dis_list.let {
            if ((it?.size ?: 0) > 0) {
                findViewById<View>(R.id.rw_list_order_pur).visibility = View.VISIBLE
                it?.let { dis ->
                    setupPurList(
                        dis, detailsResp.status,
                        detailsResp.total?.award_num ?: 0
                    )
                }
            } else {
                findViewById<View>(R.id.rw_list_order_pur).visibility = View.GONE
            }
        }
        // Same rule as above for the distribution list, except that pro_status is always passed as
        // 0.
        detailsResp.dis_list.let {
            if ((it?.size ?: 0) > 0) {
                findViewById<View>(R.id.rw_list_order_dis).visibility = View.VISIBLE
                it?.let { list -> setupDisList(list, detailsResp.status, 0) }
            } else {
                findViewById<View>(R.id.rw_list_order_dis).visibility = View.GONE
            }
        }
    }


    private fun setupDisList(mPur: List<DisIndexBean>, strats: Int, pro_status: Int) {
        // The callback object comes first, then the reply's status and the pro_status argument,
        // followed by two constant 1 values.
        disAdapter =
            DisIndexAdapter(
                DisIndexListener(),
                strats,
                pro_status,
                1,
                1
            )
        findViewById<RecyclerView>(R.id.rw_list_order_dis).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rw_list_order_dis).adapter = disAdapter
        disAdapter.setList(mPur)
    }

    private fun setupPurList(
        mPur: List<PurDisTaskListBean>,
        strats: Int,
        award_num: Int,
    ) {
        // The purchase adapter receives the status, a fixed 0, the award count and two constant 1
        // values.
        purAdapter =
            PurDisListAdapter(
                PurIndexListener(),
                strats,
                0,
                award_num,
                1,
                1
            )
        // The layout manager is set here in code before the adapter, and it is replaced along with
        // the adapter on each reply.
        findViewById<RecyclerView>(R.id.rw_list_order_pur).layoutManager =
            LinearLayoutManager(this)
        findViewById<RecyclerView>(R.id.rw_list_order_pur).adapter = purAdapter
        purAdapter.setList(mPur)
    }

    private fun loadData() {
        // When offline, the method returns before showing the loading indicator, so the observer's
        // dismiss is never needed for this case.
        if (!NetworkUtils2.isConnected()) {
            ToastUtils.showShort(R.string.network_exception)
            return
        }
        loading?.showWithDelay()
        model.loadActDetails(proId)
    }

    private fun iniObserver() {
        // The loading indicator is hidden first on every delivery. After that, code "1" with data
        // renders both lists and code "1" without data shows the empty-data toast. Code "0" shows
        // the server message, and any other code changes nothing else.
        model.agentActDetails.observe(this) { respons: ResponWrap<AgentActDetailsResp?>? ->
            loading?.dismissWithDelay()
            if (respons == null) {
                return@observe
            }
            if (respons.code == "1") {
                val actDetailsResp = respons.data
                if (actDetailsResp != null) {
                    bindDetails(actDetailsResp)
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
    }

    override fun onBack(view: View) {
        finish()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_pur_union_state)
        model = ViewModelProvider(
            this,
            ViewModelProvider.NewInstanceFactory()
        )[PromotionModule::class.java]
        readArgs()
        initView()
        iniObserver()
        loadData()
    }

    /**
     * onDisSelected and onGoClick have empty bodies, so selecting or tapping a purchase row
     * triggers nothing.
     */
    internal class PurIndexListener : PurDisCallback {
        override fun onDisSelected(disId: Int) {
        }

        override fun onGoClick(value: PurIndexBean) {
        }
    }

    /**
     * onDisClick is empty, so taps on distribution rows are ignored.
     */
    internal class DisIndexListener : DisIdCallback {
        override fun onDisClick(disId: Int) {
        }
    }
}
