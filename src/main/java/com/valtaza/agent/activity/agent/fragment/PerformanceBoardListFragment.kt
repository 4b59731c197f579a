/*
 * Shows one level of a performance ranking in a horizontally scrollable RecyclerView. The level
 * code that AppUtils2.resolveCondition returns for curCondition picks the header labels, the
 * visible columns and where a tap leads. Rows and parent ids are read first from the shared
 * AppUtils2.boardOutSpace object, and later rows arrive on the "board_data_fresh_back_home" bus
 * key. Tapping a name writes that row's name and id into boardOutSpace, publishes it on
 * "board_data_rate_key" and opens the next level. A header scroll view and the per-row scroll
 * views held by the adapter are kept at one horizontal offset, with adapter.isScrolling guarding
 * against echoed scrolls.
 */
package com.valtaza.agent.activity.agent.fragment

import android.os.Bundle
import android.util.TypedValue
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.util.AppUtils2
import app.util.LiveDataBusHelper
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.activity.agent.PerformanceRankListActivity
import com.valtaza.agent.activity.agent.delAccount.data.BoardFinishedRankBean
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankReq
import com.valtaza.agent.activity.agent.delAccount.data.BoardRankResp
import com.valtaza.agent.activity.agent.delAccount.data.isShowAmountType
import com.valtaza.agent.adapter.PerformanceRankListAdapter
import com.valtaza.agent.order.bean.BoardOutSpaceObj
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.base.BaseFragment

/**
 * 业绩看板排行列表 Fragment
 * [curCondition] 经 resolveCondition 解析后决定表头文案、列显示及点击后跳转的下一级列表
 */
class PerformanceBoardListFragment : BaseFragment() {

    /**
     * Raw level code from the arguments. Most branches switch on resolveCondition(true,
     * curCondition), but updateMoreVisibility compares this raw value with 100 directly.
     */
    private var curCondition = 0
    private lateinit var adapter: PerformanceRankListAdapter

    /**
     * Parent ids copied from boardOutSpace in loadArguments. Later clicks that write new ids into
     * boardOutSpace do not change these copies.
     */
    private var officeId: Int? = null
    private var salesmanId: Int? = null
    private var rankRequest: BoardRankReq? = null
    private var sku: String = ""

    companion object {
        /**
         * The bundle keys here must match the ones read back in loadArguments.
         */
        fun newInstance(curCondition: Int, sku: String) = PerformanceBoardListFragment().apply {
            arguments = Bundle().apply {
                putInt("curCondition", curCondition)
                putString("sku", sku)
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.fragment_board_list_view

    override fun onFirstVisible() {

    }

    /**
     * Resets the id in the shared boardOutSpace for the resolved level: officeID for 0, 4 and 7,
     * salesmanID for 100. A later screen that reads boardOutSpace then does not inherit this
     * level's id.
     */
    override fun onDestroyView() {
        super.onDestroyView()
        when (AppUtils2.resolveCondition(true, curCondition)) {
            0, 4, 7 -> {
                AppUtils2.boardOutSpace.officeID = null
            }

            100 -> {
                AppUtils2.boardOutSpace.salesmanID = null
            }
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        loadArguments()
        // The adapter has to exist before the next four calls, since each one uses it.
        adapter = PerformanceRankListAdapter(curCondition)
        bindHeader()
        setupRecyclerView()
        observeRankData()
        setupScrollListeners()
        // 空数据视图
        adapter.setEmptyView(createEmptyView())
    }

    private fun loadArguments() {
        arguments?.let {
            curCondition = it.getInt("curCondition", 0)
            sku = it.getString("sku", "")
        }
        officeId = AppUtils2.boardOutSpace.officeID
        salesmanId = AppUtils2.boardOutSpace.salesmanID
    }

    private fun observeRankData() {
        LiveDataBusHelper.apply {
            observeKey(viewLifecycleOwner, "board_data_fresh_back_home", BoardRankResp::class.java,
                Observer {
                    sku = it.sku
                    updateTitleText() // 重新刷新标题
                    it.list?.let { adapter.setList(it) }
                    requireView().findViewById<LinearLayout>(R.id.LL_top_title).visibility = if (it.list?.isNotEmpty() == true) View.VISIBLE else View.GONE
                })
        }

        // The first render uses boardOutSpace. updateTitleText runs before setList, so
        // setShowAmount is already applied when rows bind.
        updateTitleText()

        // A null office id is passed to the adapter as 0.
        adapter.setOfficeId(officeId ?: 0)

        val list = AppUtils2.boardOutSpace.list
        list?.let {
            adapter.setList(it)
        }
        requireView().findViewById<LinearLayout>(R.id.LL_top_title).visibility = if (list?.isNotEmpty() == true) View.VISIBLE else View.GONE
    }

    private fun setupScrollListeners() {
        // 列表滚动时把各行的横向位置同步到当前 scrollX
        requireView().findViewById<RecyclerView>(R.id.RV_open_box_data_view).addOnScrollListener(object : RecyclerView.OnScrollListener() {
                // Vertical scrolling can bring rows onscreen at another horizontal offset, so
                // every registered row view is moved back to adapter.currentScrollX. For example,
                // with the header at 120, every row is set to 120.
                override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
                    super.onScrolled(recyclerView, dx, dy)
                    // 若当前不是由 adapter 主动触发滚动, 需要同步给所有注册的 scroll views
                    if (!adapter.isScrolling) {
                        // Raising the flag first makes the header listener return early if these
                        // scrollTo calls echo back through it.
                        adapter.isScrolling = true
                        adapter.scrollViewList?.forEach { it.scrollTo(adapter.currentScrollX, 0) }
                        adapter.isScrolling = false
                    }
                }
            })

        // A header drag stores scrollX in adapter.currentScrollX, which the vertical scroll
        // listener reapplies to rows later. It then mirrors scrollX to every registered row and
        // updates the "more" hint.
        requireView().findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview).setOnCustomScrollChangeListener { _, scrollX, _, _, _ ->
            if (adapter.isScrolling) {
                return@setOnCustomScrollChangeListener
            }
            adapter.isScrolling = true
            val scrollViews = adapter.scrollViewList
            // 更新 adapter 的 scrollX
            adapter.currentScrollX = scrollX
            view?.findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(scrollX, 0)
            // 滚动所有注册的滚动视图
            scrollViews?.forEach { it.scrollTo(scrollX, 0) }
            adapter.isScrolling = false

            updateMoreVisibility(scrollX)
        }
        // 行内横向滚动时同步顶部标题
        adapter.setOnScrollListener { scrollX ->
            // 更新顶部 HorizontalScrollView
            view?.findViewById<CustomHorizontalScrollView>(R.id.hor_item_scrollview)?.scrollTo(scrollX, 0)
            updateMoreVisibility(scrollX)
        }
    }

    private fun setupRecyclerView() {
        requireView().findViewById<RecyclerView>(R.id.RV_open_box_data_view).adapter = adapter
        adapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                position: Int
            ) {
                // The cast assumes every item is a BoardFinishedRankBean. Only taps on txt_name
                // lead anywhere.
                val boardFinishedRankBean = adapter.data[position] as BoardFinishedRankBean

                if (view.id == R.id.txt_name) {
                    when (AppUtils2.resolveCondition(true, curCondition)) {
                        // Levels 0 and 4 open level 100 keyed by the row's uid, and level 7 opens
                        // level 0 keyed by office_id. Both pass sku along. The next screen copies
                        // the ids from boardOutSpace in its loadArguments, after this click
                        // handler has finished.
                        0, 4 -> {
                            saveTeamName(boardFinishedRankBean.name)
                            PerformanceRankListActivity.start(
                                requireContext(),
                                100,
                                sku = sku,
                            )
                            saveSalesmanId(boardFinishedRankBean.uid)
                        }

                        7 -> {
                            saveTeamName(boardFinishedRankBean.name)
                            PerformanceRankListActivity.start(
                                requireContext(),
                                0,
                                sku = sku,
                            )
                            saveOfficeId(boardFinishedRankBean.office_id)
                        }

                        else -> {} // 其他类型不跳转
                    }
                }
            }
        }
        )
    }

    /**
     * Each save helper sets one field on the shared boardOutSpace and republishes the whole
     * object. A tap therefore publishes twice, and only the second publish carries both the name
     * and the id.
     */
    private fun saveOfficeId(officeID: Int?) {
        AppUtils2.boardOutSpace.officeID = officeID // 对跳转到下一页面 包装数据
        LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java,AppUtils2.boardOutSpace)
    }

    private fun saveSalesmanId(salesmanID: Int?) {
        AppUtils2.boardOutSpace.salesmanID = salesmanID
        LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java,AppUtils2.boardOutSpace)  // 对跳转到下一页面 包装数据
    }

    /**
     * 在跳转到下一个列表之前保存团队名称
     */
    private fun saveTeamName(teamName: String?) {
        AppUtils2.boardOutSpace.teamName = teamName
        LiveDataBusHelper.setKeyValue("board_data_rate_key", BoardOutSpaceObj::class.java,AppUtils2.boardOutSpace) // 对跳转到下一页面 包装数据
    }

    private fun createEmptyView(): View {
        // The empty view reuses share_qr_null_view, replacing its text, size and colour.
        val filterView = ViewUtils.layoutId2View(R.layout.share_qr_null_view) // 复用 share_qr_null_view
        filterView.findViewById<AppCompatTextView>(R.id.tv).apply {
            text = "暂无数据~"
            setTextSize(TypedValue.COMPLEX_UNIT_SP, 16f)
            setTextColor(ColorUtils.getColor(R.color.text_red))
        }
        return filterView
    }

    /**
     * Level 100 always hides the hint. Otherwise the hint shows only at scrollX <= 0, so 0 shows
     * it and 35 hides it.
     */
    private fun updateMoreVisibility(scrollX: Int) {
       if (curCondition == 100) {
           requireView().findViewById<TextView>(R.id.tv_data_more).visibility = View.GONE
           return
       }
       if (scrollX <= 0) {  // 未横向滚动时显示“更多”提示
           requireView().findViewById<TextView>(R.id.tv_data_more).visibility = View.VISIBLE
       } else {
           if (requireView().findViewById<TextView>(R.id.tv_data_more).visibility == View.VISIBLE) {
               requireView().findViewById<TextView>(R.id.tv_data_more).visibility = View.GONE
           }
       }
    }

    /**
     * isShowAmountType(sku) chooses yuan or box units for the adapter and the labels. Level 100
     * relabels only column 2, because bindHeader hides columns 1 and 3 there.
     */
    private fun updateTitleText() {
        adapter.setShowAmount(isShowAmountType(sku)) // 状态更新
        when (AppUtils2.resolveCondition(true, curCondition)) {
            100 -> {
                if (isShowAmountType(sku)) {
                    requireView().findViewById<TextView>(R.id.item_order_value_2).text ="完成业绩(元)"
                } else {
                    requireView().findViewById<TextView>(R.id.item_order_value_2).text ="完成进货(箱)"
                }
            }
            else -> {
                if (isShowAmountType(sku)) {
                    requireView().findViewById<TextView>(R.id.item_order_value_2).text ="完成业绩(元)"
                    requireView().findViewById<TextView>(R.id.item_order_value_3).text ="目标业绩(元)"
                } else {
                    requireView().findViewById<TextView>(R.id.item_order_value_2).text ="完成业绩(箱)"
                    requireView().findViewById<TextView>(R.id.item_order_value_3).text ="目标业绩(箱)"
                }
            }
        }
    }

    /**
     * This sets the name-column label per level, and an unmatched level code leaves it empty.
     * Level 100 also hides columns 1 and 3 and calls updateMoreVisibility(1). Since 1 is above 0,
     * the hint is hidden even when the raw code is not 100.
     */
    private fun bindHeader() {
        var name = ""
        when (AppUtils2.resolveCondition(true, curCondition)) {
            0,4 -> {
                name = StringUtils.getString(R.string.ranking_head_salesman)
            }
            7 -> {
                name = StringUtils.getString(R.string.ranking_activity_filter_office)
            }
            100 ->{
                name = StringUtils.getString(R.string.title_shop)
                requireView().findViewById<LinearLayout>(R.id.LL_order_value_1).visibility = View.GONE
                requireView().findViewById<LinearLayout>(R.id.LL_order_value_3).visibility = View.GONE
                requireView().findViewById<TextView>(R.id.item_order_value_2).text ="完成进货(箱)"
                updateMoreVisibility(1)
            }
        }
        requireView().findViewById<TextView>(R.id.id_name).text = name

        // 请求参数带上上级 id
        when (AppUtils2.resolveCondition(true, curCondition)) {
            // Copies the parent ids into rankRequest: only the office for levels 0 and 4, and both
            // office and salesman for level 100.
            0, 4 -> {
                rankRequest?.office_id = officeId
            }
            100 -> {
                rankRequest?.let {
                    it.office_id = officeId
                    it.uid = salesmanId
                }
            }
        }
    }

}
