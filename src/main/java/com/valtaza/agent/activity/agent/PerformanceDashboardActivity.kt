/*
 * Shows a sales performance dashboard for one month and adapts it to the user type read from
 * PrefsCache. loadData requests the board data, and the boardData observer fills the SKU list,
 * stores the team ids and then fires the rank requests. The rank requests are chosen by
 * dashboardType through dispatchRankBySku and loadRankBySkuForType. Each rank response comes back
 * through its own observer and fills either the team rank card or the shop rank fragment. Before
 * opening a rank screen, the month, SKU, ids and list are written to the shared
 * "board_data_rate_key" object in LiveDataBusHelper.
 */
package com.valtaza.agent.activity.agent

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.view.View.GONE
import android.view.View.VISIBLE
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import app.util.LiveDataBusHelper
import app.util.formatAmount
import app.util.formatBoxCount
import app.util.CommonUtils.formatDecimalPlaces
import app.util.formatText
import app.util.getBoardOutSpaceObj
import app.util.getMonthOfYear
import app.util.getYear
import app.util.CommonUtils.resolveCondition
import app.util.CommonUtils.stringOrDefault
import app.util.textOrEmpty
import app.ui.spinner.SpinnerStateListener
import network.NetworkUtils2
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.FragmentUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ObjectUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.delAccount.data.BoardDataResp
import com.valtaza.agent.activity.agent.delAccount.data.BoardDataTeam
import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankReq
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankResp
import com.valtaza.agent.activity.agent.delAccount.data.BoardSearchBean
import com.valtaza.agent.activity.agent.delAccount.data.DashBoardSkuBean
import com.valtaza.agent.activity.agent.delAccount.data.DashBoardSkuTypeAdapter
import com.valtaza.agent.activity.agent.delAccount.data.OfficeManRankAdapter
import com.valtaza.agent.activity.agent.delAccount.data.SkuData2
import com.valtaza.agent.activity.agent.delAccount.data.isShowAmountType
import com.valtaza.agent.activity.agent.fragment.PerformanceBoardListFragment
import com.valtaza.agent.order.bean.BoardOutSpaceObj
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.ShopDataViewModel
import com.valtaza.network.ResponWrap
import java.util.Calendar
import viewext.onClick

/**
 * The model's LiveData streams drive every screen update. The "board_data_rate_key" entry is this
 * screen's shared state with the rank screens it opens.
 */
class PerformanceDashboardActivity : BaseExtendActivity() {

    private lateinit var model: ShopDataViewModel
    private lateinit var dashBoardAdapter: DashBoardSkuTypeAdapter
    private lateinit var officeManRankAdapter: OfficeManRankAdapter
    /**
     * Holds the last board response. requestTeamRank and requestUidRank read team.office_id and
     * team.uid from it, so both send null ids until the first board response has arrived.
     */
    private var boardData: BoardDataResp? = null
    /**
     * This is the month sent with every request, as zero-padded "year-MM" from initMonth or as
     * built by the month dialog.
     */
    private var month:String = ""
    /**
     * Holds the month computed at startup. The dialog compares against it to decide whether the
     * label gets the default-month wording.
     */
    private var defaultMonth:String = ""
    /**
     * officeId is filled from team data only for types 7, 0 and 4. salesId is filled only for
     * types 0 and 4. Otherwise both stay 0.
     */
    private var officeId: Int = 0
    private var salesId: Int = 0

    /**
     * shopSku is the currently selected shop-target key. The map goes from each spinner label to
     * its key, and LinkedHashMap keeps the server order, so spinner positions match the list
     * order.
     */
    private var shopSku = ""
    private var shopSkuStateMap = LinkedHashMap<String, String>()
    /**
     * officeSku is the team-target key, chosen the same way but through the office spinner.
     * isShowAmountType uses it to switch the team card between amounts and box counts.
     */
    private var officeSku = ""
    private var officeSkuStateMap = LinkedHashMap<String, String>()
    /**
     * This is read once when the activity is constructed. Every when branch compares it against
     * fixed codes, so any code not listed falls to the else branches.
     */
    private var dashboardType = PrefsCache.getUser()

    /**
     * The height is given in dp and converted to pixels, so the 450f passed from onCreate gives a
     * full-width view 450dp tall.
     */
    private fun createEmptyView(height: Float): View {
        val view = ViewUtils.layoutId2View(R.layout.layout_empty).apply {
            findViewById<AppCompatTextView>(R.id.tv_data).apply {
                text = "暂无数据~"
                setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
                setTextColor(ColorUtils.getColor(R.color.black5))
            }
            layoutParams = ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                SizeUtils.dp2px(height)
            )
        }
        return view
    }

    /**
     * 保存数据到 BoardOutSpaceObj 对象
     * @param isDetail 是否详情（第三层）
     * @param month
     */
    private fun saveRankDetail(
        isDetail: Boolean,
        month: String,
        list: List<BoardFinishedRankBean>?
    ) {
        // When nothing is stored under the key, data stays null, none of the fields are set, and
        // null is passed to setKeyValue.
        val data = LiveDataBusHelper.getValueByKey("board_data_rate_key", BoardOutSpaceObj::class.java)
        data?.apply {
            this.isDetail = isDetail
            this.month = month
            this.list = list
        }
        @Suppress("UNCHECKED_CAST")
        LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java as Class<BoardOutSpaceObj?>, data)
    }

    /**
     * The rank falls back to "—" when it is null. The rank number is drawn larger (20dp) than the
     * surrounding "第…名" text (16dp).
     */
    private fun showTeamRank(teamRankRes: BoardDataTeam) {
        // 团队排名细节
        SpanUtils.with(findViewById(R.id.tv_office_rank))
            .append("团队排名：")
            .append("第").setForegroundColor(ColorUtils.getColor(R.color.blue_main))
            .setFontSize(SizeUtils.dp2px(16f))
            .append((teamRankRes.rank ?: "—").toString())
            .setBold()
            .setForegroundColor(ColorUtils.getColor(R.color.blue_main))
            .setFontSize(SizeUtils.dp2px(20f))
            .append("名")
            .setForegroundColor(ColorUtils.getColor(R.color.blue_main))
            .setFontSize(SizeUtils.dp2px(16f))
            .create()
        findViewById<TextView>(R.id.tv_bug_shop_num).text =
            teamRankRes.shop_num.toString().formatText()
        // 覆盖率
        SpanUtils
            .with(findViewById(R.id.tv_rat_box))
            .append(teamRankRes.total_finish_rate.toString())
            .append("%")
            .setFontSize(SizeUtils.dp2px(12f))
            .setForegroundColor(ColorUtils.getColor(R.color.red_text_color2))
            .create()
        // The adapter flag is set from the same check as the card, so the card's totals and the
        // list rows use the same unit.
        val bFlag = isShowAmountType(officeSku)
        officeManRankAdapter.isShowAmount = bFlag
        if (bFlag) {
            findViewById<TextView>(R.id.tv_complement_box_tip).text = "已完成业绩(元)"
            findViewById<TextView>(R.id.tv_target_box_tip).text = "目标业绩(元)"
            // 已完成数据
            SpanUtils.with(findViewById(R.id.tv_complement_box)).append("￥")
                .setFontSize(SizeUtils.dp2px(14f))
                .append(teamRankRes.total_finish_number.toString().formatAmount())
                .create()
            // 目标完成数据
            SpanUtils.with(findViewById(R.id.tv_target_box)).append("￥")
                .setFontSize(SizeUtils.dp2px(14f))
                .append(teamRankRes.total_number.toString().formatAmount())
                .create()
        } else {
            findViewById<TextView>(R.id.tv_complement_box_tip).text = "已完成业绩(箱)"
            findViewById<TextView>(R.id.tv_target_box_tip).text = "目标业绩(箱)"
            // In box mode the finished total keeps one decimal place, while the target is
            // formatted with formatBoxCount(0).
            findViewById<TextView>(R.id.tv_complement_box).text =
                formatDecimalPlaces(teamRankRes.total_finish_number.toString(), 1)
            findViewById<TextView>(R.id.tv_target_box).text =
                teamRankRes.total_number.toString().formatBoxCount(0)
        }
    }

    /**
     * Builds three top-level rows in a fixed order. ND1 is a box-count row with two children, ND2
     * is an amount row with two children, and ND3 is an amount row with no children. When
     * skuDataRes is null the adapter is not touched, so the previous rows stay on screen.
     */
    private fun showSkuData(skuDataRes: SkuData2?) {
        // Builds a top-level row and sets isAmount from the caller. A null name, icon or rate text
        // becomes empty text, and "0" is the fallback for a null rate.
        fun buildSkuMainData(
            skuName: String?,
            icon: String?,
            finishRate: String?,
            total: String,
            finished: String,
            rateText: String?,
            isAmount: Boolean
        ): DashBoardSkuBean {
            return DashBoardSkuBean().apply {
                this.sku_name = skuName.textOrEmpty()
                this.icon = icon.textOrEmpty()
                this.finish_rate = stringOrDefault(finishRate, "0")
                this.total = total
                this.finish = finished
                this.rate_text = rateText.textOrEmpty()
                this.isAmount = isAmount
            }
        }
        // Builds a child row the same way but leaves isAmount alone, so callers that need it set
        // it afterwards with apply.
        fun buildSkuChildData(
            skuName: String?,
            icon: String?,
            finishRate: String?,
            total: String,
            finished: String,
            rateText: String?
        ): DashBoardSkuBean {
            return DashBoardSkuBean().apply {
                this.sku_name = skuName.textOrEmpty()
                this.icon = icon.textOrEmpty()
                this.finish_rate = stringOrDefault(finishRate, "0")
                this.total = total
                this.finish = finished
                this.rate_text = rateText.textOrEmpty()
            }
        }
        val ros: ArrayList<DashBoardSkuBean> = ArrayList()
        skuDataRes?.apply {
            // ---  ND1
            // ND1 主数据
            ros.add(
                buildSkuMainData(
                    nd1_num_name,
                    nd1_num_icon,
                    nd1_num_rate,
                    nd1_number.toString(),
                    nd1_number_finish.toString(),
                    nd1_num_rate_text,
                    false
                ).apply {
                    // The children list is attached to the ND1 row inside its apply block, so it
                    // is in place before the row is added to ros.
                    ArrayList<DashBoardSkuBean>().also {
                        // ND1-child
                        it.add(
                            buildSkuChildData(
                                nd1_num1_name,
                                nd1_num1_icon,
                                nd1_num1_rate,
                                nd1_number1.toString(),
                                nd1_number1_finish.toString(),
                                nd1_num1_rate_text
                            ).apply { isAmount = false }
                        )
                        // ND1-child
                        it.add(
                            buildSkuChildData(
                                nd1_num2_name,
                                nd1_num2_icon,
                                nd1_num2_rate,
                                nd1_number2.toString(),
                                nd1_number2_finish.toString(),
                                nd1_num2_rate_text
                            )
                        )
                        this.list = it
                    }
                    //--- ND1 end
                }
            )

            // --- ND2
            // ND2 主数据
            ros.add(
                buildSkuMainData(
                    nd2_amount_name,
                    nd2_amount_icon,
                    nd2_amount_rate,
                    nd2_amount.toString(),
                    nd2_amount_finish.toString(),
                    nd2_amount_rate_text,
                    true
                ).apply {
                    ArrayList<DashBoardSkuBean>().also {
                        // ND2-child
                        it.add(
                            buildSkuChildData(
                                nd2_amount1_name,
                                nd2_amount1_icon,
                                nd2_amount1_rate,
                                nd2_amount1.toString(),
                                nd2_amount1_finish.toString(),
                                nd2_amount1_rate_text
                            ).apply { isAmount = true }
                        )
                        // ND2-child
                        it.add(
                            buildSkuChildData(
                                nd2_amount2_name,
                                nd2_amount2_icon,
                                nd2_amount2_rate,
                                nd2_amount2.toString(),
                                nd2_amount2_finish.toString(),
                                nd2_amount2_rate_text
                            ).apply { isAmount = true }
                        )
                        this.list = it
                    }
                    // -- ND2 end
                }
            )

            // --- ND3
            // ND3 主数据
            ros.add(
                buildSkuMainData(
                    nd3_amount_name,
                    nd3_amount_icon,
                    nd3_amount_rate,
                    nd3_amount.toString(),
                    nd3_amount_finish.toString(),
                    nd3_amount_rate_text,
                    true
                )
            )

            // This sits inside the apply on skuDataRes, so the list is replaced only when SKU data
            // exists.
            dashBoardAdapter.setList(ros)
        }
    }

    /**
     * Opens the shop rank view for the current shopSku. It either replaces the embedded fragment
     * (isFragment) or starts PerformanceRankListActivity. The when both picks the condition code
     * and, for types 0, 4 and 7, replaces the shared object.
     */
    private fun navigateToRankList(isFragment: Boolean = true, list: List<BoardFinishedRankBean>? = null) {
        val condition = when(dashboardType){
            // For these types the shop section is hidden and the method returns before anything is
            // saved or shown.
            8, 81, 84, 83 ->{
                findViewById<ConstraintLayout>(R.id.CL_shop_view).visibility = GONE
                return
            }
            0, 4 -> {
                // A new object is stored here, which drops any month, SKU or list held before.
                // That is why saveSkuInfo and the later saves must run after this when block.
                LiveDataBusHelper.setKeyValue(
                    "board_data_rate_key",
                    BoardOutSpaceObj::class.java,
                    BoardOutSpaceObj(salesmanID = salesId)
                )
                // The value of the branch is the condition passed on to the rank fragment or
                // activity. Here types 0 and 4 give 100, type 7 gives 0, type 82 gives 7, and
                // every other type gives 0.
                100
            }
            7 -> {
                LiveDataBusHelper.setKeyValue(
                    "board_data_rate_key",
                    BoardOutSpaceObj::class.java,
                    BoardOutSpaceObj(officeId)
                )
                0
            }
            82 -> 7
            else -> 0
        }
        // The label is found by looking up shopSku as a map key. Since the map is keyed by label
        // and holds SKU keys as values, this lookup finds a name only when a key string also
        // appears as a label; otherwise skuName is null.
        val skuName = shopSkuStateMap[shopSku]
        saveSkuInfo(shopSku, skuName)
        if (isFragment) {
            // The list is stored with isDetail true and also posted as a page-1, limit-5 response
            // under "board_data_fresh_back_home", ready for the new fragment to read.
            saveRankDetail(true, month, list)
            LiveDataBusHelper.setKeyValue(
                "board_data_fresh_back_home",
                BoardRankResp::class.java,
                BoardRankResp(null, list, 1, 5, shopSku)
            )
            // The fragment in the container is replaced each time a shop rank response arrives, as
            // long as isFragment is true.
            FragmentUtils.replace(
                supportFragmentManager,
                PerformanceBoardListFragment.newInstance(condition, shopSku),
                R.id.fragment_container
            )
        } else {
            // Only the month is refreshed on this path. The list and the detail flag are not saved
            // before the activity starts.
            saveRankMonth(month)
            PerformanceRankListActivity.start(this, condition, sku = shopSku)
        }
    }

    /**
     * Used for the team rank response. The team card updates whenever team data is present, even
     * when the list is empty.
     */
    private fun handleOfficeRankResp(reap: ResponWrap<BoardRankResp?>) {
        reap.data?.team?.apply {
            showTeamRank(this)
        }
        // The rank layout is hidden when the list is null or empty. For types 8, 81, 83 and 84 it
        // is hidden even when the list has rows.
        if (reap.data?.list.isNullOrEmpty()) {
            findViewById<ConstraintLayout>(R.id.office_rank_layout).visibility = GONE
        } else {
            when (dashboardType) {
                8, 81, 83, 84 -> {
                    findViewById<ConstraintLayout>(R.id.office_rank_layout).visibility = GONE
                }

                else -> {
                    findViewById<ConstraintLayout>(R.id.office_rank_layout).visibility = VISIBLE
                }
            }
        }

        // An empty list is passed to the adapter instead of null, so the empty view set in
        // onCreate shows up.
        if (reap.data?.list.isNullOrEmpty()) {
            officeManRankAdapter.setList(emptyList())
        } else {
            officeManRankAdapter.setList(reap.data?.list)
        }
    }

    private fun handleShopRankList(list: List<BoardFinishedRankBean>?) {
        navigateToRankList(true, list)
    }


    /**
     * Rebuilds the label-to-key map from the search list. A null value or key becomes "". When two
     * beans share a label they collapse into one entry that keeps the first position but the last
     * key. The spinner shows the map's keys, which are the labels.
     */
    private fun setupOfficeSpinner(dataList: List<BoardSearchBean>) {
        officeSkuStateMap.clear()
        dataList.forEach { bean ->
            officeSkuStateMap[bean.value ?: ""] = bean.key ?: ""
        }
        val officeTargetSpinner = findViewById<NiceSpinner>(R.id.spinner_office_target)
        findViewById<NiceSpinner>(R.id.spinner_office_target).attachDataSource(officeSkuStateMap.keys.toList(), true)
        officeTargetSpinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            onOfficeSpinnerSelected(parent, view, position, id)
        }
        // Swaps the spinner background between the up and down drawables as its popup opens and
        // closes.
        officeTargetSpinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewById<NiceSpinner>(R.id.spinner_office_target).setBackground(
                    AppCompatResources.getDrawable(this@PerformanceDashboardActivity, R.drawable.bg_spinner_up)
                )
            }

            override fun onSpinnerClosed() {
                findViewById<NiceSpinner>(R.id.spinner_office_target).setBackground(
                    AppCompatResources.getDrawable(this@PerformanceDashboardActivity, R.drawable.bg_spinner_down)
                )
            }

        })

        findViewById<NiceSpinner>(R.id.spinner_office_target).setPopupBackG(
            AppCompatResources.getDrawable(
                this,
                R.drawable.spinner_circle_bg
            )
        )
    }

    /**
     * Turns the chosen position back into a label, then into its key. A label missing from the map
     * gives "", and that is still sent as the SKU of a new rank request.
     */
    private fun onOfficeSpinnerSelected(parent: NiceSpinner, view: View, position: Int, id: Long) {
        val selected = parent.getItemAtPosition(position) as String
        officeSku = officeSkuStateMap[selected] ?: ""
        LogUtils.d("====" + selected + " == " + officeSku)
        dispatchRankBySku(officeSku)
    }

    /**
     * Wires the back button, the month label, the two adapters, pull-to-refresh and the two detail
     * links. onCreate must create the adapters before calling this.
     */
    private fun initView() {
        findViewById<FrameLayout>(R.id.mBackLayout).onClick {
            finish()
        }
        initMonth()
        setupTitles()
        findViewById<RecyclerView>(R.id.RvDashBoard).adapter = dashBoardAdapter
        findViewById<RecyclerView>(R.id.recyclerView_office_rank).adapter = officeManRankAdapter
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            loadData()
        }

        findViewById<TextView>(R.id.tv_select_month).onClick {
            val yearDateDialog = SelectYearDataDialog()
            // Month is built by calling toString on the year and month. When it equals
            // defaultMonth, the label gets the default-month string resource instead of the bare
            // value. Any pick then reloads the whole board for that month.
            yearDateDialog.setOnYearSelectedListener { year, month ->
                val str = "${year.toString()}-${month.toString()}"
                if(str != defaultMonth) {
                    findViewById<TextView>(R.id.tv_select_month).text = str
                } else {
                    findViewById<TextView>(R.id.tv_select_month).text =
                        StringUtils.getString(R.string.dashboard_default_month, str)
                }
                this.month = str
                yearDateDialog.dismiss()
                loadData()
            }
            yearDateDialog.show(supportFragmentManager, "yearDate")
        }
        // 查看团队销售排名榜(跳转 + 带团队)
        findViewById<TextView>(R.id.tv_rank_details).onClick {
            // For types 0 and 4 only the office id is kept and the salesman id is cleared. For the
            // other listed types both are cleared. Any other type leaves both as they were.
            when(dashboardType){
                0, 4 -> saveOfficeSalesIds(officeId, null)
                7, 8, 81, 82, 83, 84 -> saveOfficeSalesIds(null, null)
            }
            saveRankMonth(month)
            // Opens the team ranking for officeSku and passes true as the third argument. By
            // contrast, tv_third_details opens the shop ranking through navigateToRankList(false).
            PerformanceRankListActivity.start(this, resolveCondition(code = dashboardType), true, officeSku)
        }

        // 跳转到门店排行榜第三层
        findViewById<TextView>(R.id.tv_third_details).onClick {
            navigateToRankList(false)
        }
    }

    /**
     * 设置门店目标
     */
    private fun setupShopSpinner(dataList: List<BoardSearchBean>) {
        shopSkuStateMap.clear()
        dataList.forEach { bean ->
            shopSkuStateMap[bean.value ?: ""] = bean.key ?: ""
        }
        val shopTargetSpinner = findViewById<NiceSpinner>(R.id.spinner_shop_target)
        shopTargetSpinner.attachDataSource(shopSkuStateMap.keys.toList(), true)
        shopTargetSpinner.setOnSpinnerItemSelectedListener { parent, view, position, id ->
            onShopSpinnerSelected(parent, view, position, id)
        }

        shopTargetSpinner.setOnSpinnerUPDownClickListener(object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                findViewById<NiceSpinner>(R.id.spinner_shop_target).setBackground(
                    AppCompatResources.getDrawable(this@PerformanceDashboardActivity, R.drawable.bg_spinner_up)
                )
            }

            override fun onSpinnerClosed() {
                findViewById<NiceSpinner>(R.id.spinner_shop_target).setBackground(
                    AppCompatResources.getDrawable(this@PerformanceDashboardActivity, R.drawable.bg_spinner_down)
                )
            }

        })

        findViewById<NiceSpinner>(R.id.spinner_shop_target).setPopupBackG(
            AppCompatResources.getDrawable(
                this,
                R.drawable.spinner_circle_bg
            )
        )
    }

    /**
     * Same lookup as the office spinner, but the key feeds the shop-target request instead.
     */
    private fun onShopSpinnerSelected(parent: NiceSpinner, view: View, position: Int, id: Long) {
        val selected = parent.getItemAtPosition(position) as String
        shopSku = shopSkuStateMap[selected] ?: ""
        LogUtils.d("====" + selected + " == " + shopSku)
        loadRankBySkuForType(shopSku)
    }

    /**
     * 设置异常状态的视图显示
     */
    private fun setExceptionVisible(exception: Boolean) {
        if (exception) {
            findViewById<View>(R.id.CL_exception_view).visibility = VISIBLE
            findViewById<ConstraintLayout>(R.id.CL_target_view).layoutParams.height =
                ConstraintLayout.LayoutParams.MATCH_PARENT
        } else {
            findViewById<View>(R.id.CL_exception_view).visibility = GONE
            findViewById<ConstraintLayout>(R.id.CL_target_view).layoutParams.height =
                ConstraintLayout.LayoutParams.WRAP_CONTENT
        }
    }

    /**
     * Registers five observers. Each one dismisses the loading dialog before the null check, so
     * the dialog closes even for a null result.
     */
    private fun observeViewModel() {
        // 1. 观察看板搜索
        model.boardSearch.observe(this) { res ->
            loading?.dismissWithDelay()
            // Both spinners are built from the same search list and start at index 0. The first
            // bean's key is used for both SKUs, and each SKU field is set before its request goes
            // out.
            res ?: return@observe
            res.data?.apply {
                // 团队目标设置
                setupOfficeSpinner(this.filterNotNull())
                // 默认第一个
                findViewById<NiceSpinner>(R.id.spinner_office_target).setSelectedIndex(0)
                officeSku = this.firstOrNull()?.key.textOrEmpty()
                dispatchRankBySku(this.firstOrNull()?.key)
                // 门店目标设置
                setupShopSpinner(this.filterNotNull())
                findViewById<NiceSpinner>(R.id.spinner_shop_target).setSelectedIndex(0)
                shopSku = this.firstOrNull()?.key.textOrEmpty()
                loadRankBySkuForType(this.firstOrNull()?.key)
            }
        }
        // 2. 观察关于看板
        model.boardData.observe(this) { res ->
            loading?.dismissWithDelay()
            // finishRefresh runs before the null check, so pull-to-refresh always stops once a
            // board response arrives.
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()

            res ?: return@observe

            res.data?.apply {

                // boardData is stored before the rank requests below, because requestTeamRank and
                // requestUidRank read their ids from it.
                boardData = this

                if (this.ogmsData?.skuData2 == null) {
                    dashBoardAdapter.setList(emptyList()) // 无 SKU 数据时清空列表
                } else {
                    boardData?.ogmsData?.skuData2?.apply {
                        showSkuData(this)
                    }
                }

                this.team?.apply {
                    when (dashboardType) {
                        7 -> officeId = this.office_id
                        0, 4 -> {
                            officeId = this.office_id
                            salesId = this.uid
                        }
                    }
                }

                if (ObjectUtils.isEmpty(res.data?.ogmsData)) {

                    findViewById<ConstraintLayout>(R.id.CL_office_rank_info).visibility = GONE
                    findViewById<ConstraintLayout>(R.id.CL_shop_view).visibility = GONE
                    setExceptionVisible(true)
                } else {
                    // Once the spinners have supplied both SKU keys, a refresh or month change
                    // only re-requests the two rankings. Until then loadOfficeSales is called
                    // instead.
                    if (officeSku.isNotEmpty() && shopSku.isNotEmpty()) {
                        dispatchRankBySku(officeSku)
                        loadRankBySkuForType(shopSku)
                    } else {
                        model.loadOfficeSales()
                    }
                    setExceptionVisible(false)
                    findViewById<ConstraintLayout>(R.id.CL_office_rank_info).visibility = VISIBLE

                    when (dashboardType) {
                        // The shop section is shown only for types outside this list; type 82
                        // shows team info but no shop section.
                        8, 81, 82, 83, 84 -> {
                            findViewById<ConstraintLayout>(R.id.CL_shop_view).visibility = GONE
                        }

                        else -> {
                            findViewById<ConstraintLayout>(R.id.CL_shop_view).visibility = VISIBLE
                        }
                    }
                }
            }
        }
        // 3. 观察团队销售排行榜
        model.boardRankLeader.observe(this) { res ->
            loading?.dismissWithDelay()
            res ?: return@observe
            if (!res.msg.isNullOrEmpty()) {
                ToastUtils.showLong(res.msg)
            }

            handleOfficeRankResp(res)
        }
        // 4. 观察 team 之 uid
        model.boardRankX.observe(this) { res ->
            loading?.dismissWithDelay()
            res ?: return@observe
            if (!res.msg.isNullOrEmpty()) {
                ToastUtils.showLong(res.msg)
            }
            when (dashboardType) {
                0, 4 -> {
                    handleOfficeRankResp(res)
                }
            }

            when (dashboardType) {
                7 -> {
                    handleShopRankList(res.data?.list)
                }
            }
        }
        // 5. 观察 shop 之 营养品排行(跳转第三层共享数据)
        model.boardRankG.observe(this) { res ->
            loading?.dismissWithDelay()
            res ?: return@observe
            if (!res.msg.isNullOrEmpty()) {
                ToastUtils.showLong(res.msg)
            }

            when (dashboardType) {
                0, 4 -> {
                    handleShopRankList(res.data?.list)
                }

            }

        }
    }

    /**
     * Months below 10 get a leading zero, so a month value of 3 gives "-03" and 11 stays "-11".
     * The result becomes both the working month and the default month.
     */
    private fun initMonth() {
        val calendar = Calendar.getInstance()
        val month = calendar.getMonthOfYear()
        val monthData = "${calendar.getYear()}-${if(month < 10) "0$month" else month.toString()}"
        this@PerformanceDashboardActivity.month = monthData
        this@PerformanceDashboardActivity.defaultMonth = monthData

        findViewById<TextView>(R.id.tv_select_month).text = StringUtils.getString(R.string.dashboard_default_month, monthData)
    }

    /**
     * Adapters are created before initView attaches them, and the observers are registered before
     * loadData starts the first request. The empty view is set on the office rank adapter last.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.passion_performance_dashboard)

        model = ViewModelProvider(
            this@PerformanceDashboardActivity,
            ViewModelProvider.NewInstanceFactory()
        )[ShopDataViewModel::class.java]

        dashBoardAdapter = DashBoardSkuTypeAdapter()
        officeManRankAdapter = OfficeManRankAdapter()

        initView()
        observeViewModel()
        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
        loadData()
        officeManRankAdapter.setEmptyView(
            createEmptyView(450f)
        )
    }

    /**
     * 加载数据 [ 调用业务 ]
     */
    private fun loadData() {
        // When there is no network it shows a toast and stops the refresh indicator, so a
        // pull-to-refresh does not keep spinning. No request is made.
        if (!NetworkUtils2.isNetworkConnected()) {
            ToastUtils.showShort(R.string.text_network_error)
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            return
        }
        loading?.showWithDelay()
        // Only the board data is requested here. The rank requests follow from the boardData
        // observer.
        model.loadBoardData(month)
    }

    /**
     * 加载门店(缩小范围到具体门店) 排行榜列表
     */
    private fun requestShopRank(shopSkuNo: String?) {
        loading?.showWithDelay()
        val shopRes = BoardRankReq(
            sort = null,
            office_id = null,
            uid = null,
            time = month,
            sku_no = shopSkuNo,
            next = 1,
            limit = 5
        )
        model.loadBoardRankLeader(shopRes)
    }

    /**
     * 加载团队排行榜
     */
    private fun requestTeamRank(teamSkuNo: String?) {
        loading?.showWithDelay()
        val officeRes = BoardRankReq(
            sort = null,
            office_id = boardData?.team?.office_id,
            uid =  null,
            time = month,
            sku_no = teamSkuNo,
            next = 1,
            limit = 5
        )
        model.loadBoardRankX(officeRes)
    }

    /**
     * 公共逻辑：根据用户类型决定调用哪个排行榜接口
     */
    private fun dispatchRankBySku(sku: String?) {
        when (dashboardType) {
            0, 4 -> requestTeamRank(sku)
            else -> requestShopRank(sku)
        }
    }

    /**
     * 加载个人销售排行榜(单位，当前销售)
     */
    private fun requestUidRank(teamSkuNo: String?) {
        loading?.showWithDelay()
        val uidRes = BoardRankReq(
            sort = null,
            office_id = null,
            uid = boardData?.team?.uid,
            time = month,
            sku_no = teamSkuNo,
            next = 1,
            limit = 5
        )
        model.loadBoardRankG(uidRes)
    }

    /**
     * 门店目标之排行榜请求
     */
    private fun loadRankBySkuForType(skuNo : String?) {
        when(dashboardType){
            0, 4 -> requestUidRank(skuNo)
            7 -> requestTeamRank(skuNo)
        }
    }

    /**
     * 共享数据 之 rate-key -- 保存月份
     */
    private fun saveRankMonth(month: String) {
        var obj: BoardOutSpaceObj? = LiveDataBusHelper.getValueByKey(
            "board_data_rate_key",
            BoardOutSpaceObj::class.java
        )
        if (obj == null) {
            obj = BoardOutSpaceObj(month = month)
        } else {
            obj.month = month
        }
        LiveDataBusHelper.setKeyValue(
            "board_data_rate_key",
            BoardOutSpaceObj::class.java,
            obj
        )
    }

    /**
     * 共享数据 之 rate-key -- 保存 officeId & salesman_id 之团队 & 个人 之排名数据
     */
    private fun saveOfficeSalesIds(officeID: Int?, salesID: Int?) {
        val obj = getBoardOutSpaceObj()
        obj.officeID = officeID
        obj.salesmanID = salesID
        LiveDataBusHelper.setKeyValue(
            "board_data_rate_key",
            BoardOutSpaceObj::class.java,
            obj
        )
    }

    /**
     * 共享数据 之 rate-key -- 保存 sku 编号 & name
     */
    private fun saveSkuInfo(skuNo: String, skuName: String?) {
        val obj = getBoardOutSpaceObj()
        obj.skuNo = skuNo
        obj.skuName = skuName
        LiveDataBusHelper.setKeyValue(
            "board_data_rate_key",
            BoardOutSpaceObj::class.java,
            obj
        )
    }

    /**
     * Sets the two section titles and icons per type. title3 keeps the default bar title except
     * for types 0 and 4. title5 is empty for every type except 0, 4 and 7.
     */
    private fun setupTitles() {
        var title5: String

        var title3: String = StringUtils.getString(R.string.tv_dashboard_bar_1)
        when (dashboardType) {
            0, 4 -> {
                title3 = StringUtils.getString(R.string.string_board_man_rank)
                title5 = StringUtils.getString(R.string.string_board_shop_rank_rate)
                findViewById<ImageView>(R.id.iv_pic_rank).setImageResource(R.drawable.icon_leader_ranking2)
                findViewById<ImageView>(R.id.iv_shop_rank)
                    .setImageResource(R.drawable.baseline_bar_chart_24)
                findViewById<TextView>(R.id.tv_6).visibility = GONE
            }

            81 -> {
                findViewById<ConstraintLayout>(R.id.office_rank_layout).visibility = GONE
                title5 = ""
            }

            7 -> {
                title5 = StringUtils.getString(R.string.string_board_man_rank)
                findViewById<ImageView>(R.id.iv_shop_rank)
                    .setImageResource(R.drawable.icon_leader_ranking2)
                findViewById<TextView>(R.id.tv_6).visibility = VISIBLE
            }

            else -> {
                // Types 8, 83 and 84 hide the office rank layout here. Type 81 hides it in its own
                // branch, and type 82 leaves it visible.
                if (dashboardType == 8 || dashboardType == 83 || dashboardType == 84) {
                    findViewById<ConstraintLayout>(R.id.office_rank_layout).visibility = GONE
                }
                title5 = ""
            }
        }

        findViewById<TextView>(R.id.tv_3).text = title3
        findViewById<TextView>(R.id.tv_5).text = title5
    }

    companion object
}
