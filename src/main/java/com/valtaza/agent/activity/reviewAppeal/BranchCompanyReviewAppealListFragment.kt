/*
 * Shows a paged list of appeals for one status tab, filtered by a search keyword, an office and a
 * specialist (专员). onViewCreated reads the arguments, creates fragment-scoped view models and
 * subscribes to their LiveData. Requests go out through loadAppeals, loadManList and the office
 * view model, and the results come back in the three handle* methods. Several fields carry state
 * from each request to its response: refreshMode and nextPage for appeals, and pageIndex for the
 * specialist list. When sourceType is 2, every filter is hidden and only status, keyword and
 * paging are sent.
 */
package com.valtaza.agent.activity.reviewAppeal

import android.graphics.Typeface
import android.os.Bundle
import android.text.Editable
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.Button
import android.widget.EditText
import android.widget.HorizontalScrollView
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.core.view.isVisible
import androidx.core.widget.TextViewCompat
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.adapter.click.DebounceItemClickListener
import app.ui.spinner.SpinnerStateListener
import network.NetworkUtils2
import app.util.ArrowToggleAnimator
import app.util.isNullOrNonPositive
import app.util.orDefault
import app.util.orDefaultText
import app.util.orZero
import app.text.watcher.SimpleTextWatcher
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitReviewDetailsActivity
import com.valtaza.agent.activity.kpi.visit.model.AppealListItemBean
import com.valtaza.agent.activity.kpi.visit.model.AppealListReq
import com.valtaza.agent.activity.kpi.visit.model.AppealListResp
import com.valtaza.agent.activity.kpi.visit.model.HelpManagerResp
import com.valtaza.agent.activity.kpi.visit.viewModels.VisitViewModel
import com.valtaza.agent.modules.ChoiceShopListResp
import com.valtaza.agent.modules.SpinnerItem
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.agent.view.customs.spinner.SpinnerQuickAdapter
import com.valtaza.agent.viewmodel.ChoiceSignViewModel
import com.valtaza.base.BaseFragment
import com.valtaza.base.popWindow.CommonPopWindow
import com.valtaza.network.ResponWrap
import kotlin.jvm.JvmOverloads

/**
 * Build instances through newInstance so the arguments bundle is set. Every view is looked up
 * through the getters at the end of the class, so view code must only run while the fragment's
 * view exists.
 */
class BranchCompanyReviewAppealListFragment : BaseFragment() {

    /**
     * Created in onViewCreated before setupViews attaches it to the RecyclerView; it is lateinit,
     * so touching it earlier throws.
     */
    private lateinit var adapter: AppealListAdapter

    // 分页/数据
    private var pageIndex = 1
    /**
     * Cursor taken from the last appeal response's next field and passed back as next on
     * load-more. 0 means there is no further page, and it is also the value sent for a fresh first
     * page.
     */
    private var nextPage = 0
    /**
     * Set from the argument of each loadAppeals call, because handleAppealList has no other way to
     * tell which request its response answers.
     */
    private var refreshMode = 0 // 0: 刷新 其他: 加载更多
    /**
     * Sent to the server as status = tabType + 1, so tab 0 queries status 1.
     */
    private var tabType: Int = 0

    // 城市（传给后端）
    private var selectedOfficeId: Int? = null
    /**
     * Kept parallel to the office spinner's items, with 0 at index 0 for "全部". For example,
     * offices 12 and 15 give [0, 12, 15], so spinner position 2 maps to office 15.
     */
    private val officeIds = arrayListOf<Int>()
    private lateinit var officeModel: ChoiceSignViewModel

    // 专员
    private val appealType: Int = PrefsCache.getUser()
    /**
     * null means no specialist filter. It is set from the popup and cleared whenever the office
     * changes.
     */
    private var selectedManId: Int? = null
    /**
     * Serves both the specialist list and the appeal list. Its results arrive through the
     * observers in observeViewModels.
     */
    private lateinit var visitModel: VisitViewModel
    /**
     * Only created by initManAdapter when the filters are shown. In sourceType 2, refreshFilters
     * never requests specialists, so handleManList has nothing to fill.
     */
    private lateinit var manListAdapter: SpinnerQuickAdapter

    private var titleKind = 0
    /**
     * Only forwarded to VisitReviewDetailsActivity when a row is tapped.
     */
    private var leaderReviewMode = false
    /**
     * Defaults to 1. Value 2 hides the filters and leaves office_id and y_uid out of the request.
     */
    private var sourceType = 1

    // 搜索关键字
    private var searchKeyword: String = ""

    override fun getLayoutId() = R.layout.fragment_branch_company_review_appeal

    /**
     * Loads the filter sources and the first page of appeals (next 0, which replaces the list). It
     * depends on the view models and adapters set up in onViewCreated.
     */
    override fun onFirstVisible() {
        refreshFilters()
        loadAppeals(nextApiParam = 0)
    }

    /**
     * The order matters. Arguments are read first because updateFilterVisibility checks
     * sourceType. View models exist before observers are attached, and the adapter exists before
     * setupViews binds it.
     */
    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        tabType = arguments?.getInt(KEY_TAB_TYPE, 0) ?: 0
        titleKind = arguments?.getInt(KEY_TITLE_KIND, 0) ?: 0
        leaderReviewMode = arguments?.getBoolean(KEY_LEADER_REVIEW_MODE, false) ?: false
        sourceType = arguments?.getInt(KEY_SOURCE_TYPE, 1) ?: 1
        // Passing this as the owner scopes each view model to this fragment instance, so each tab
        // keeps its own data.
        officeModel = ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(ChoiceSignViewModel::class.java)
        visitModel =
            ViewModelProvider(this, ViewModelProvider.NewInstanceFactory()).get(VisitViewModel::class.java)
        adapter = AppealListAdapter()

        observeViewModels()
        setupViews()
    }

    /**
     * sourceType 为 2 时隐藏全部筛选并清空筛选条件，否则显示城市与专员筛选。
     */
    private fun updateFilterVisibility() {
        // In mode 2 the filter ids are nulled, so no stale office or specialist survives. In every
        // other mode the specialist spinner stays hidden, because the specialist is picked through
        // the clAppealSpinner popup instead.
        if (sourceType == 2) {
            rootView.findViewById<HorizontalScrollView>(R.id.layoutFilterSelect).isVisible = false
            officeSpinner.isVisible = false
            clAppealSpinner.isVisible = false
            manSpinner.isVisible = false
            // 重置过滤状态
            selectedOfficeId = null
            selectedManId = null
        } else {
            setupFilterViews()
            manSpinner.isVisible = false
        }
    }

    /**
     * Fetches the office list and the first specialist page. It returns early in mode 2, where the
     * filters are hidden and manListAdapter is never created.
     */
    private fun refreshFilters() {
        if (sourceType == 2) {
            return
        }
        officeModel.loadChoiceShopList()
        loadManList(1)
    }

    /**
     * Observers are bound to viewLifecycleOwner, so they are dropped when the view is destroyed
     * and re-added with a new view.
     */
    private fun observeViewModels() {
        officeModel.choiceShopList.observe(viewLifecycleOwner) { handleOfficeList(it) }
        visitModel.getHelpManagerEvent().observe(viewLifecycleOwner) { handleManList(it) }
        visitModel.appealListResult.observe(viewLifecycleOwner) { handleAppealList(it) }
    }

    private fun setupViews() {
        rvAppealList.adapter = adapter
        updateFilterVisibility()

        // Load-more is switched off during a pull-to-refresh so both cannot request at once;
        // handleAppealList turns it back on.
        refreshAppeal.setOnRefreshListener { _ ->
            adapter.loadMoreModule.isEnableLoadMore = false
            loadAppeals(nextApiParam = 0)
        }
        // Passes the cursor from the previous response. A nonzero value also tells
        // handleAppealList to append.
        adapter.loadMoreModule.setOnLoadMoreListener { loadAppeals(nextApiParam = nextPage) }
        // Starts in the ended state so the footer cannot trigger a load before the first page has
        // arrived.
        adapter.loadMoreModule.loadMoreEnd()

        // Captured by the listener so it survives between calls. A search within 500 ms of the
        // last accepted one is ignored: with the first at 1000 ms, a search at 1300 is dropped and
        // one at 1600 goes through.
        var lastEditorActionTime = 0L
        // Returns true for the search action even when throttled, so the IME event is consumed
        // either way.
        etAppealSearch.setOnEditorActionListener { _, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                val now = System.currentTimeMillis()
                if (now - lastEditorActionTime > 500) {
                    lastEditorActionTime = now
                    loadAppeals(nextApiParam = 0)
                }
                true
            } else {
                false
            }
        }
        // Shows the clear icon only while the field has text.
        etAppealSearch.addTextChangedListener(object : SimpleTextWatcher() {
            override fun afterTextChanged(s: Editable?) {
                ivSearchDelete.setVisibility(if (s.isNullOrEmpty()) View.GONE else View.VISIBLE)
            }
        })
        // Clears the field before reloading, because loadAppeals reads the keyword from the field,
        // not from searchKeyword.
        ivSearchDelete.onRxClick {
            etAppealSearch.text.clear()
            searchKeyword = ""
            ivSearchDelete.setVisibility(View.GONE)
            loadAppeals(0)
        }
        // The position indexes the adapter's current data. A missing appeal_id falls back through
        // orDefault.
        adapter.setOnItemClickListener { adapter, _, position ->
            val item = adapter.data[position] as AppealListItemBean
            VisitReviewDetailsActivity.start(
                requireContext(),
                item.appeal_id.orDefault(),
                leaderReviewMode
            )
        }
    }

    /**
     * A null wrap or null list leaves the spinner as it was. Ids and names are built in the same
     * order with "全部" first, so positions line up. A null office_id becomes 0, which the selection
     * listener turns into no filter.
     */
    private fun handleOfficeList(wrap: ResponWrap<ChoiceShopListResp>?) {
        if (wrap == null) return
        val data = wrap.data

        data?.list?.let {
            val ids = it.map { item -> item.office_id.orZero() }
            officeIds.clear()
            officeIds.add(0, 0)
            officeIds.addAll(ids)
            val names = it.map { item -> item.office_name }.toMutableList()
            names.add(0, "全部")
            rootView.findViewById<NiceSpinner>(R.id.spinnerAppealOffice).setItems(names, true)
        }
    }

    /**
     * A missing list ends specialist paging. pageIndex 1 means a first page, which replaces the
     * data and starts with "全部" (id -1); later pages are appended. Fewer than 10 rows, the page
     * size asked for in loadManList, ends paging. The response's next then becomes pageIndex for
     * the next load-more, so a full first page with next 2 leads to loadManList(2).
     */
    private fun handleManList(wrap: ResponWrap<HelpManagerResp>?) {
        val data: HelpManagerResp? = wrap?.data
        val list = data?.list
        if (list == null) {
            manListAdapter.loadMoreModule.isEnableLoadMore = true
            manListAdapter.loadMoreModule.loadMoreEnd(true)
            return
        }
        manListAdapter.loadMoreModule.isEnableLoadMore = true
        list.let {
            if (pageIndex == 1) {
                val newList = arrayListOf(SpinnerItem(-1, "全部"))
                newList.addAll(it.map { item ->
                    SpinnerItem(item.uid, item.name)
                })
                manListAdapter.setList(newList)

            } else {
                manListAdapter.addData(it.map { item ->
                    SpinnerItem(item.uid, item.name)
                })
            }

            if (it.size < 10) {
                manListAdapter.loadMoreModule.loadMoreEnd(true)
            } else {
                manListAdapter.loadMoreModule.loadMoreComplete()
            }
        }
        data?.let { pageIndex = it.next }
    }

    /**
     * Always stops the loading dialog and the refresh, and re-enables load-more. A null response
     * counts as an empty page: a refresh clears the list and a load-more adds nothing.
     */
    private fun handleAppealList(wrap: ResponWrap<AppealListResp>?) {
        loading?.dismissWithDelay()
        refreshAppeal.finishRefresh()
        adapter.loadMoreModule.isEnableLoadMore = true
        val data = wrap?.data
        val newList = data?.list ?: emptyList()
        if (refreshMode == 0) {
            adapter.setList(newList)
        } else {
            adapter.addData(newList)
        }
        // More pages are offered only when next is nonzero and the page is full. For example, with
        // limit 10, 10 rows and next 20 it completes normally, while 7 rows ends paging. A missing
        // limit counts as 10.
        nextPage = data?.next ?: 0
        val size = data?.limit ?: 10
        if (nextPage != 0 && newList.size >= size) {
            adapter.loadMoreModule.loadMoreComplete()
        } else {
            adapter.loadMoreModule.loadMoreEnd()
        }
    }

    /**
     * Offline, it stops the refresh, marks only a load-more as failed, shows a retry view and
     * sends nothing. Online, it restores the default empty layout and reads the keyword from the
     * field each time, sending null when it is blank.
     */
    private fun loadAppeals(nextApiParam: Int) {
        refreshMode = nextApiParam
        if (!NetworkUtils2.isNetworkAvailable()) {
            refreshAppeal.finishRefresh()
            if (nextApiParam != 0) adapter.loadMoreModule.loadMoreFail()
            adapter.setEmptyView(createEmptyView())
            ToastUtils.showLong(R.string.common_network_error_and_try)
            return
        }
        adapter.setEmptyView(R.layout.item_empty_layout)
        searchKeyword = etAppealSearch.text?.toString()?.trim().orEmpty()
        val keyword = searchKeyword.ifBlank { null }

        // Office and specialist ids are sent only when positive, so "全部" (0 or -1) and null both
        // mean no filter. Mode 2 never sends them.
        val req = when (sourceType) {
            2 -> AppealListReq(
                status = tabType + 1,
                keyword = keyword,
                next = nextApiParam,
                limit = 10
            )
            else -> AppealListReq(
                status = tabType + 1,
                keyword = keyword,
                office_id = selectedOfficeId.takeIf { it.orDefault() > 0 },
                y_uid = selectedManId.takeIf { it.orDefault() > 0 },
                next = nextApiParam,
                limit = 10
            )
        }
        // Dismissed in handleAppealList when the result arrives.
        loading?.showWithDelay()
        visitModel.queryAppealList(req)
    }

    /**
     * pageIndex is set before the request so handleManList can tell a first page (1) from a later
     * one. The keyword comes from the appeal search field, with empty text sent as null.
     */
    private fun loadManList(fromNext: Int) {
        pageIndex = fromNext
        val keyword = etAppealSearch.text?.toString()?.trim()?.ifEmpty { null }
        // For appealType 83 or 84 the list comes from loadHelpManagers, otherwise from
        // searchHelpManagers, ten a page. Both are filtered by the current office and by the text in the search
        // field.
        if (appealType == 83 || appealType == 84) {
            visitModel.loadHelpManagers(selectedOfficeId, fromNext, keyword, 10)
        } else {
            visitModel.searchHelpManagers(selectedOfficeId, fromNext, keyword, 10)
        }
    }

    /**
     * Changing the office resets the specialist, reloads specialist page 1 for the new office and
     * requeries appeals from the start. Until the office list has loaded, officeIds is empty and
     * the previous selectedOfficeId is kept.
     */
    private fun setupFilterViews() {
        rootView.findViewById<HorizontalScrollView>(R.id.layoutFilterSelect).isVisible = true
        // 城市筛选联动专员筛选
        rootView.findViewById<NiceSpinner>(R.id.spinnerAppealOffice).isVisible = true
        clAppealSpinner.isVisible = true
        rootView.findViewById<NiceSpinner>(R.id.spinnerAppealOffice).setOnSpinnerItemSelectedListener { parent, view, position, id ->
            if (officeIds.isNotEmpty()) {
                selectedOfficeId = officeIds[position]
                if (selectedOfficeId.isNullOrNonPositive()) selectedOfficeId = null
            }
            // 清空专员，按新的城市重新加载专员
            clearSelectedMan()
            loadManList(1)
            // 城市切换后重新查询列表
            loadAppeals(0)
        }
        // Swaps the spinner background between its open and closed drawables.
        rootView.findViewById<NiceSpinner>(R.id.spinnerAppealOffice)
            .setOnSpinnerUPDownClickListener(
                createUpDownListener(
                    rootView.findViewById<NiceSpinner>(
                        R.id.spinnerAppealOffice
                    )
                )
            )
        rootView.findViewById<NiceSpinner>(R.id.spinnerAppealOffice)
            .setPopupBackG(
                AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.spinner_popup_bg
                )
            )

        // Called only here, so the specialist adapter exists only when the filters are shown.
        initManAdapter()
    }

    /**
     * Load-more asks for pageIndex, which handleManList has already replaced with the response's
     * next cursor.
     */
    private fun initManAdapter() {
        manListAdapter = SpinnerQuickAdapter()
        clAppealSpinner.onRxClick { showManPopup(it) }
        manListAdapter.loadMoreModule.setOnLoadMoreListener {
            loadManList(pageIndex)
        }
        // Starts ended so no page is requested before the first one has been loaded by
        // refreshFilters or an office change.
        manListAdapter.loadMoreModule.loadMoreEnd(true)
    }

    /**
     * Does nothing until some specialists have loaded. The background and arrow are toggled on
     * open and toggled back on dismiss, so the two calls must stay paired.
     */
    private fun showManPopup(anchor: ConstraintLayout) {
        val data = manListAdapter.data
        if (data.isEmpty()) return

        // 背景与箭头
        clAppealSpinner.background = AppCompatResources.getDrawable(
            requireContext(),
            R.drawable.spinner_select_bg
        )
        ArrowToggleAnimator.toggleArrow(appealManPullDown, R.mipmap.k_28)

        val view = ViewUtils.layoutId2View(R.layout.pop_rv_no_sub_layout)
        val popup = CommonPopWindow.PopupWindowBuilder(requireContext())
            .setContentView(view)
            .setOnDismissListener {
                clAppealSpinner.background = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.spinner_normal_bg
                )
                ArrowToggleAnimator.toggleArrow(appealManPullDown, R.mipmap.k_28)
            }
            .build()
            .showAsDropDown(anchor)

        val popupView = popup.popupWindow.contentView
        val container = popupView.findViewById<LinearLayoutCompat>(R.id.container_linear)
        val lp = container.layoutParams
        // Matches the anchor's width, falling back to 105dp when the anchor has not been measured
        // yet.
        lp.width = anchor.width.takeIf { it > 0 } ?: SizeUtils.dp2px(105f)
        val rv: RecyclerView = popupView.findViewById(R.id.rv_list)
        rv.layoutManager = LinearLayoutManager(requireContext())
        rv.adapter = manListAdapter
        // Set each time the popup opens, replacing the previous listener so it dismisses the
        // current popup. Only taps on tv_Item act, and the "全部" entry (id -1) clears the filter
        // before the list reloads.
        manListAdapter.setOnItemChildClickListener(object : DebounceItemClickListener() {
            override fun onDebouncedItemChildClick(
                adapter: BaseQuickAdapter<*, *>,
                view: View,
                pos: Int
            ) {
                val itemData = adapter.data[pos] as SpinnerItem
                if (view.id == R.id.tv_Item) {
                    tvAppealMan.text = itemData.name
                    selectedManId = if (itemData.id > 0) itemData.id else null
                    popup.dismiss()
                    loadAppeals(0)
                }
            }
        })
    }

    /**
     * Resets the id and the label, but not the specialist list, which the following loadManList(1)
     * replaces.
     */
    private fun clearSelectedMan() {
        selectedManId = null
        tvAppealMan.text = ""
    }


    /**
     * 创建 Spinner 的 Up/Down 点击监听器
     *
     * @param target 要切换背景的 View
     * @return SpinnerStateListener 监听器对象
     */
    private fun createUpDownListener(target: View): SpinnerStateListener {
        return object : SpinnerStateListener {
            override fun onSpinnerOpened() {
                target.background = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.spinner_select_bg
                )
            }

            override fun onSpinnerClosed() {
                target.background = AppCompatResources.getDrawable(
                    requireContext(),
                    R.drawable.spinner_normal_bg
                )
            }
        }
    }


    /**
     * A nested class, not inner, so it cannot reach the fragment's state. It reads appealType
     * itself, and implementing LoadMoreModule gives the fragment its loadMoreModule.
     */
    class AppealListAdapter : BaseQuickAdapter<AppealListItemBean, BaseViewHolder>(
        R.layout.item_branch_company_review_appeal_list
    ), LoadMoreModule {

        private val appealType: Int = PrefsCache.getUser()

        /**
         * Rows are recycled, so each container is emptied before refilling and each optional part
         * is hidden when it has no data.
         */
        override fun convert(holder: BaseViewHolder, item: AppealListItemBean) {
            // 注释：通用标签：用 LinearLayout 动态填充
            holder.getView<LinearLayout>(R.id.llTagContainer).run {
                removeAllViews()
                // 固定顺序：级别 -> 渠道
                val tagTexts = buildList {
                    add(item.grade_name?.takeIf { it.isNotBlank() })
                    add(item.channel_name?.takeIf { it.isNotBlank() })
                }
                    .filterNotNull()
                    .distinct() // 注释：去重，避免重复展示

                // With no non-blank tag the container is hidden.
                if (tagTexts.isEmpty()) {
                    holder.setGone(R.id.llTagContainer, true)
                } else {
                    holder.setGone(R.id.llTagContainer, false)
                    tagTexts.forEachIndexed { index, text ->
                        val tv = TextView(context).apply {
                            setText(text)
                            textSize = 9f
                            setTextColor(ColorUtils.getColor(R.color.color_666666))
                            background = AppCompatResources.getDrawable(context, R.drawable.tag_shape)
                            setPadding(
                                SizeUtils.dp2px(6f), SizeUtils.dp2px(1f),
                                SizeUtils.dp2px(6f), SizeUtils.dp2px(1f)
                            )
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.WRAP_CONTENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                // 注释：非第一个标签，设置间距
                                if (index > 0) this.marginStart = SizeUtils.dp2px(6f)
                            }
                        }
                        addView(tv)
                    }
                }
            }

            // 注释：渲染问题明细：多条时加序号（1.xxx）
            holder.getView<LinearLayout>(R.id.llQuestionNumbers).run {
                removeAllViews()
                // Null detail lists and null questions are skipped. A single question is shown
                // bare; three become "1.x", "2.y" and "3.z".
                val questionTexts = item.details_list
                    ?.mapNotNull { it.question }
                    ?: emptyList()

                if (questionTexts.isEmpty()) {
                    holder.setGone(R.id.llQuestion, true)
                } else {
                    holder.setGone(R.id.llQuestion, false)
                    questionTexts.forEachIndexed { index, text ->
                        val tv = TextView(context).apply {
                            this.text = if (questionTexts.size == 1) {
                                "$text"
                            } else {
                                "${index + 1}.$text"
                            }
                            textSize = 14f
                            setTypeface(Typeface.create(typeface, Typeface.BOLD))

                            setTextColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                            layoutParams = LinearLayout.LayoutParams(
                                LinearLayout.LayoutParams.MATCH_PARENT,
                                LinearLayout.LayoutParams.WRAP_CONTENT
                            ).apply {
                                topMargin = SizeUtils.dp2px(2f)
                            }
                        }
                        addView(tv)
                    }
                }
            }

            // 注释：填充其他基础字段
            holder.setText(R.id.tvAppealXiaoQu, "${item.shop_name}(ID:${item.shop_id})")
                .setText(R.id.tvAppealLoc, item.shop_address.orDefaultText())
                .apply {
                    // Each time line is hidden when its source is null or empty, even though the
                    // text is set first.
                    setText(R.id.tvAppealPushTime, context.getString(R.string.appeal_push_time, item.push_time.orDefaultText()))
                    setGone(R.id.tvAppealPushTime, item.push_time.isNullOrEmpty())

                    setText(R.id.tvRemainingTime, context.getString(R.string.appeal_expire_time, item.expire_time.orDefaultText()))
                    setGone(R.id.tvRemainingTime, item.expire_time.isNullOrEmpty())

                    setText(R.id.tvAppealDate, context.getString(R.string.appeal_audit_time, item.audit_time.orDefaultText()))
                    setGone(R.id.tvAppealDate, item.audit_time.isNullOrEmpty())
                }

            val appealStatus: LinearLayout = holder.getView(R.id.llApealStatus)
            val overdue: TextView = holder.getView(R.id.tvOverdue)
            // The status container is always hidden and tvOverdue is reused as the status label.
            appealStatus.setVisibility(View.GONE)
            overdue.setVisibility(View.VISIBLE)
            setStatusLabel(
                holder.getView<TextView>(R.id.tvOverdue),
                item.check_status.orDefault(),
                item.check_status_name
            )
            bindActionVisibility(holder, item)
        }

        /**
         * Chooses the specialist line by appealType: hidden for 0 and 4, name only for 7 and 81,
         * office before name for 8, 82, 83 and 84. This method does not touch the view for any
         * other value.
         */
        private fun bindActionVisibility(helper: BaseViewHolder, warp: AppealListItemBean) {
            when (appealType) {
                0, 4 -> {
                    helper.setGone(R.id.tvZhuanyuan, true)
                }
                7, 81 -> {
                    helper.setGone(R.id.tvZhuanyuan, warp.y_name.isNullOrEmpty())
                        .setText(R.id.tvZhuanyuan, warp.y_name.orDefaultText())
                }
                // 专区在前，中间加“ | ”
                8, 82, 83, 84 -> {
                    val name = joinOfficeName(warp.y_name.orDefaultText(), warp.office_name.orDefaultText())
                    helper.setGone(R.id.tvZhuanyuan, name.isEmpty())
                        .setText(R.id.tvZhuanyuan, name)
                }
            }
        }

        /**
         * With office "o" and name "y" it returns "o | y"; an empty office gives just "y".
         */
        private fun joinOfficeName(first: String, last: String): String {
            return if (last.isNotEmpty()) "$last | $first" else first
        }


        /** 注释：将不同的审核状态映射到对应的颜色、对应的小icon `DrawableRes`，并应用到指定 `TextView`**/
        private fun setStatusLabel(tv: TextView, status: Int, statusName: String?) {
            // Statuses 1 and any unknown value share the same color and process icon. Statuses 2
            // and 3 share a color but have different icons, and status 4 has its own pair.
            val (color, iconRes) = when (status) {
                1 -> {
                    val value = ColorUtils.string2Int("#FF6900")
                    value to R.mipmap.kpi_status_process
                }
                2 -> {
                    val value = ColorUtils.string2Int("#E3001B")
                    value to R.mipmap.kpi_status_dismissal_appeal
                }
                3 -> {
                    val value = ColorUtils.string2Int("#E3001B")
                    value to R.mipmap.kpi_status_sentence_appeal
                }
                4 -> {
                    val value = ColorUtils.string2Int("#00A12A")
                    value to R.mipmap.kpi_status_pass
                }
                else -> {
                    val value = ColorUtils.string2Int("#FF6900")
                    value to R.mipmap.kpi_status_process
                }
            }

            // A null name leaves the text empty while the icon is still set at the start edge.
            tv.text = statusName.orEmpty()
            tv.setTextColor(color)
            tv.compoundDrawablePadding = SizeUtils.dp2px(2f)
            TextViewCompat.setCompoundDrawablesRelativeWithIntrinsicBounds(tv, iconRes, 0, 0, 0)
        }
    }

    /**
     * Inflated against the RecyclerView for layout params without being attached. Its button
     * retries from the first page.
     */
    private fun createEmptyView(): View {
        val view = layoutInflater.inflate(R.layout.empty_layout, rvAppealList, false)
        view.findViewById<Button>(R.id.btn_empty_layout).onRxClick {
            loadAppeals(nextApiParam = 0)
        }
        return view
    }


    /**
     * Each getter runs findViewById on every access and throws through requireView when there is
     * no view.
     */
    private val rootView: View get() = requireView()
    private val rvAppealList: RecyclerView get() = rootView.findViewById(R.id.rvAppealList)
    private val refreshAppeal: SmartRefreshLayout get() = rootView.findViewById(R.id.refreshAppeal)
    private val clAppealSpinner: ConstraintLayout get() = rootView.findViewById(R.id.clAppealSpinner)
    private val tvAppealMan: TextView get() = rootView.findViewById(R.id.tvAppealMan)
    private val appealManPullDown: AppCompatImageView get() = rootView.findViewById(R.id.ivAppealManPullDown)
    private val etAppealSearch: EditText get() = rootView.findViewById(R.id.etAppealSearch)
    private val ivSearchDelete: ImageView get() = rootView.findViewById(R.id.ivSearchDelete)
    private val officeSpinner: NiceSpinner get() = rootView.findViewById(R.id.spinnerAppealOffice)
    private val manSpinner: NiceSpinner get() = rootView.findViewById(R.id.spinnerAppealSupPerson)

    companion object {
        private const val KEY_TAB_TYPE = "tab_type"
        private const val KEY_TITLE_KIND = "title_kind"
        private const val KEY_LEADER_REVIEW_MODE = "leader_review_mode"
        private const val KEY_SOURCE_TYPE = "source_type"

        // JvmOverloads lets Java callers omit sourceType, which then defaults to 1, the same
        // default onViewCreated uses.
        @JvmOverloads
        fun newInstance(
            tabType: Int,
            titleKind: Int,
            leaderReviewMode: Boolean,
            sourceType: Int = 1
        ): BranchCompanyReviewAppealListFragment {
            return BranchCompanyReviewAppealListFragment().apply {
                // The keys must match those read in onViewCreated; a missing key falls back to 0,
                // false or 1.
                arguments = Bundle().apply {
                    putInt(KEY_TAB_TYPE, tabType)
                    putInt(KEY_TITLE_KIND, titleKind)
                    putBoolean(KEY_LEADER_REVIEW_MODE, leaderReviewMode)
                    putInt(KEY_SOURCE_TYPE, sourceType)
                }
            }
        }
    }
}
