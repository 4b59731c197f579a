/*
 * Shows a ranked statistics list for one chosen data category and one date range, and reloads it
 * whenever either changes or the user pulls to refresh. The fields selectedType and dateRange hold
 * the shared state: click handlers set them, loadData passes dateRange to the view model, and the
 * chartTrend observer stamps each returned row with selectedType before giving the list to
 * openDataAdapter. onCreate must create both adapters before initView attaches them and
 * bindListeners uses them, because they are lateinit. A touch outside the category box collapses
 * the category dropdown.
 */
package com.valtaza.agent.activity.statistics

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.MotionEvent
import android.view.View
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.CommonUtils
import app.util.DateUtils
import app.util.WaterMarkHelper
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.DataTypeArrangeAdapter
import com.valtaza.agent.adapter.ItemOpenDataArrangeAdapter
import com.valtaza.agent.api.data.ChartDataResp
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.ShopDataViewModel
import network.NetworkUtils2
import viewext.onClick

class ShopDataArrangeActivity : BaseExtendActivity() {

    private lateinit var viewModel: ShopDataViewModel

    private lateinit var openDataAdapter: ItemOpenDataArrangeAdapter
    private lateinit var dataTypeAdapter: DataTypeArrangeAdapter
    /**
     * Runs from 1 to 4, one more than the clicked index in dataTypes, and selects the branch in
     * showPanel.
     */
    private var selectedType = 1 // 默认开箱数据
    /**
     * Held as "start~end". It is empty until onCreate sets the seven-day default, which happens
     * before the first loadData.
     */
    private var dateRange = ""
    /**
     * The order is significant because index i becomes selectedType i + 1, so reordering the list
     * also remaps the panels.
     */
    private val dataTypes = arrayListOf("开箱数据", "开箱店铺", "兑奖店铺", "奖券指标")

    companion object Launcher {
        fun start(activity: Context) {
            val intent = Intent(activity, ShopDataArrangeActivity::class.java)
            activity.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        CommonUtils.checkActivity(this)
        setContentView(R.layout.activity_shop_data_arrange)
        // NewInstanceFactory builds the view model through its no-argument constructor, and the
        // instance is scoped to this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ShopDataViewModel::class.java)
        openDataAdapter = ItemOpenDataArrangeAdapter(1)
        dataTypeAdapter = DataTypeArrangeAdapter()
        initView()
        bindListeners()
        observeChartTrend()
        // Shows the panel for the default type before any data arrives.
        showPanel(selectedType)
        // Marks the seven-day tab as active to match the default range set on the next line. That
        // line uses the same expression as the tab's own click handler.
        findViewById<TextView>(R.id.tv_st_seven_data)!!.setTextColor(Color.parseColor("#FF0000"))
        dateRange = DateUtils().formatDateOffset(-6) + "~" + DateUtils().getTodayDate()
        loadData()
        addFooterView()
        CommonUtils.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        WaterMarkHelper.addWatermark(this)
    }

    /**
     * The footer is added once and sits after the rows in openDataAdapter.
     */
    private fun addFooterView() {
        val inflate = View.inflate(this, R.layout.layout_footer_shop_data_arrange, null)
        openDataAdapter.addFooterView(inflate)
    }

    private fun bindListeners() {
        // Picking a category sets the label, hides the dropdown, and maps the position to a type,
        // so position 0 becomes type 1. It then switches the panel and reloads with the current
        // dateRange.
        dataTypeAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                val item = adapter.data[position] as String
                findViewById<TextView>(R.id.tv_st_data_type)!!.text = item
                findViewById<RecyclerView>(R.id.Rv_st_data_type)!!.visibility = View.GONE
                selectedType = position + 1
                showPanel(selectedType)
                loadData()
            }
        })

        // A pull-to-refresh reloads with the current state. The refresh indicator is stopped
        // either by the observer or by the offline branch of loadData.
        findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.setOnRefreshListener { loadData() }
    }

    private fun observeChartTrend() {
        viewModel.chartTrend.observe(this, Observer {
            // Both indicators are cleared before the null check, so a null emission still stops
            // them.
            loading?.dismissWithDelay()
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.finishRefresh()
            if (it == null) {
                return@Observer
            }
            // If data or data.list is null, the adapter keeps its previous rows and only the
            // update time may change.
            it.data?.let { data ->
                findViewById<TextView>(R.id.tv_st_top_update)!!.text = data.update_time
                val list = arrayListOf<ChartDataResp>()
                data.list?.let { items ->
                    items.forEach { item ->
                        item.type = selectedType//添加类型
                        list.add(item)
                    }
                    openDataAdapter.setList(list)
                }
            }
        })
    }

    private fun initView() {
        // This placeholder shows until the first response replaces it with update_time.
        findViewById<TextView>(R.id.tv_st_top_update)!!.text = "数据更新时间至：${DateUtils().getTodayDate()}"
        // The three date tabs keep one highlight: the chosen tab turns red and the others grey.
        // This handler also restores the custom tab's label to its default text.
        findViewById<TextView>(R.id.tv_st_seven_data)!!.onClick {
            dateRange = DateUtils().formatDateOffset(-6) + "~" + DateUtils().getTodayDate()
            findViewById<TextView>(R.id.tv_st_seven_data)!!.setTextColor(Color.parseColor("#FF0000"))
            findViewById<TextView>(R.id.tv_st_thirty_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<TextView>(R.id.tv_st_custom_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<RecyclerView>(R.id.Rv_st_data_type)!!.visibility = View.GONE
            findViewById<TextView>(R.id.tv_st_custom_data)!!.text = "自定义"
            loadData()
        }
        findViewById<TextView>(R.id.tv_st_thirty_data)!!.onClick {
            dateRange = DateUtils().formatDateOffset(-29) + "~" + DateUtils().getTodayDate()
            findViewById<TextView>(R.id.tv_st_seven_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<TextView>(R.id.tv_st_thirty_data)!!.setTextColor(Color.parseColor("#FF0000"))
            findViewById<TextView>(R.id.tv_st_custom_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<TextView>(R.id.tv_st_custom_data)!!.text = "自定义"
            findViewById<RecyclerView>(R.id.Rv_st_data_type)!!.visibility = View.GONE
            loadData()
        }
        // All three tabs turn grey, and the callback does not recolor them. If the dialog closes
        // without calling back, dateRange and the list stay as they were.
        findViewById<TextView>(R.id.tv_st_custom_data)!!.onClick {
            findViewById<TextView>(R.id.tv_st_seven_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<TextView>(R.id.tv_st_thirty_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<TextView>(R.id.tv_st_custom_data)!!.setTextColor(Color.parseColor("#636363"))
            findViewById<RecyclerView>(R.id.Rv_st_data_type)!!.visibility = View.GONE
            val dateDialog = SelectDataDialog()
            dateDialog.setRangeCallback { sDate: String, eDate: String ->
                findViewById<TextView>(R.id.tv_st_custom_data)!!.text = "$sDate~$eDate"
                dateRange = "$sDate~$eDate"
                loadData()
            }
            dateDialog.show(supportFragmentManager, "date")
        }
        findViewById<FrameLayout>(R.id.mBackLayout)!!.onClick { this.finish() }
        // Toggles the dropdown. Note that dispatchTouchEvent may already have hidden it on
        // ACTION_DOWN if the tap fell outside CL_shop_type_view.
        findViewById<TextView>(R.id.tv_st_data_type)!!.setOnClickListener {
            val typeList = findViewById<RecyclerView>(R.id.Rv_st_data_type)!!
            if (typeList.visibility == View.GONE) typeList.visibility = View.VISIBLE
            else typeList.visibility = View.GONE
        }

        //数据类型
        findViewById<RecyclerView>(R.id.Rv_st_data_type)!!.adapter = dataTypeAdapter
        // Fills the dropdown from dataTypes, so the click position lines up with that list's
        // indices.
        dataTypeAdapter.setList(dataTypes)
        //排行榜列表布局
        findViewById<RecyclerView>(R.id.RV_data_arrange_view)!!.adapter = openDataAdapter
    }

    /**
     * When offline, this stops the refresh, shows a toast and returns without touching the list or
     * the loading dialog.
     */
    private fun loadData() {
        if (!NetworkUtils2.isConnected()) {
            findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.finishRefresh()
            ToastUtils.showLong(R.string.network_error_retry)
            return
        }
        // The empty layout appears whenever the adapter holds no rows after the response.
        openDataAdapter.setEmptyView(R.layout.layout_empty_list)
        // The loading indicator is shown only while the layout is not refreshing.
        if (!findViewById<SmartRefreshLayout>(R.id.rank_top_swipeLayout)!!.isRefreshing) {
            loading?.showWithDelay()
        }

        // Only dateRange is sent. The category only affects the panel shown and the type stamped
        // on each row.
        viewModel.loadChartTrend(dateRange)
    }

    /**
     * The parameter shadows the field. A value outside 1 to 4 matches no branch and leaves every
     * panel unchanged.
     */
    private fun showPanel(selectedType: Int) {
        when (selectedType) {
            1 -> {
                findViewById<ConstraintLayout>(R.id.CL_list_open_box)!!.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.CL_list_open_shop)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_exchange_prize)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_prize_index)!!.visibility = View.GONE
            }

            2 -> {
                findViewById<ConstraintLayout>(R.id.CL_list_open_box)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_open_shop)!!.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.CL_list_exchange_prize)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_prize_index)!!.visibility = View.GONE
            }

            3 -> {
                findViewById<ConstraintLayout>(R.id.CL_list_open_box)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_open_shop)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_exchange_prize)!!.visibility = View.VISIBLE
                findViewById<ConstraintLayout>(R.id.CL_list_prize_index)!!.visibility = View.GONE
            }

            4 -> {
                findViewById<ConstraintLayout>(R.id.CL_list_open_box)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_open_shop)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_exchange_prize)!!.visibility = View.GONE
                findViewById<ConstraintLayout>(R.id.CL_list_prize_index)!!.visibility = View.VISIBLE
            }
        }
    }

    /**
     * Runs before any child view gets the event, and only ACTION_DOWN is checked.
     */
    override fun dispatchTouchEvent(ev: MotionEvent?): Boolean {
        if (null != ev && ev.getAction() == MotionEvent.ACTION_DOWN) {
            val layout = findViewById<ConstraintLayout>(R.id.CL_shop_type_view)
            // 如果点击的地方不是在该view范围内则返回true，否则返回false
            if (isTouchOutside(layout!!, ev)) {
                // 设置为隐藏
                findViewById<RecyclerView>(R.id.Rv_st_data_type)!!.visibility = View.GONE
            }
        }
        // The event is always passed on, so a tap that closes the dropdown still reaches the view
        // it landed on.
        return super.dispatchTouchEvent(ev)
    }

    /**
     * Builds the view's bounds from getLocationInWindow plus its size, then tests the touch
     * against them. The comparisons are strict, so a touch exactly on an edge counts as outside.
     * For example, a 300x100 view at (0, 200) spans x 0 to 300 and y 200 to 300, so (100, 250) is
     * inside and (100, 300) is outside.
     */
    private fun isTouchOutside(view: View, event: MotionEvent): Boolean {
        val out = intArrayOf(0, 0)
        view.getLocationInWindow(out)
        val left = out[0]
        val top = out[1]
        val bottom = view.getHeight() + top
        val right = view.getWidth() + left

        return !(event.getX() > left && event.getX() < right && event.getY() > top && event.getY() < bottom)
    }
}
