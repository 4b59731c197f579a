/*
 * Shows a sortable, paged KPI table for one event at a level chosen by viewType (0, 7 or 100),
 * with a summary card, a column header and rows that scroll sideways. onCreate runs initData,
 * initView, bindListeners and loadData in that order. The event row from the launch bundle fills
 * the summary and fixes the sort key and proId. The header layout and sortIdMap follow from
 * viewType, meal_Type and type, and header taps change sortKey and sortOrder and then reload. Each
 * EventViewModel response is tagged by prepareList, replaces or extends the list, and advances
 * page, while the header and rows share adapter.scrollX to scroll together.
 */
package com.valtaza.agent.activity.kpi

import android.content.Context
import android.content.Intent
import android.graphics.drawable.Drawable
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.appcompat.content.res.AppCompatResources
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.Group
import androidx.core.view.get
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView

import app.util.AppUtils2
import app.util.WaterMarkHelper

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.BaseExtendActivity
import com.valtaza.agent.R
import com.valtaza.agent.adapter.ExerciseListAdapter
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.HeaderBar
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.viewmodel.EventViewModel

import app.adapter.click.DebounceItemClickListener
import network.NetworkUtils2
import app.ui.spinner.SpinnerStateListener
import scroll.ScrollViewHelper

/**
 * Tapping a row's detail link opens the next level: a viewType 7 screen opens viewType 0, and a
 * viewType 0 screen opens viewType 100. No other viewType opens a further level from this link.
 */
class AgentExerciseActivity : BaseExtendActivity() {
    /**
     * Created in onCreate before initData, because initData already calls setDisplayMode and
     * setShopViewIds on it.
     */
    private lateinit var adapter: ExerciseListAdapter

    /**
     * User type read from PrefsCache; when it is 7, loadData sends no office_id for viewTypes 0
     * and 100.
     */
    private var sourceType = -1
    /**
     * Read from the "viewType" extra, defaulting to -1. Only 0, 7 and 100 get a header, a sort map
     * and a request in loadData.
     */
    private var viewType = -1

    /**
     * 页面类型 viewType 取值 0、7、100，决定表头布局和请求接口
     * */
    private var eventData: EvenExerciseData? = null

    /**
     * Inflated in initView only for viewType 0, 7 or 100; it holds the sort columns and the
     * horizontal header scroll view.
     */
    private lateinit var headerView: View

    /**
     * Its eventDataResp LiveData is the single source of list pages, observed in bindListeners.
     */
    private lateinit var viewModel: EventViewModel
    /**
     * p_no of the chosen award good, or null for no filter. It is sent as p_no in every request
     * and copied into child screens.
     */
    private var awardGoodInfo: String? = null
    /**
     * Maps each sort key to the id of the header LinearLayout for that column. selectSortView
     * reads it, so it must be built, in initView, before the first selectSortView call in
     * bindListeners.
     */
    private val sortIdMap = HashMap<String, Int>()

    /**
     * Sort field sent to the server; initData may change it to "pur_completed_num" before the
     * first load.
     */
    private var sortKey: String = "pur_num"
    /**
     * Key currently shown ascending; it is reset to "" after a second tap on the same column,
     * which flips the order.
     */
    private var selectedSortKey: String = ""
    /**
     * 1 sends ascending with an up arrow, and 2 sends descending with a down arrow, as set by
     * selectSortView.
     */
    private var sortOrder: Int = 1
    /**
     * Paging cursor. loadData resets it to 0 for a fresh load, and the observer replaces it with
     * respData.next after each response.
     */
    private var page: Int = 0
    /**
     * Project id sent for viewTypes 0 and 7 and passed to child screens; derived in initData.
     */
    private var proId: Int = -1

    private var lastSelectedId: Int = -1
    /**
     * Award p_no values aligned by index with the spinner entries: index 0 is "" for the "please
     * select" entry, so position i in the spinner is awardGoodNames[i].
     */
    private val awardGoodNames = ArrayList<String>()

    companion object {

        // The bundle keys "viewType" and "evenTotalData" must match the ones read in initData.
        // type becomes the new screen's viewType, and total is its summary row.
        fun launch(activity: Context, type: Int, total: EvenExerciseData?) {
            val intent = Intent(activity, AgentExerciseActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("viewType", type)
            bundle.putParcelable("evenTotalData", total)
            intent.putExtras(bundle)
            activity.startActivity(intent)
        }

    }

    /**
     * Rebuilds the column map for the header just inflated, so it runs after headerView is chosen.
     * For viewType 100 with meal_Type 1 and type other than 3, only pur_completed_num is sortable.
     * For meal_Type 1 with type 3, three keys are sortable. For viewType 100 with any other
     * meal_Type, four keys are sortable. viewTypes 0 and 7 get all six keys.
     */
    private fun buildSortIdMap() {
        // Clearing first drops keys left from an earlier build, so only the current header's
        // columns can be highlighted.
        if (sortIdMap.isNotEmpty()) sortIdMap.clear()
        if (viewType == 100) {
            // In the type 3 branch the extra keys are added alongside pur_completed_num, so that
            // branch is a superset of the other.
            if (eventData?.meal_Type == 1) {//套餐
                if (eventData?.type != 3) {
                    sortIdMap["pur_completed_num"] = R.id.LL_exercise_already
                } else {
                    sortIdMap["pur_completed_num"] = R.id.LL_exercise_already
                    sortIdMap["buy_count"] = R.id.LL_dri_already_pg
                    sortIdMap["buy_num"] = R.id.LL_act_buy_num
                }
            } else {
                sortIdMap["pur_completed_num"] = R.id.LL_exercise_already
                sortIdMap["buy_count"] = R.id.LL_dri_already_pg
                sortIdMap["need_num"] = R.id.LL_expect_buy_num
                sortIdMap["buy_num"] = R.id.LL_act_buy_num
            }
        } else {
            sortIdMap["pur_num"] = R.id.LL_pg_index
            sortIdMap["pur_signed_num"] = R.id.LL_sign_pg
            sortIdMap["pur_completed_num"] = R.id.LL_exercise_already
            sortIdMap["shop_num"] = R.id.LL_exercise_sign_shop
            sortIdMap["need_num"] = R.id.LL_expect_buy_num
            sortIdMap["buy_num"] = R.id.LL_act_buy_num
        }
    }

    /**
     * Reads the launch extras and configures the adapter. It then picks the default sort key and
     * derives proId. Finally it fills the summary card through bindHeader, which needs eventData
     * and viewType set first.
     */
    private fun initData() {
        sourceType = PrefsCache.getUserType()
        intent?.extras?.let {
            viewType = it.getInt("viewType", -1)
            eventData = it.getParcelable("evenTotalData")
        }
        // A missing eventData falls back to display mode 0.
        adapter.setDisplayMode(eventData?.type ?: 0)
        awardGoodInfo = eventData?.award_good_info
        //viewType=100 时默认按 pur_completed_num 排序，并设置列表项对应的 id
        if (viewType == 100) {
            if (eventData?.meal_Type == 1) {//套餐
                sortKey = "pur_completed_num"
                // Pairs each sort key with the TextView id of that column in a row. loadData later
                // passes the active key to the adapter as selectedType.
                val map = HashMap<String, Int>()
                when (eventData?.type) {
                    3 -> {
                        map["pur_completed_num"] = R.id.tv_item_already_rate
                        map["buy_count"] = R.id.tv_item_buy_count
                        map["buy_num"] = R.id.tv_item_already_pg
                    }

                    else -> {
                        map["pur_completed_num"] = R.id.tv_item_already_pg
                    }
                }
                adapter.setShopViewIds(map)

            } else {
                sortKey = "pur_completed_num"
                adapter.setShopViewIds(
                    hashMapOf(
                        "pur_completed_num" to R.id.tv_item_already_pg,
                        "buy_count" to R.id.tv_item_dri_already_pg,
                        "need_num" to R.id.tv_item_expect_buy_num,
                        "buy_num" to R.id.tv_item_act_buy_num
                    )
                )
            }

        }
        // For type 3 on viewType 0, initView hides LL_pg_index, so sorting starts on the completed
        // column instead.
        if ((eventData?.type ?: -1) == 3 && viewType == 0) {
            sortKey = "pur_completed_num"
        }
        LogUtils.e("===viewType=$viewType pro_id=${eventData?.pro_id} ==${eventData?.id}")
        LogUtils.e("=== pur_id=${eventData?.pur_id} ==dis_id=${eventData?.dis_id}")
        // For viewTypes 0 and 7, meal rows (meal_Type 1) use pro_id and other rows use id. For
        // example, viewType 0 with meal_Type 0, id 42 and pro_id 9 gives proId 42. For viewType
        // 100, pro_id is always used.
        eventData?.let {
            proId = if (viewType == 7 || viewType == 0) {
                if (it.meal_Type == 1) {
                    it.pro_id
                } else {
                    it.id
                }
            } else {
                it.pro_id
            }
            bindHeader(it)
        }

    }

    /**
     * Highlight color of the active sort column: viewType 0 and 100 each have their own color, and
     * 7 and any other value use theme_color.
     */
    private fun getSortSelectedColor(): Int {
        return when (viewType) {
            0 -> ColorUtils.getColor(R.color.theme_color_999)
            100 -> ColorUtils.getColor(R.color.theme_mask_border)
            7 -> ColorUtils.getColor(R.color.theme_color)
            else -> ColorUtils.getColor(R.color.theme_color)
        }

    }

    /**
     * 为每个数据项设置类型标识和餐类型标识
     *
     * @param list 需要处理的原始列表，不能为空
     * @return 返回经过标识设置处理后的同一列表引用
     */
    private fun prepareList(list: List<EvenExerciseData>): List<EvenExerciseData> {
        // 获取事件中的餐类型，默认为0
        val mealType = eventData?.meal_Type ?: 0

        // 根据查看类型确定具体的类型标识值
        val type = when (viewType) {
            // The tag depends only on viewType, plus meal_Type and type for 100. For example,
            // viewType 100 with meal_Type 0 tags rows 4, and with meal_Type 1 and type 3 tags them
            // 6. The rows are changed in place, so the list passed in is the one handed to the
            // adapter.
            0 -> {
                3
            }
            7 -> 2
            100 -> {
                when {
                    // If eventData is null, neither comparison matches and the rows get 5.
                    eventData?.meal_Type == 0 -> 4
                    eventData?.type == 3 -> 6
                    else -> 5
                }
            }
            else -> {
                1
            }
        }
        // 遍历列表中的每个数据项，设置其类型和餐类型属性
        list.forEach { data ->
            data.evenType = type
            // Every row takes the screen's meal type rather than keeping its own.
            data.meal_Type = mealType
        }
        // 返回处理后的列表
        return list
    }


    /**
     * Returns pur_id only when asked for "pur" and the event's meal_type_name is also "pur", and
     * dis_id likewise for "dis". Otherwise, or when eventData is null, it returns null. So at most
     * one of the two ids is sent per request.
     */
    private fun getIdByType(type: String) = eventData?.let {
        if (type == "pur" && it.meal_type_name == type) {
            it.pur_id
        } else if (type == "dis" && it.meal_type_name == type) {
            it.dis_id
        } else null
    }

    /**
     * Runs after initView, because the initial selectSortView needs sortIdMap and headerView. Each
     * header column tap sets its key, updates the highlight and arrow, and reloads from page 0.
     * Tapping the same column twice toggles the sort direction through selectSortView.
     */
    private fun bindListeners() {
        // Paints the default column before any tap. selectedSortKey starts as "", so this always
        // picks ascending order (sortOrder 1).
        selectSortView(sortKey)

        headerView.findViewById<LinearLayout>(R.id.LL_pg_index)?.let { pgIndex ->
            pgIndex.bindRxClick {
                sortKey = "pur_num"
                selectSortView(sortKey)
                loadData()
            }
        }

        headerView.findViewById<LinearLayout>(R.id.LL_sign_pg)?.let { signPg ->
            signPg.bindRxClick {
                // Taps on the signed column are ignored on the store level (viewType 100), whose
                // sortIdMap has no "pur_signed_num" entry.
                if (viewType == 100) return@bindRxClick
                sortKey = "pur_signed_num"
                selectSortView(sortKey)
                loadData()
            }
        }

        headerView.findViewById<LinearLayout>(R.id.LL_exercise_already)?.let { exerciseAlready ->
            exerciseAlready.bindRxClick {
                sortKey = "pur_completed_num"
                selectSortView(sortKey)
                loadData()
            }
        }

        headerView.findViewById<LinearLayout>(R.id.LL_exercise_sign_shop)?.let { signShop ->
            signShop.bindRxClick {
                sortKey = "shop_num"
                selectSortView(sortKey)
                loadData()
            }
        }

        headerView.findViewById<LinearLayout>(R.id.LL_expect_buy_num)?.let { expectBuy ->
            expectBuy.bindRxClick {
                sortKey = "need_num"
                selectSortView(sortKey)
                loadData()
            }
        }

        headerView.findViewById<LinearLayout>(R.id.LL_act_buy_num)?.let { actBuyNum ->
            actBuyNum.bindRxClick {
                sortKey = "buy_num"
                selectSortView(sortKey)
                loadData()
            }
        }

        headerView.findViewById<LinearLayout>(R.id.LL_dri_already_pg)?.let { exerciseAlready2 ->
            exerciseAlready2.bindRxClick {
                sortKey = "buy_count"
                selectSortView(sortKey)
                loadData()
            }
        }

        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
                // A copy of the row object from the adapter is modified and passed on as the
                // child's eventData.
                val data = adapter.data[position] as EvenExerciseData
                when (view.id) {
                    R.id.tv_exercise_look_detail -> {
                        when (viewType) {
                            0 -> {
                                // The row is copied and filled with the parent event's context:
                                // time range, title, meal fields, ids and the chosen award. For
                                // type 3 events the summary counts and completion rate are also
                                // copied, and the copy opens as a viewType 100 screen.
                                postBuriedClickEvent("agent_item")
                                eventData?.let {
                                    val data = data.copy()
                                    // The child screen sends the row's own id as uid and this
                                    // pro_id, since viewType 100 requests use it.pro_id and it.id.
                                    data.pro_id = proId
                                    data.office_id = it.office_id
                                    data.status = it.status
                                    data.start_time = it.start_time
                                    data.end_time = it.end_time
                                    data.title = it.title
                                    data.meal_name = it.meal_name
                                    data.meal_Type = it.meal_Type
                                    data.dis_id = it.dis_id
                                    data.pur_id = it.pur_id
                                    data.meal_type_name = it.meal_type_name
                                    data.type = it.type
                                    data.award_good_info = awardGoodInfo//传递福利品
                                    if (it.type == 3) {
                                        data.pur_num = it.pur_num
                                        data.pur_completed_rate = it.pur_completed_rate
                                        data.buy_num = it.buy_num

                                    }
                                    launch(this@AgentExerciseActivity, 100, data)
                                }
                            }

                            7 -> {
                                postBuriedClickEvent("dri_item")
                                eventData?.let {
                                    val data = data.copy()
                                    data.pro_id = proId
                                    // Both id and pro_id are set to proId, so the viewType 0 child
                                    // derives the same proId whichever branch of initData it
                                    // takes.
                                    data.id = proId
                                    data.status = it.status
                                    data.start_time = it.start_time
                                    data.end_time = it.end_time
                                    data.title = it.title
                                    data.meal_name = it.meal_name
                                    data.meal_Type = it.meal_Type
                                    data.dis_id = it.dis_id
                                    data.pur_id = it.pur_id
                                    data.meal_type_name = it.meal_type_name
                                    data.type = it.type
                                    data.award_good_info = awardGoodInfo//传递福利品
                                    if (it.type == 3) {
                                        data.buy_num = it.buy_num
                                    }
                                    launch(this@AgentExerciseActivity, 0, data)
                                }
                            }
                        }
                    }

                    R.id.tv_exercise_meal_detail -> {
                        // Unlike the detail link, this passes the row object itself rather than a
                        // copy.
                        AgentMealActivity.start(this@AgentExerciseActivity, data.id, data)
                    }
                }
            }
        })
        // Handles every page response. A null response just closes load-more. Otherwise the
        // summary card and header title are refreshed from total, and the list is replaced or
        // extended. The award spinner is filled once, and page moves to the server's next cursor.
        viewModel.eventDataResp.observe(this, {
            loading?.dismissWithDelay()
            if (it == null) {
                adapter.loadMoreModule.isEnableLoadMore = true
                adapter.loadMoreModule.loadMoreEnd()
                return@observe
            }
            // Load-more is first marked ended; if a full page arrives below, loadMoreComplete is
            // called so scrolling can ask for the next page.
            adapter.loadMoreModule.isEnableLoadMore = true
            adapter.loadMoreModule.loadMoreEnd()
            it.data?.let { respData ->
                respData.total?.let { total ->
                    findViewById<TextView>(R.id.tv_exercise_title).text = total.title ?: ""
                    findViewById<TextView>(R.id.tv_exercise_date).text =
                        "${AppUtils2.formatStartDate(total.start_time)}-${AppUtils2.formatStartDate(total.end_time)}"
                    findViewById<TextView>(R.id.tv_exercise_status).background =
                        getStatusBackground(total.status)
                    if (viewType == 0) {
                        if (eventData?.meal_Type == 1) {//套餐
                            findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("${total.office_name ?: ""}-业务员套餐详情")
                        } else {
                            findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("${total.office_name ?: ""}-业务员活动数据")
                        }
                    }
                }
                respData.list?.let { listData ->
                    val finalList = prepareList(listData)
                    // page still holds the cursor this request was sent with, because it is only
                    // replaced at the end of this block. A value of 0 therefore means a fresh load
                    // that replaces the rows.
                    if (page == 0) {
                        adapter.setList(finalList)
                    } else {
                        adapter.addData(finalList)
                    }
                    // Pages hold up to 10 rows; fewer than 10 means the last page, so load-more
                    // stops. For example, 7 rows ends paging, and 10 rows allows another request.
                    if (finalList.size < 10) {
                        adapter.loadMoreModule.loadMoreEnd()
                    } else {
                        adapter.loadMoreModule.loadMoreComplete()
                    }
                }

                //奖品列表
                if (awardGoodNames.isEmpty()) {
                    if (respData.award_goods_list.isNullOrEmpty()) {
                        findViewById<NiceSpinner>(R.id.spinner).visibility = View.GONE
                    } else {//award_goods_list 加入title
                        findViewById<NiceSpinner>(R.id.spinner).visibility = View.VISIBLE
                        respData.award_goods_list?.let { listData ->
                            awardGoodNames.clear()
                            // The "" at index 0 lines up with the "please select" label added to
                            // displayNames, keeping both lists the same length.
                            awardGoodNames.add(0, "")
                            awardGoodNames.addAll(listData.map {
                                it.p_no ?: ""
                            })
                            val displayNames = ArrayList<String?>().apply {
                                add(0, StringUtils.getString(R.string.please_select))
                                addAll(listData.map { award ->
                                    award.name
                                })
                            }
                            findViewById<NiceSpinner>(R.id.spinner).apply {
                                setShowArrow(true)
                                setBackgroundBottomColor(R.drawable.shape_ffffff_11dp_bottom)
                                attachDataSource(displayNames, true)
                                // A null award is looked up as "", which selects index 0, the
                                // "please select" entry.
                                val selectedIndex =
                                    awardGoodNames.indexOf(AppUtils2.nullToEmpty(awardGoodInfo))
                                setSelectedIndex(selectedIndex)
                            }

                        }
                    }
                }

                // The server's next cursor becomes the page that the load-more listener passes
                // back to loadData.
                page = respData.next
            }
        })
    }

    /**
     * Only for type 3 events: it relabels the summary card for buyer counts and completion rate
     * and hides the sign-rate and buy-count views. It runs last in bindHeader, so its texts
     * replace the ones bindHeader just set.
     */
    private fun bindSignInfo(total: EvenExerciseData) {
        if (total.type == 3) {
            findViewById<TextView>(R.id.tv_expect_buy_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_index_info).text = StringUtils.getString(R.string.buy_peo_num)
            findViewById<TextView>(R.id.tv_sign_rate).visibility = View.GONE
            findViewById<TextView>(R.id.tv_sign_complement_info).text =
                StringUtils.getString(R.string.completion_rate_rank)
            findViewById<TextView>(R.id.tv_sign_pg).text = "${total.buy_num}"
            findViewById<TextView>(R.id.tv_complement_info).text = StringUtils.getString(R.string.involved_num)
            // This overwrites the text bindHeader set on tv_already_rate. The fraction is scaled
            // by 100 before formatting, so 0.25 is passed as "25.0" and gets a % sign.
            SpanUtils.with(findViewById(R.id.tv_already_rate)).append("完成率")
                .append("${AppUtils2.formatPercent((total.pur_completed_rate * 100).toString())}%")
                .setForegroundColor(ColorUtils.getColor(R.color.theme_mask_text_curr)).setBold().create()

            findViewById<TextView>(R.id.tv_act_buy_num).visibility = View.GONE
        }
    }

    /**
     * Wires award selection and the spinner's backgrounds; it runs first in initView, before any
     * data arrives.
     */
    private fun initSpinner() {
        findViewById<NiceSpinner>(R.id.spinner).setOnSpinnerItemSelectedListener { parent, view, position, id ->
            if (awardGoodNames.isEmpty()) return@setOnSpinnerItemSelectedListener
            // Maps the spinner position to the p_no at the same index. Position 0 gives "", which
            // is stored as null so no award filter is sent.
            awardGoodInfo = awardGoodNames[position]
            if (awardGoodInfo.isNullOrEmpty()) {
                awardGoodInfo = null
            }
            // The choice is also written back into eventData, and the list reloads from page 0
            // with the new filter.
            eventData?.award_good_info = awardGoodInfo
            loadData()
        }
        findViewById<NiceSpinner>(R.id.spinner).setOnSpinnerUPDownClickListener(object :
            SpinnerStateListener {
            // Opened and closed set the same drawable, so the spinner looks the same in both
            // states.
            override fun onSpinnerOpened() {
                findViewById<NiceSpinner>(R.id.spinner).background =
                    AppCompatResources.getDrawable(
                        this@AgentExerciseActivity,
                        R.drawable.shape_ffffff_11dp
                    )
            }

            override fun onSpinnerClosed() {
                findViewById<NiceSpinner>(R.id.spinner).background =
                    AppCompatResources.getDrawable(
                        this@AgentExerciseActivity,
                        R.drawable.shape_ffffff_11dp
                    )
            }

        })
        findViewById<NiceSpinner>(R.id.spinner).setPopupBackG(
            AppCompatResources.getDrawable(
                this@AgentExerciseActivity,
                R.drawable.shape_ffffff_11dp
            )
        )
    }

    /**
     * 加载事件数据
     *
     * 根据当前网络连接状态和页面参数，加载相关的事件数据<br/>
     * 如果当前没有网络连接，则提示用户并中止加载操作<br/>
     * 根据页面类型(viewType)发起不同的数据加载请求<br/>
     *
     * @param next 下一页索引，默认为0表示首次加载
     */
    private fun loadData(next: Int = 0) {
        // 检查网络状态，如果无网络则直接返回
        if (!NetworkUtils2.isNetworkAvailable()) {
            // Returns before the spinner or paging state changes, so nothing is requested while
            // offline.
            ToastUtils.showLong(R.string.no_net)
            return
        }
        // 设置空视图
        adapter.setEmptyView(R.layout.agent_list_event)
        // 重置页码（index）
        page =
            if (next == 0) {
                0
            } else {
                page
            }
        // 设置当前排序字段
        adapter.selectedType = sortKey
        // 显示加载指示器
        loading?.showWithDelay()
        // 根据页面类型调用不同的数据加载方法
        when (viewType) {
            // For viewType 7, the request sends proId and no office_id.
            7 -> {
                eventData?.let {
                    viewModel.loadEventData(
                        sort_field = sortKey,
                        sort_type = sortOrder,
                        pro_id = proId,
                        next = page,
                        pur_id = getIdByType("pur"),
                        dis_id = getIdByType("dis"),
                        p_no = if (awardGoodInfo.isNullOrEmpty()) null else awardGoodInfo
                    )
                }
            }
            // For viewType 100, the request sends the event's own pro_id and id (as uid) rather
            // than the proId field.
            100 -> {//门店
                eventData?.let {
                    // Users of type 7 get no office filter.
                    val officeId = if (sourceType == 7) null else it.office_id
                    viewModel.loadSortedEvents(
                        sort_field = sortKey,
                        sort_type = sortOrder,
                        pro_id = it.pro_id,
                        office_id = officeId,
                        uid = it.id,
                        next = page,
                        pur_id = getIdByType("pur"),
                        dis_id = getIdByType("dis"),
                        p_no = if (awardGoodInfo.isNullOrEmpty()) null else awardGoodInfo
                    )
                }
            }
            // For viewType 0, the request sends proId plus the office filter unless the user type
            // is 7.
            0 -> {//agent
                eventData?.let {
                    val officeId = if (sourceType == 7) null else it.office_id
                    viewModel.loadSortedEventsAlt(
                        sort_field = sortKey,
                        sort_type = sortOrder,
                        pro_id = proId,
                        next = page,
                        office_id = officeId,
                        pur_id = getIdByType("pur"),
                        dis_id = getIdByType("dis"),
                        p_no = if (awardGoodInfo.isNullOrEmpty()) null else awardGoodInfo
                    )
                }
            }
            else -> {

            }
        }
    }

    /**
     * Builds the screen for the current viewType. It sets the title bar text and backgrounds,
     * inflates and trims the header for the event's type and meal type, and builds sortIdMap. It
     * then attaches the adapter and header and links header and row horizontal scrolling.
     */
    private fun initView() {
        initSpinner()

        findViewById<FrameLayout>(R.id.mBackLayout).bindRxClick {
            finish()
        }
        // Load-more passes the stored cursor, so loadData keeps page instead of resetting it; a
        // cursor of 0 restarts from the first page.
        adapter.loadMoreModule.setOnLoadMoreListener {
            loadData(page)
        }
        when (viewType) {
            // Agent (0) and office (7) levels share one header layout and differ only in which
            // columns are hidden or relabelled.
            0, 7 -> {
                headerView =
                    LayoutInflater.from(this).inflate(R.layout.item_exercise_hard, null)
                if (viewType == 0) {//业务员列表
                    if (eventData?.meal_Type == 1) {//套餐
                        findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("${eventData?.office_name
                            ?: ""}-业务员套餐详情")
                    } else {
                        findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("${eventData?.office_name
                            ?: ""}-业务员活动数据")
                    }
                    headerView.findViewById<TextView>(R.id.tv_header_man_name).visibility = View.GONE
                    headerView.findViewById<TextView>(R.id.tv_header_name_title).text = "业务员名称"

                    findViewById<LinearLayout>(R.id.LL_title_view).setBackgroundResource(R.drawable.shape_title_task)
                    findViewById<ConstraintLayout>(R.id.CLayout_view).setBackgroundResource(R.drawable.shape_eff3ee_12dp_top)
                    // For type 3 events, LL_pg_index is hidden here, which is why initData moves
                    // the default sort to pur_completed_num.
                    if (eventData?.type == 3) {
                        headerView.findViewById<LinearLayout>(R.id.LL_pg_index).visibility = View.GONE
                        headerView.findViewById<LinearLayout>(R.id.LL_sign_pg).visibility = View.GONE
                        headerView.findViewById<TextView>(R.id.tv_header_sign_rate).visibility = View.GONE
                        headerView.findViewById<TextView>(R.id.tv_complete).text = StringUtils.getString(R.string.involved_num)
                        headerView.findViewById<LinearLayout>(R.id.LL_expect_buy_num).visibility = View.GONE
                        headerView.findViewById<TextView>(R.id.tv_header_buy_info).visibility = View.GONE

                        headerView.findViewById<TextView>(R.id.tv_exercise_sign).text =
                            StringUtils.getString(R.string.completion_rate_rank)
                    }
                } else {
                    if (eventData?.meal_Type == 1) {//套餐
                        findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("办事处套餐详情")
                    } else {
                        findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("办事处活动详情")
                    }
                    findViewById<LinearLayout>(R.id.LL_title_view).setBackgroundResource(R.drawable.shape_title_work)
                    findViewById<ConstraintLayout>(R.id.CLayout_view).setBackgroundResource(R.drawable.shape_e7ebf8_12dp_top)
                    if (eventData?.type == 3) {
                        headerView.let {
                            it.findViewById<TextView>(R.id.tv_header_index_info).text = StringUtils.getString(R.string.buy_peo_num)
                            it.findViewById<LinearLayout>(R.id.LL_sign_pg).visibility = View.GONE
                            it.findViewById<TextView>(R.id.tv_header_sign_rate).visibility = View.GONE
                            it.findViewById<LinearLayout>(R.id.LL_expect_buy_num).visibility = View.GONE
                            it.findViewById<TextView>(R.id.tv_complete).text = StringUtils.getString(R.string.involved_num)
                            it.findViewById<TextView>(R.id.tv_header_buy_info).text = StringUtils.getString(R.string.involved_rate)
                            it.findViewById<TextView>(R.id.tv_exercise_sign).text =
                                StringUtils.getString(R.string.completion_rate_rank)
                        }
                    }
                }
                //非 type 3 的套餐隐藏购买人次列
                if (eventData?.type != 3 && eventData?.meal_Type == 1) {
                    headerView.findViewById<LinearLayout>(R.id.LL_act_buy_num).visibility = View.GONE
                    headerView.findViewById<LinearLayout>(R.id.LL_expect_buy_num).visibility = View.GONE
                }

                // Must follow inflation so the map matches the visible header columns.
                buildSortIdMap()
            }
            100 -> {
                findViewById<LinearLayout>(R.id.LL_title_view).setBackgroundResource(R.drawable.shape_title_agent)
                findViewById<ConstraintLayout>(R.id.CLayout_view).setBackgroundResource(R.drawable.shape_eef1ef_12dp_top)

                if (eventData?.meal_Type == 1) {//套餐
                    findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("套餐签约店铺")
                } else {
                    findViewById<HeaderBar>(R.id.exercise_head_bar).setTitle("活动签约店铺")
                }
                // The store level picks one of three header layouts: driver meal for meal type 3,
                // agent meal for other meal rows, and shop for non-meal rows.
                if (eventData?.meal_Type == 1) {//套餐
                    when (eventData?.type) {
                        3 -> {
                            headerView =
                                LayoutInflater.from(this).inflate(R.layout.item_exercise_hard_driver_meal, null)
                        }

                        else -> {
                            headerView =
                                LayoutInflater.from(this).inflate(R.layout.item_exercise_hard_agent_meal, null)
                        }
                    }
                } else {
                    headerView =
                        LayoutInflater.from(this).inflate(R.layout.item_exercise_hard_shop, null)
                    when (eventData?.type) {
                        3 -> {
                            headerView.findViewById<LinearLayout>(R.id.LL_sign_pg).visibility =
                                View.GONE
                            headerView.findViewById<TextView>(R.id.tv_complete).text =
                                StringUtils.getString(R.string.involved_num)
                            headerView.findViewById<LinearLayout>(R.id.LL_expect_buy_num).visibility =
                                View.GONE
                            headerView.findViewById<TextView>(R.id.tv_exercise_sign).text =
                                StringUtils.getString(R.string.buy_times)
                        }
                    }
                }

                buildSortIdMap()
            }
        }

        val exerciseListView = findViewById<RecyclerView>(R.id.RV_exercise_View)
        exerciseListView.adapter = adapter
        // headerView stays uninitialized for any viewType other than 0, 7 and 100, so it is only
        // added when set.
        if (::headerView.isInitialized) {
            findViewById<LinearLayout>(R.id.LL_title_view).addView(headerView)
        }
        findViewById<RecyclerView>(R.id.RV_exercise_View).addOnScrollListener(object : RecyclerView.OnScrollListener() {
            // When rows scroll vertically and new ones bind, each row's scroll view is moved to
            // the shared adapter.scrollX so the columns stay aligned. isSyncing stops these
            // programmatic scrolls from starting another sync.
            override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                if (!adapter.isSyncing) {
                    adapter.isSyncing = true
                    adapter.scrollViews?.forEach { scrollView ->
                        scrollView.scrollTo(adapter.scrollX, 0)
                    }
                    adapter.isSyncing = false
                }
            }
        })
        val headerScrollView = headerView.findViewById<CustomHorizontalScrollView>(R.id.mHeaderHSView)
        // The header drives the rows: its new scrollX is stored in the adapter and pushed to every
        // row scroll view. isSyncing makes the listener ignore the scroll events this causes.
        headerScrollView.setOnCustomScrollChangeListener { scrollViewNoLimit, scrollX, scrollY, oldScrollX, oldScrollY ->
            if (adapter.isSyncing) return@setOnCustomScrollChangeListener
            adapter.isSyncing = true
            val scrollViews = adapter.scrollViews
            adapter.scrollX = scrollX
            // Keeps the header at the same x and resets its vertical offset to 0.
            headerScrollView.scrollTo(scrollX, 0)
            scrollViews?.forEach { mScrollView ->
                mScrollView.scrollTo(scrollX, 0)
            }
            adapter.isSyncing = false
        }
        ScrollViewHelper.attach(headerScrollView)

        // The reverse direction: a row scrolled by the user moves the header to the same x.
        adapter.setOnScrollChangeListener { scrollX ->
            headerScrollView?.scrollTo(
                scrollX,
                0
            )
        }
    }

    /**
     * Status 1, 2 and 3 have their own drawables; any other value, including 0, uses the fourth.
     */
    private fun getStatusBackground(state: Int): Drawable? {
        return when (state) {
            1 -> AppCompatResources.getDrawable(this@AgentExerciseActivity, R.drawable.bg_title_padding_status1)
            2 -> AppCompatResources.getDrawable(this@AgentExerciseActivity, R.drawable.bg_title_padding_status2)
            3 -> AppCompatResources.getDrawable(this@AgentExerciseActivity, R.drawable.bg_title_padding_status3)
            else -> AppCompatResources.getDrawable(this@AgentExerciseActivity, R.drawable.bg_title_padding_status4)
        }
    }

    /**
     * Fills the summary card from the event row. Meal events hide the expected and actual buy
     * counts and show the meal group. For viewType 100 the signed agent's name is shown as well.
     * Rates are stored as fractions and scaled by 100 for display, so a pur_signed_rate of 0.5
     * goes to formatPercent as "50.0".
     */
    private fun bindHeader(total: EvenExerciseData) {
        if (total.meal_Type == 1) {//套餐
            findViewById<TextView>(R.id.tv_expect_buy_num).visibility = View.GONE
            findViewById<TextView>(R.id.tv_act_buy_num).visibility = View.GONE
            findViewById<Group>(R.id.Group_Meal_view).visibility = View.VISIBLE
        }
        findViewById<TextView>(R.id.tv_exercise_title).text = "${total.title}"//标题
        findViewById<TextView>(R.id.tv_exercise_date).text =
            "${AppUtils2.formatStartDate(total.start_time)}-${AppUtils2.formatStartDate(total.end_time)}"
        findViewById<TextView>(R.id.tv_exercise_status).background = getStatusBackground(total.status)

        // Counts are turned into strings before formatting.
        findViewById<TextView>(R.id.tv_pg_index).text = AppUtils2.formatCount(total.pur_num.toString())
        findViewById<TextView>(R.id.tv_sign_pg).text = AppUtils2.formatCount(total.pur_signed_num.toString())
        findViewById<TextView>(R.id.tv_already_pg).text = AppUtils2.formatCount(total.pur_completed_num.toString())
        findViewById<TextView>(R.id.tv_expect_buy_num).text =
            StringUtils.getString(R.string.expect_num, AppUtils2.formatCount(total.need_num.toString()))
        findViewById<TextView>(R.id.tv_act_buy_num).text =
            StringUtils.getString(R.string.act_num, AppUtils2.formatCount(total.buy_num.toString()))

        findViewById<TextView>(R.id.tv_meal_name).text = total.meal_name ?: ""

        if (viewType == 100) {
            findViewById<TextView>(R.id.tv_exercise_man_name).visibility = View.VISIBLE
            findViewById<TextView>(R.id.tv_exercise_man_name).text = "${total.name}"//签约业务员名字
        } else {
            findViewById<TextView>(R.id.tv_exercise_man_name).visibility = View.GONE
        }
        SpanUtils.with(findViewById(R.id.tv_exercise_sign_shop)).append("签约店铺")
            .append("${AppUtils2.formatCount(total.shop_num.toString())}家")
            .setForegroundColor(ColorUtils.getColor(R.color.theme_color_text_content_mask))
            .setBold().create()
        SpanUtils.with(findViewById(R.id.tv_sign_rate))
            .append("签约率")
            .append("${AppUtils2.formatPercent((total.pur_signed_rate * 100).toString())}%")
            .setForegroundColor(ColorUtils.getColor(R.color.theme_color_text_content_mask))
            .setBold().create()
        SpanUtils.with(findViewById(R.id.tv_already_rate))
            .append("达标率")
            .append("${AppUtils2.formatPercent((total.pur_completed_rate * 100).toString())}%")
            .setForegroundColor(ColorUtils.getColor(R.color.theme_mask_text_curr))
            .setBold().create()

        // Must run last so its type 3 labels replace the defaults above.
        bindSignInfo(total)
    }

    /**
     * Toggles direction on a second tap of the same column. The first tap on a column sets
     * sortOrder 1, highlights it with an up arrow and clears every other column in sortIdMap. A
     * second tap sets sortOrder 2 with a down arrow and clears selectedSortKey, so a third tap
     * goes back to ascending. Example: tapping buy_num three times gives orders 1, 2, 1.
     */
    private fun selectSortView(type: String) {
        if (selectedSortKey == type) {
            selectedSortKey = ""
            sortOrder = 2
            // type must be a key of sortIdMap here, otherwise getValue throws.
            val linearLayout: LinearLayout = findViewById(sortIdMap.getValue(type))
            linearLayout.setBackgroundColor(getSortSelectedColor())
            (linearLayout[0] as TextView).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
            linearLayout[1].background = AppCompatResources.getDrawable(
                this,
                R.drawable.bg_type_down
            )
        } else {
            sortOrder = 1
            // Columns whose key is not type go back to transparent with dark text and a neutral
            // arrow; if type is not in the map, no column stays highlighted.
            for (sortKey in sortIdMap.keys) {
                val linearLayout: LinearLayout = findViewById(sortIdMap.getValue(sortKey))
                if (sortKey == type) {
                    linearLayout.setBackgroundColor(getSortSelectedColor())
                    selectedSortKey = sortKey
                    (linearLayout[0] as TextView).setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.white))
                    linearLayout[1].background = AppCompatResources.getDrawable(
                        this,
                        R.drawable.bg_type_up
                    )
                } else {
                    linearLayout.setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
                    (linearLayout[0] as TextView).setTextColor(ColorUtils.getColor(R.color.color_333333))
                    linearLayout[1].background = AppCompatResources.getDrawable(
                        this,
                        R.drawable.bg_type
                    )
                }
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_agent_exercise)
        // NewInstanceFactory creates EventViewModel through its no-argument constructor, scoped to
        // this activity.
        viewModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory())[EventViewModel::class.java]
        adapter = ExerciseListAdapter()
        // Order matters: initData supplies viewType and eventData for initView, and initView
        // builds headerView and sortIdMap for bindListeners. The observer must be registered
        // before loadData sends the first request.
        initData()
        initView()
        bindListeners()
        loadData()
        AppUtils2.refreshUserPhone(this)
    }

    override fun onStart() {
        super.onStart()
        // The watermark is added on every onStart, not only once in onCreate.
        WaterMarkHelper.addWatermark(this)
    }
}
