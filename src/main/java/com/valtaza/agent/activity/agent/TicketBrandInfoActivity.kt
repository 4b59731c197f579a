/*
 * Shows a list of per-brand ticket statistics with an overall count, filtered by a date range and,
 * within each brand row, by a chosen product or activity. The date tabs, the custom-date dialog
 * and the clear label all write start_time and end_time into cardPageReq and then call loadData,
 * which sends it through model.fetchTkCardPage. The tkCardPage observer then fills the adapter and
 * the total. Choosing a product in a row caches that brand's SKU or activity in
 * selectedProActInfos and calls fetchTkBrandType. The tkBrandType observer swaps that brand's
 * inner list. Every loadData clears the product cache, so list reloads start with no product
 * filter.
 */
package com.valtaza.agent.activity.agent

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.FrameLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.ToastUtils
import com.flyco.tablayout.SlidingTabNoAdapterLayout
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.dialog.TicketBrandSelectTimeDialog
import com.valtaza.agent.adapter.TicketSelectBrandStateAdapter
import com.valtaza.agent.api.data.TKBrandTypeReq
import com.valtaza.agent.api.data.TKBrandTypeResp
import com.valtaza.agent.api.data.TKOneList
import com.valtaza.agent.api.data.TKSelectProActInfo
import com.valtaza.agent.api.data.TicketDialogCallBean
import com.valtaza.agent.api.data.TkCardPagReq
import com.valtaza.agent.api.data.TkCardPagResp
import com.valtaza.agent.api.data.TkTicketTypeStateBean
import com.valtaza.agent.api.data.TkTotal
import com.valtaza.agent.viewmodel.AgentViewModel
import com.valtaza.network.ResponWrap
import com.flyco.tablayout.listener.OnTabSelectListener
import util.DateUtil.beforeAfterDate
import network.NetworkUtils2
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date

/**
 * 代理商品牌信息
 */
class TicketBrandInfoActivity : BaseExtendActivity() {

    /**
     * Launches the screen with no extras, from any Activity.
     */
    companion object Launcher{
        fun start(activity: Activity){
            val intent = Intent(activity,TicketBrandInfoActivity::class.java)
            activity.startActivity(intent)
        }
    }

    // region 字段声明
    /** 品牌列表适配器 */
    private lateinit var brandAdapter: TicketSelectBrandStateAdapter

    /** 业务视图模型 */
    private lateinit var model: AgentViewModel

    /** 当前列表分页页码 */
    private var pageIndex = 0

    /** 用户选择的起止时间数据缓存（供日期选择弹窗回显） */
    private var selectedTimeBean: TicketDialogCallBean? = null

    /** 代理卡券列表分页查询请求参数 */
    private val cardPageReq = TkCardPagReq(null, null)

    /** 当前选中的品牌ID */
    private var selectedBrand = -1

    /** 品牌类型明细查询请求参数 */
    private val brandTypeReq = TKBrandTypeReq()

    /** 日期筛选Tab标题数组：全部/昨日/今日/近7天/近30天/自定义 */
    val tabTitles = arrayOf("全部", "昨日", "今日", "近7天", "近30天", "自定义")

    /** 品牌维度的商品与活动选择缓存，按品牌ID索引 */
    private val selectedProActInfos = HashMap<Int, TKSelectProActInfo>()

    /** 当前选中的日期Tab索引，默认为"全部"（索引0） */
    private var selectedTab = 0
    // endregion

    // region 生命周期方法

    /**
     * Activity 创建入口，完成布局加载、ViewModel 初始化、适配器创建、
     * Intent 参数读取、UI 绑定、数据观察注册，最后触发首次数据加载。
     *
     * - `@param` [savedInstanceState] 保存的实例状态
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_ticket_brand_info)

        // 初始化 ViewModel 与品牌适配器
        model = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[AgentViewModel::class.java]
        // The adapter is created before initView, because setupRecyclerView attaches it and
        // registers its listeners, and loadData sets its empty views.
        brandAdapter = TicketSelectBrandStateAdapter()

        // 读取 Intent 传入参数
        readIntentExtras()

        // 绑定 UI 组件与监听器
        initView()

        // 注册数据观察者
        iniObserver()

        // 触发首次数据加载
        loadData(0)

    }

    // endregion

    // region 初始化方法

    /**
     * 读取 Intent 中传入的参数数据。
     *  */
    private fun readIntentExtras() {
        intent.extras
    }

    /**
     * 绑定所有 UI 组件、初始化 TabLayout、RecyclerView 和空态视图。
     */
    fun initView() {
        // Tabs, list and clear label are wired before the first load, so every callback that
        // loadData's results can trigger is already in place.
        setupTabLayout()
        setupRecyclerView()
        setupTimeView()

        // 返回按钮点击事件
        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick { finish() }
    }

    /**
     * 创建空态提示视图
     * 包含刷新按钮
     */
    private fun createEmptyView(): View {
        // The RecyclerView is passed only as the parent for layout parameters, with attachToRoot
        // false, because the adapter itself places the empty view.
        val view = layoutInflater.inflate(
            R.layout.layout_empty_web_view,
            findViewById<RecyclerView>(R.id.Rv_brand_list),
            false
        )
        val refreshBtn = view.findViewById<Button>(R.id.bt_refresh_view)
        // 设置空态背景色为白色
        view.findViewById<ConstraintLayout>(R.id.Lls_refresh_layout).setBackgroundResource(com.valtaza.network.R.color.white)
        // 刷新按钮点击：重新加载数据
        refreshBtn.bindRxClick { loadData() }
        return view
    }

    // endregion
    fun iniObserver() {
        model.tkCardPage.observe(this, Observer<ResponWrap<TkCardPagResp>> {
            // 关闭加载动画
            loading?.dismissWithDelay()
            // 结束刷新动画
            findViewById<SmartRefreshLayout>(R.id.swipeLayout).finishRefresh()
            if (ObjectUtils.isEmpty(it)) {
                return@Observer
            }

            // The total is only updated when the response carries one, while setList replaces the
            // whole brand list with the new page.
            it?.data?.let { data ->
                data.total?.let { total ->
                    showTotal(total)
                }

                // 更新列表数据
                brandAdapter.setList(data.list)
            }
        })

        // Unlike the card page observer, this one only dismisses the loading dialog, because brand
        // detail requests never start the pull-to-refresh animation.
        model.tkBrandType.observe(this, Observer<ResponWrap<TKBrandTypeResp>> {
            loading?.dismissWithDelay()

            if (ObjectUtils.isEmpty(it)) {
                return@Observer
            }

            it?.data?.let { resp ->
                // 刷新当前选中品牌的数据
                val dataList = resp.list
                // The response is matched to rows by selectedBrand as it stands when the data
                // arrives. Only rows whose brand equals it get the new inner list. Other brands
                // keep theirs.
                val brandAdapterData = brandAdapter.data as List<TKOneList>
                for (list in brandAdapterData) {
                    if (list.brand == selectedBrand) {
                        list.list = dataList
                    }
                }
                // Rows are not tracked by position here, so the whole list is redrawn.
                brandAdapter.notifyDataSetChanged()
            }
        })
    }

    /**
     * 初始化品牌列表 RecyclerView
     * 配置适配器、设置产品选择和券类型选择事件回调
     */
    private fun setupRecyclerView() {
        val recyclerView = findViewById<RecyclerView>(R.id.Rv_brand_list)
        recyclerView.adapter = brandAdapter
        // 设置产品选择监听器
        brandAdapter.setProductSelectListener(object : TicketSelectBrandStateAdapter.ProductSelectListener {
            // The row index is ignored. Only the product name, brand ID and product kind reach the
            // filter.
            override fun onProductSelected(index: Int, productName: String, brand: Int, product: Int) {
                applyProductFilter(productName, brand, product)
            }

        })
        // 设置券类型选择监听器
        brandAdapter.setTicketTypeSelectListener(object : TicketSelectBrandStateAdapter.TicketTypeSelectListener {
            override fun onTicketTypeSelected(
                index: Int,
                data: List<TkTicketTypeStateBean>?,
                t_type: Int
            ) {
                // With no list nothing happens. For ticket type 1 or 2 only the last two entries
                // navigate. For example, with 5 entries, index 4 opens the record page with 2,
                // index 3 opens it with defaults, and indices 0 to 2 or other type values do
                // nothing.
                data?.let { list ->
                    // 点击最后一项或倒数第二项时跳转券记录页
                    when (t_type) {
                        1 -> {
                            if (index == list.size - 1) {
                                TicketRecordInfoActivity.start(this@TicketBrandInfoActivity, 2)
                            } else if (index == list.size - 2) {
                                TicketRecordInfoActivity.start(this@TicketBrandInfoActivity)
                            }
                        }

                        2 -> {
                            if (index == list.size- 1) {
                                TicketRecordInfoActivity.start(this@TicketBrandInfoActivity, 2)
                            } else if (index == list.size - 2) {
                                TicketRecordInfoActivity.start(this@TicketBrandInfoActivity)
                            }
                        }
                    }
                }
            }

        })
        // Pull-to-refresh uses the default argument 0. It therefore resets pageIndex and drops the
        // cached product selections like any other reload.
        findViewById<SmartRefreshLayout>(R.id.swipeLayout).setOnRefreshListener{
            loadData()
        }
    }

    /**
     * 设置日期筛选TabLayout
     * 包含 TabLayout 和日期选择弹窗交互
     */
    private fun setupTabLayout() {
        val teadViewDateSelect = findViewById<SlidingTabNoAdapterLayout>(R.id.data_select_table)
        // The six titles map by index to the cases in applyDateRange, from 0 for all dates to 5
        // for custom.
        teadViewDateSelect.setViewTotal(tabTitles)
        teadViewDateSelect.setOnTabSelectListener(object : OnTabSelectListener {
            // Tapping the already selected tab only does something for position 5, where it
            // reopens the custom date dialog.
            override fun onTabReselect(position: Int) {
                showTimeDialog(position)
            }

            override fun onTabSelect(position: Int) {
                applyDateRange(position)
            }

        })
    }

    /**
     * 调用数据接口
     */
    private fun loadData(int: Int = 0) {
        // 检查网络连接
        if (!NetworkUtils2.isConnected()) {
            // 结束刷新动画
            findViewById<SmartRefreshLayout>(R.id.swipeLayout).finishRefresh()
            // 设置空态视图
            brandAdapter.setEmptyView(createEmptyView())
            // When offline, the request is skipped and no loading dialog is shown, leaving the
            // retry empty view in the list.
            ToastUtils.showLong(R.string.net_work_end)
            return
        }
        // 设置加载中视图
        brandAdapter.setEmptyView(R.layout.layout_loading_web_view)
        // 清空产品下拉框文本
        brandAdapter.setClearSpinnerText(true)
        // 清空选中的产品
        selectedProActInfos.clear()
        // 显示加载动画
        loading?.showWithDelay()
        // 如果是首页 重置页面索引
        if (int == 0 || int == 1) pageIndex = 0
        // The request carries whichever dates the last tab, dialog or clear action wrote. Results
        // come back only through the tkCardPage observer.
        cardPageReq?.let {
            // 查询代理卡券分页信息
            model.fetchTkCardPage(it)
        }
    }

    /**
     * 应用产品筛选条件并加载品牌类型数据
     * 更新选中品牌和产品信息，构建请求参数后调用品牌类型接口
     */
    private fun applyProductFilter(productName:String?,brand: Int, product: Int){
        // 关闭下拉框文本清除
        brandAdapter.setClearSpinnerText(false)
        // 显示加载动画
        loading?.showWithDelay()
        // 更新选中品牌ID
        selectedBrand = brand
        // 处理空字符串的情况，统一转为null
        val proName = if (productName.isNullOrEmpty()) null else productName
        // 获取或创建该品牌对应的产品信息
        val proInfo = getProActInfo(brand, proName, proName, product)
        // 构建品牌类型请求参数
        brandTypeReq.apply {
            // The brand detail query reuses the list's current date range, so a row's inner data
            // stays within the same period as the list.
            this.start_time = cardPageReq.start_time
            this.end_time = cardPageReq.end_time
            this.brand = brand.toString()
            // getProActInfo uses "" for a missing value, and it is turned back into null here. For
            // example, product 1 with name "A" on an uncached brand gives sku_no "A" and act_name
            // null.
            this.sku_no = proInfo.first.isEmpty().let { if(it)null else proInfo.first }
            this.act_name = proInfo.second.isEmpty().let { if (it)null else proInfo.second }
        }
        // 调用品牌类型查询接口
        model.fetchTkBrandType(brandTypeReq)

    }

    /**
     * 获取指定品牌的产品活动信息
     * 如果缓存中已存在该品牌的信息，则更新指定字段；否则创建新的信息对象并缓存
     * @param brand 品牌ID
     * @param sku SKU编号
     * @param act 活动名称
     * @param product 产品ID（1表示更新SKU，2表示更新活动名称）
     * @return Pair(skuNo, actName)
     */
    private fun getProActInfo(
        brand: Int,
        sku: String?,
        act: String?,
        product: Int
    ): Pair<String, String> {
        // The same name arrives as both sku and act. The product value decides which field takes
        // it: 1 sets the SKU, 2 sets the activity, and any other value leaves a cached entry
        // unchanged or a new one empty.
        val info = when {
            selectedProActInfos.containsKey(brand) -> {
                // 品牌信息已存在，更新指定字段
                selectedProActInfos[brand]?.apply {
                    // Updating only one field lets both choices combine. For example, a cached SKU
                    // "A" and activity "X", then product 2 with "Y", yields Pair("A", "Y").
                    sku_no = if (product == 1) sku else sku_no
                    act_name = if (product == 2) act else act_name
                }
            }
            else -> {
                // 创建新的品牌信息对象
                TKSelectProActInfo().apply {
                    sku_no = if (product == 1) sku else null
                    act_name = if (product == 2) act else null
                    // The new entry is cached at once, so a later choice of the other field for
                    // this brand merges into it.
                    selectedProActInfos[brand] = this
                }
            }
        }
        // Missing values become "" so the Pair stays non-null.
        return Pair(info?.sku_no ?: "", info?.act_name ?: "")
    }

    /**
     * 计算日期区间
     * @param beforeTime 相对今天的偏移天数（0 表示今天）
     * @param format 日期格式
     * @return Pair(开始日期, 今天)
     */
    private fun getDateRange(beforeTime: Int, format: String): Pair<String, String> {
        // A new formatter is built per call with the device's default locale, and the end date is
        // always today.
        val formatterMonth: DateFormat = SimpleDateFormat(format)
        val today = formatterMonth.format(Date())
        // An offset of 0 formats today directly. Otherwise beforeAfterDate shifts by the offset,
        // so -6 gives six days back plus today, seven days in all.
        val startTime = if (beforeTime == 0) {
            formatterMonth.format(Date())
        } else {
            beforeAfterDate(beforeTime, format)
        }
        return Pair(startTime, today)
    }

    /**
     * 应用日期范围筛选条件并加载数据
     * 根据选中的Tab位置确定时间范围，更新UI状态并触发数据加载
     * @param tabPosition Tab索引：0-不限，1-昨日，2-今日，3-近7天，4-近30天，5-自定义
     */
    private fun applyDateRange(tabPosition: Int) {
        // For tab 5 the computed pair is discarded, because the dialog supplies the range.
        val (startTime, endTime) = when (tabPosition) {
            0 -> "" to ""                                                        // 不限：时间设为空
            // Only the start of the pair is kept, so yesterday serves as both start and end.
            1 -> getDateRange(-1, "yyyy-MM-dd").let { it.first to it.first }    // 昨日：起止均为昨天
            2 -> getDateRange(0, "yyyy-MM-dd")                                   // 今日：从今天到今天
            3 -> getDateRange(-6, "yyyy-MM-dd")                                  // 近7天：从6天前到今天
            4 -> getDateRange(-29, "yyyy-MM-dd")                                 // 近30天：从29天前到今天
            else -> "" to ""
        }

        // Tab 5 does not update selectedTab. This lets a cancelled dialog restore the previously
        // chosen tab.
        if (tabPosition == 5){
            showTimeDialog(tabPosition)
        }else{
            // 更新选中Tab索引
            selectedTab = tabPosition
            // 隐藏自定义时间显示视图
            findViewById<ConstraintLayout>(R.id.LL_time_view).visibility = View.GONE
            // 清空自定义时间筛选条件
            clearTimeRange()
            // 设置请求参数的时间范围
            cardPageReq?.let {
                it.start_time = startTime
                it.end_time = endTime
            }
            // 重新加载数据
            loadData()
        }

    }

    /**
     * 清空自定义时间筛选条件
     * 隐藏时间选择视图并重置所有时间相关字段
     */
    private fun clearTimeRange() {
        // Blanking the cached bean makes the next dialog open without the old custom range.
        findViewById<ConstraintLayout>(R.id.LL_time_view).visibility = View.GONE
        selectedTimeBean?.let {
            it.startTime = ""
            it.endTime = ""
        }
    }

    /**
     * 设置时间筛选组件（清除按钮交互）
     * 配置"清除"按钮点击事件，重置时间筛选并重新加载全部数据
     */
    private fun setupTimeView() {
        // 设置时间项文本点击事件（清除时间筛选）
        findViewById<TextView>(R.id.tv_item_name).bindRxClick {
            // 隐藏自定义时间显示视图
            findViewById<ConstraintLayout>(R.id.LL_time_view).visibility = View.GONE
            // 重置 TabLayout 选中状态
            findViewById<SlidingTabNoAdapterLayout>(R.id.data_select_table).setCurrentTab(0)
            // 清空自定义时间数据
            selectedTimeBean?.let {
                // The label is only visible after a custom range was confirmed, which is when
                // selectedTimeBean is set. Clearing both dates and reloading shows all dates
                // again.
                it.startTime = ""
                it.endTime = ""
                cardPageReq?.start_time = ""
                cardPageReq?.end_time = ""
            }
            // 重新加载数据
            loadData()

        }
    }

    /**
     * 显示日期选择弹窗（自定义日期选择）
     * 当用户选择"自定义"Tab时触发，弹出日期选择对话框
     */
    private fun showTimeDialog(tabPosition: Int) {
        if (tabPosition == 5){
            // The cached range is handed over as "voucher_data", so the dialog can show the last
            // confirmed dates.
            val selectTimeDialog = TicketBrandSelectTimeDialog()
            val bundle = Bundle()
            bundle.putParcelable("voucher_data", selectedTimeBean)
            selectTimeDialog.arguments = bundle
            selectTimeDialog.setConfirmCallback {
                this.selectedTimeBean = it
                this.selectedTimeBean?.let { bean ->
                    val start = bean.startTime
                    val end = bean.endTime
                    // If either end is missing, the screen falls back to the "全部" tab with no date
                    // limit instead of sending a half-open range.
                    if (start.isNullOrEmpty() || end.isNullOrEmpty()) {
                        // 清空时间筛选条件，重置为不限
                        findViewById<SlidingTabNoAdapterLayout>(R.id.data_select_table).setCurrentTab(0)
                        clearTimeRange()
                        cardPageReq?.apply {
                            start_time = ""
                            end_time = ""
                        }
                        loadData()
                    } else {
                        // 应用用户选择的时间范围
                        findViewById<ConstraintLayout>(R.id.LL_time_view).visibility = View.VISIBLE
                        // The chosen start and end are joined by a hyphen. This same TextView is
                        // the clear control wired in setupTimeView.
                        findViewById<TextView>(R.id.tv_item_name).text = it.startTime.toString() + "-" + it.endTime.toString()
                        cardPageReq?.apply {
                            start_time = it.startTime
                            end_time = it.endTime
                        }
                        // 重新加载数据
                        loadData()
                    }
                }
            }
            // For any dismiss code other than 2, the tab strip highlights selectedTab again, since
            // picking "自定义" alone changes no filter.
            selectTimeDialog.setDismissCallback { cancelOrSure ->
                if (cancelOrSure != 2) {
                    findViewById<SlidingTabNoAdapterLayout>(R.id.data_select_table).setCurrentTab(selectedTab)
                }
            }
            // 显示对话框
            selectTimeDialog.show(supportFragmentManager, "select_time")
        }
    }

    /**
     * 设置总数统计信息
     * @param total 总统计信息
     */
    private fun showTotal(total: TkTotal) {
        // Only all_num from the totals is shown.
        findViewById<TextView>(R.id.tv_st_ticket_num).text = total.all_num.toString()
    }
}
