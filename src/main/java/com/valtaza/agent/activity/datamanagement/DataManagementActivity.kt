/*
 * Shows an agent's shop statistics: totals for shops and box openings, plus two ranking lists, one
 * of openings and one of lottery tickets. onCreate wires the click handlers, observes
 * DataViewModel.shopTop and asks it to load. When a successful result arrives, it is stored in
 * shopData and rendered, which fills the text views and builds both RecyclerView adapters. Each
 * list has two tabs whose selection is kept in a boolean flag. Tab taps restyle the tab headers
 * and refill the adapter with at most the first ten entries of the matching list.
 */
package com.valtaza.agent.activity.datamanagement

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.widget.ImageView
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.util.CommonUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.adapter.LotteryAdapter
import com.valtaza.agent.adapter.UnBoxingAdapter
import com.valtaza.agent.api.data.SSTopList
import com.valtaza.agent.api.data.ShopDataTopBean
import com.valtaza.agent.viewmodel.DataViewModel
import com.valtaza.base.BaseActivity

/**
 * 数据管理
 */
@SuppressLint("SetTextI18n")
class DataManagementActivity: BaseActivity() {

    companion object {}

    // --- ViewModel ---
    private lateinit var model: DataViewModel

    // --- Adapter ---
    private lateinit var mUnBoxingAdapter: UnBoxingAdapter
    private lateinit var mLotteryAdapter: LotteryAdapter

    // --- Data holder ---
    private var shopData: ShopDataTopBean? = null

    // --- Titles ---
    private var brandTitles = arrayOf("红牛", "战马")

    private var statusTitles = arrayOf("累计", "已返货")

    // --- UI state ---
    private var hnSelected = true
    /**
     * True while the all-time lottery tab is selected; hnSelected plays the same role for the
     * openings list. Both flags start on the first tab, matching the tab each adapter is filled
     * with on load.
     */
    private var allNumberSelected = true


    // --- Lifecycle ---
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_data_management)

        // NewInstanceFactory builds the ViewModel with its no-argument constructor, scoped to this
        // activity so it outlives configuration changes.
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[DataViewModel::class.java]

        initView()
        // The observer is registered before loadShopTop is called, and the observer is where the
        // loading indicator shown next gets dismissed.
        observeShopData()
        loading?.showWithDelay()
        model.loadShopTop()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is applied again every time the activity becomes visible.
        WaterMarkHelper.addWatermark(this)
    }

    // --- Init ---
    private fun initView() {
        // The three entry points pass 0 for the total number, and 1 and 2 for the two brand cards.
        findViewById<TextView>(R.id.tv_cumulative_unpacking).onRxClick {
            CustomerDataActivity.launch(this, 0)
        }
        findViewById<ImageView>(R.id.img_back_click).onRxClick {
            finish()
        }
        findViewById<ConstraintLayout>(R.id.cons_data_search_shop).onRxClick {
            CustomerSearchActivity.start(this)
        }
        findViewById<ConstraintLayout>(R.id.cons_red_bull_data).onRxClick {
            CustomerDataActivity.launch(this, 1)
        }
        findViewById<ConstraintLayout>(R.id.cons_war_house_data).onRxClick {
            CustomerDataActivity.launch(this, 2)
        }
        findViewById<TextView>(R.id.tv_dat_boxing_more).onRxClick {
            // The "more" links do nothing until a successful load has stored shopData; they pass 0
            // for the openings ranking and 1 for the lottery ranking.
            shopData?.let { DataLeaderboardActivity.start(this, 0) }
        }
        findViewById<TextView>(R.id.tv_dat_ranking_more).onRxClick {
            shopData?.let { DataLeaderboardActivity.start(this, 1) }
        }
        findViewById<TextView>(R.id.tv_open_hn).onRxClick {
            // Tapping the tab that is already selected is a no-op, so the list is not refilled.
            if (!hnSelected){
                hnSelected = true
                findViewById<TextView>(R.id.tv_open_hn).setTextColor(ColorUtils.getColor(R.color.base))
                findViewById<View>(R.id.view_tv_open_hn).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_open_zm).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_tv_open_zm).visibility = View.GONE

                // Rank type 0 goes with the hn list and 1 with the zm list, the same pairing
                // setupUnBoxingList uses.
                mUnBoxingAdapter.setRankType(0)
                // When scan_top or its hn list is null, the adapter gets the custom empty layout
                // instead of rows.
                shopData?.scan_top?.hn?.let {
                    val dataList = mutableListOf<SSTopList>()
                    shopData?.scan_top?.hn?.let { hn ->
                        // Show at most the first ten entries
                        if (hn.size > 9){
                            // For a list of 15 entries, indices 0 through 9 are copied and null
                            // entries are skipped, so at most ten rows show. A list of 7 is handed
                            // to the adapter unchanged.
                            for (i in 0..9){
                                hn[i]?.let { item -> dataList.add(item) }
                            }
                            mUnBoxingAdapter.setList(dataList)
                        } else{
                            mUnBoxingAdapter.setList(hn)
                        }
                    }
                } ?: run {
                    mUnBoxingAdapter.setEmptyView(R.layout.layout_custom_empty_view)
                }
            }
        }
        findViewById<TextView>(R.id.tv_open_zm).onRxClick {
            // Unlike the first tab, this one also needs loaded data. A tap before the first
            // successful load leaves the flag at true and changes nothing.
            if (hnSelected && shopData != null){
                hnSelected = false
                findViewById<TextView>(R.id.tv_open_hn).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_tv_open_hn).visibility = View.GONE
                findViewById<TextView>(R.id.tv_open_zm).setTextColor(ColorUtils.getColor(R.color.base))
                findViewById<View>(R.id.view_tv_open_zm).visibility = View.VISIBLE

                mUnBoxingAdapter.setRankType(1)
                shopData?.scan_top?.zm?.let {
                    val dataList = mutableListOf<SSTopList>()
                    shopData?.scan_top?.zm?.let { zm ->
                        if (zm.size > 9){
                            for (i in 0..9){
                                zm[i]?.let { item -> dataList.add(item) }
                            }
                            mUnBoxingAdapter.setList(dataList)
                        } else{
                            mUnBoxingAdapter.setList(zm)
                        }
                    }
                } ?: run {
                    mUnBoxingAdapter.setEmptyView(R.layout.layout_custom_empty_view)
                }
            }

        }
        findViewById<TextView>(R.id.tv_ex_all_number).onRxClick {
            if (!allNumberSelected){
                allNumberSelected = true
                findViewById<TextView>(R.id.tv_ex_all_number).setTextColor(ColorUtils.getColor(R.color.base))
                findViewById<View>(R.id.view_tv_all_number).visibility = View.VISIBLE
                findViewById<TextView>(R.id.tv_ex_to_be).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_tv_ex_to_be).visibility = View.GONE

                // Tab type 0 goes with ticket_top.all and 1 with ticket_top.exchange, matching the
                // pairing in the exchange handler and setupLotteryList.
                mLotteryAdapter.setTabType(0)
                shopData?.ticket_top?.all?.let {
                    val dataList = mutableListOf<SSTopList>()
                    shopData?.ticket_top?.all?.let { all ->
                        if (all.size > 9){
                            for (i in 0..9){
                                all[i]?.let { item -> dataList.add(item) }
                            }
                            mLotteryAdapter.setList(dataList)
                        } else{
                            mLotteryAdapter.setList(all)
                        }
                    }
                } ?: run {
                    mLotteryAdapter.setEmptyView(R.layout.layout_custom_empty_view)
                }
            }

        }
        findViewById<TextView>(R.id.tv_ex_to_be).onRxClick {
            // This uses the same guard as the zm tab, so the all-time tab can only be reselected
            // after data has loaded.
            if (allNumberSelected && shopData != null){
                allNumberSelected = false
                findViewById<TextView>(R.id.tv_ex_all_number).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.black))
                findViewById<View>(R.id.view_tv_all_number).visibility = View.GONE
                findViewById<TextView>(R.id.tv_ex_to_be).setTextColor(ColorUtils.getColor(R.color.base))
                findViewById<View>(R.id.view_tv_ex_to_be).visibility = View.VISIBLE

                mLotteryAdapter.setTabType(1)
                shopData?.ticket_top?.exchange?.let {
                    val dataList = mutableListOf<SSTopList>()
                    shopData?.ticket_top?.exchange?.let { exchange ->
                        if (exchange.size > 9){
                            for (i in 0..9){
                                exchange[i]?.let { item -> dataList.add(item) }
                            }
                            mLotteryAdapter.setList(dataList)
                        } else{
                            mLotteryAdapter.setList(exchange)
                        }
                    }
                } ?: run {
                    mLotteryAdapter.setEmptyView(R.layout.layout_custom_empty_view)
                }
            }
        }
    }
    /**
     * Both adapters are only assigned here, through renderShopData. The second tabs ignore taps
     * until a load has set shopData, so the first tabs are only reached after these have run.
     */
    private fun setupUnBoxingList() {
        // Every successful load creates a fresh adapter with a vertical LinearLayoutManager. It
        // then fills the adapter from the hn ranking, using the same ten-entry cut as the tab
        // handler.
        mUnBoxingAdapter = UnBoxingAdapter(this)
        findViewById<RecyclerView>(R.id.rv_list_unboxing).adapter = mUnBoxingAdapter
        findViewById<RecyclerView>(R.id.rv_list_unboxing).layoutManager = LinearLayoutManager(this)
        shopData?.scan_top?.hn?.let {
            val dataList = mutableListOf<SSTopList>()
            shopData?.scan_top?.hn?.let { hm ->
                mUnBoxingAdapter.setRankType(0)
                if (hm.size > 9){
                    for (i in 0..9){
                        hm[i]?.let { item -> dataList.add(item) }
                    }
                    mUnBoxingAdapter.setList(dataList)
                } else{
                    mUnBoxingAdapter.setList(hm)
                }
            }
        } ?: run {
            mUnBoxingAdapter.setEmptyView(R.layout.layout_custom_empty_view)
        }
    }

    private fun setupLotteryList() {
        mLotteryAdapter = LotteryAdapter(this)
        findViewById<RecyclerView>(R.id.rv_list_lottery_ranking).adapter = mLotteryAdapter
        findViewById<RecyclerView>(R.id.rv_list_lottery_ranking).layoutManager = LinearLayoutManager(this)
        // This reads the shopData field rather than a parameter, so it depends on the observer
        // having assigned the field first. A missing ticket_top or all list falls back to the
        // empty layout.
        shopData?.ticket_top?.all?.let {
            val dataList = mutableListOf<SSTopList>()
            shopData?.ticket_top?.all?.let { all ->
                mLotteryAdapter.setTabType(0)
                if (all.size > 9){
                    for (i in 0..9){
                        all[i]?.let { item -> dataList.add(item) }
                    }
                    mLotteryAdapter.setList(dataList)
                } else{
                    mLotteryAdapter.setList(all)
                }
            }
        } ?: run {
            mLotteryAdapter.setEmptyView(R.layout.layout_custom_empty_view)
        }
    }

    // --- Observe ViewModel ---
    private fun observeShopData() {
        // With the activity as lifecycle owner, results are delivered only while it is started,
        // and the observer is removed when it is destroyed.
        model.shopTop.observe(this) { result ->
            loading?.dismissWithDelay()
            // A null result still dismisses the loading indicator, then stops here.
            result ?: return@observe
            // Code "1" is handled as success and code "0" shows the server message. Any other code
            // only dismisses the indicator.
            if (result.code == "1") {
                // The field is assigned even when data is null. That clears any earlier data, and
                // the second tabs and "more" links stop responding again.
                shopData = result.data
                result.data?.let { data ->
                    renderShopData(data)
                }
            } else if (result.code == "0") {
                ToastUtils.showLong(result.msg)
            }
        }
    }


    private fun renderShopData(mData: ShopDataTopBean) {
        // Each total is turned into a string and passed through CommonUtils.formatNumber before
        // display.
        findViewById<TextView>(R.id.tv_associated_store).text =  CommonUtils.formatNumber(mData.total.shop_number.toString())
        findViewById<TextView>(R.id.tv_cumulative_unpacking).text = CommonUtils.formatNumber(mData.total.scan_number.toString())
        findViewById<TextView>(R.id.tv_red_bull_number).text = CommonUtils.formatNumber(mData.total.hn_scan_number.toString())
        findViewById<TextView>(R.id.tv_war_horse_number).text = CommonUtils.formatNumber(mData.total.zm_scan_number.toString())
        // The label reads "cut-off time:" followed by the server's update_time as sent.
        findViewById<TextView>(R.id.tv_data_time).text = "截止时间：" + mData.update_time

        // The lists are built after the totals. Both setup methods read shopData, which the
        // observer has already set to this same object.
        setupUnBoxingList()
        setupLotteryList()
    }



}
