/*
 * Shows a ranking table of either people (leaderboard rows) or shops, plus a line chart of
 * associated-shop counts over time, fed by RankingViewModel and DataNewViewModule. Filter chips,
 * two title tabs, sortable column headers and time dialogs change shared fields (filterIndex,
 * isShopType, sortColumn, sortOrder, dates, pageIndex, isFirstPage) and then call
 * requestRankingData, whose defaults read those fields. Results come back through LiveData
 * observers set up in loadData: a first page replaces the list and the summary block, later pages
 * append, and a page of fewer than 20 rows ends paging. Every row's horizontal scroll view and the
 * header scroll view share one scrollX, with isScrolling stopping mirrored scrolls from feeding
 * back. beforeInit must set the role type and default filter before initView builds the chips, and
 * initView must create dataViewModel before loadData observes it.
 */
package com.valtaza.agent.activity.ranking.fragments

import android.graphics.Color
import android.text.Html
import android.util.TypedValue
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.annotation.IdRes
import androidx.appcompat.widget.AppCompatCheckedTextView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.content.ContextCompat
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.buried.model.AnyBuriedTag
import app.util.ChartMarkerView2
import app.util.addComma
import ext.getThisMonthEnd
import ext.getThisMonthStart
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.github.mikephil.charting.charts.LineChart
import com.github.mikephil.charting.components.Legend
import com.github.mikephil.charting.components.XAxis
import com.github.mikephil.charting.components.YAxis
import com.github.mikephil.charting.data.Entry
import com.github.mikephil.charting.data.LineData
import com.github.mikephil.charting.data.LineDataSet
import com.github.mikephil.charting.formatter.IFillFormatter
import com.github.mikephil.charting.highlight.Highlight
import com.github.mikephil.charting.interfaces.datasets.ILineDataSet
import com.github.mikephil.charting.listener.OnChartValueSelectedListener
import com.valtaza.agent.R
import com.valtaza.agent.activity.statistics.dialog.TimeSelectDialog
import com.valtaza.agent.api.datamodule.RelShopTrendBean
import com.valtaza.agent.api.datamodule.RelTotalList
import com.valtaza.agent.api.datamodule.TimeDialogBean
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.MyRankingEntity
import com.valtaza.agent.modules.MyTeamLeaderBoard
import com.valtaza.agent.modules.MyTeamStoreRanking
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView
import com.valtaza.agent.view.LayoutItemView
import com.valtaza.agent.view.SelectDataDialog
import com.valtaza.agent.viewmodel.DataNewViewModule
import com.valtaza.agent.viewmodel.RankingViewModel
import com.valtaza.network.ResponWrap
import java.text.SimpleDateFormat
import kotlinx.android.synthetic.main.fragment_ranking_data_layout.*
import ranking.RankingItemState
import scroll.ScrollViewHelper

class ActivityRankingDataFragment : AbBaseFragment<RankingViewModel>(),OnChartValueSelectedListener{

	companion object {}

	/**
	 * Rows are MyRankingEntity; convert picks the binding by runtime subtype, MyTeamLeaderBoard
	 * for people and MyTeamStoreRanking for shops.
	 */
	private var adapter: BaseQuickAdapter<MyRankingEntity, BaseViewHolder>? = null

	/**
	 * Page sent with the next request. It is reset to 1 on every filter, tab, sort or time change,
	 * and overwritten with the response's page_index.
	 */
	var pageIndex = 1

	/**
	 * Last trend response with code "1", read by updateChartData when the chart is drawn.
	 */
	var shopTrend: RelShopTrendBean? = null

	/**
	 * Shared horizontal offset applied to the header and to every row's scroll view, so all
	 * columns stay aligned.
	 */
	private var scrollX = 0
	/**
	 * Index of the highlighted column. convert colours the row view whose resource name is
	 * "myRankingScrollItem_" plus this number.
	 */
	private var selectedPosition = 0
	/**
	 * Every row scroll view convert has bound, each kept once, so one scroll can be copied to all
	 * rows.
	 */
	private val scrollViews = mutableListOf<CustomHorizontalScrollView>()

	/**
	 * Re-entrancy guard: copying a scroll to other views fires their listeners, which return at
	 * once while this is true.
	 */
	private var isScrolling = false

	/**
	 * Chip position in layoutFilterType, which matches the filterNames order. It is sent as the
	 * request's partition and also picks the row text.
	 */
	private var filterIndex = 0
	/**
	 * Id of the chip last acted on. -1 makes the next selectFilterView call act even on the same
	 * chip.
	 */
	private var lastFilterId = -1

	/**
	 * True on the shop tab (tab 1), false on the people tab (tab 0).
	 */
	private var isShopType = false

	/**
	 * Time type passed to TimeSelectDialog as its initial choice. It is replaced by timeBean's
	 * value when the fragment is opened with one.
	 */
	var selectTimeType = 4//时间选择
	/**
	 * Column tag sent as the sort key. It starts as "bsbq" and is replaced by a header's tag on
	 * selection.
	 */
	private var sortColumn = "bsbq"
	/**
	 * Sort direction: 1 when the selected header is checked, 2 when it is not.
	 */
	private var sortOrder = 1
	/**
	 * Period sent with ranking requests. showDateDialog sets it to null for a custom range, and
	 * requestRankingData then sends it as "".
	 */
	var statPeriod: String? = "m"
	var startDate = ""
	var endDate = ""

	/**
	 * Role type from PrefsCache, read in beforeInit. It selects row texts, table titles, summary
	 * labels and the default filter.
	 */
	private var rankType: Int = -1
	/**
	 * When true, the next response replaces the list and redraws the summary instead of appending.
	 */
	var isFirstPage = true

	//默认过滤下标
	private var defaultFilterType: Int = -1

	//时间相关信息
	private var timeBean: TimeDialogBean? = null

	/**
	 * Source of the associated-shop trend. It is created in initView and observed in loadData, so
	 * initView has to run first or the lateinit read throws.
	 */
	lateinit var dataViewModel: DataNewViewModule

	//默认过滤文案
	private val filterNames = arrayOf(
		StringUtils.getString(R.string.ranking_activity_filter_all),
		StringUtils.getString(R.string.ranking_activity_filter_war_zone),
		StringUtils.getString(R.string.ranking_activity_filter_province),
		StringUtils.getString(R.string.ranking_activity_filter_branch),
		StringUtils.getString(R.string.ranking_activity_filter_city),
		StringUtils.getString(R.string.ranking_activity_filter_area),
		StringUtils.getString(R.string.ranking_activity_filter_office)
	)

	/**
	 * 关联店铺时间弹窗使用的类型
	 */
	val defaultOrderType: Int = 5

	/**
	 * Required by OnChartValueSelectedListener; a cleared chart highlight needs no response.
	 */
	override fun onNothingSelected() {
	}

	override fun onFirstVisible() {
	}

	override fun getLayoutId(): Int {
		return R.layout.fragment_ranking_data_layout
	}

	/**
	 * Wires the time pickers, pull-to-refresh, the adapter, synced scrolling, tabs, chips and
	 * headers, and ends with updateTableTitles, which sends the first ranking request.
	 */
	override fun initView() {
		super.initView()

		dataViewModel = newViewModel(this, DataNewViewModule::class.java)

		// Shows the associated-shop trend's date range. Tapping it reopens the time dialog with
		// order type defaultOrderType (5) and the cached time type, but only once the cache holds
		// a bean.
		val tvAssociatedStoreTime = requireView().findViewById<AppCompatTextView>(R.id.tv_associated_store_time)

		onRxClick(tvAssociatedStoreTime) {
			PrefsCache.salesmanAssociatedStore?.apply {
				showOrderDialog(defaultOrderType, this.selectTimeType)
			}
		}
		val cStart = getThisMonthStart()
		val cEnd = getThisMonthEnd()
		// On first use, a default range of this month with type 4 and period "w" is
		// cached in PrefsCache, so later screens reuse the user's last choice.
		if (PrefsCache.salesmanAssociatedStore == null) {
			tvAssociatedStoreTime.text = StringUtils.getString(R.string.timeLocalStartEnd,
				"${cStart.dateStr}-${cEnd.dateStr}"
			)
			PrefsCache.salesmanAssociatedStore =
				TimeDialogBean(
					cStart.startDate,
					cEnd.endDate,
					tvAssociatedStoreTime.text.toString(),
					4,
					"w"
				)

		} else {
			// A cached choice exists, so its stored label is shown unchanged.
			PrefsCache.salesmanAssociatedStore?.apply {
				tvAssociatedStoreTime.text = this.dateStr
			}
		}
		// Asks for the trend with the cached period and dates; the answer arrives in the
		// relShopTrendLiveData observer in loadData.
		PrefsCache.salesmanAssociatedStore?.apply {
			dataViewModel.fetchRelShopTrend(this.stat_period, this.start_date, this.end_date)
		}
		// Without a passed timeBean the ranking covers this month, formatted yyyy-MM-dd; with one,
		// its dates, time type and period are adopted.
		if (timeBean == null) {
			getViewModel()?.let {
				startDate = it.formatDate(it.monthStartDate(), SimpleDateFormat("yyyy-MM-dd"))
				endDate = it.formatDate(it.monthEndDate(), SimpleDateFormat("yyyy-MM-dd"))
			}
		} else {
			timeBean?.apply {
				startDate = this.start_date
				endDate = this.end_date
				// The label is needed because inside apply a bare selectTimeType would name the
				// bean's own property, not the fragment's field.
				this@ActivityRankingDataFragment.selectTimeType = this.selectTimeType
				statPeriod = this.stat_period
			}
		}

		// Pull-to-refresh turns load-more off while page 1 is fetched, so a load-more cannot fire
		// in between; the observers turn it back on.
		smartRefreshLayout.setOnRefreshListener {
			adapter?.loadMoreModule?.isEnableLoadMore = false
			pageIndex = 1
			isFirstPage = true
			requestRankingData()
		}

		// The subtitle shows this month's range when no timeBean was passed, or else the bean's
		// stored label.
		val layoutItemViewTime = requireView().findViewById<LayoutItemView>(R.id.layoutItemViewTime)
		if (timeBean == null) {
			layoutItemViewTime.setSubText(
				"本月:(${
					getViewModel()?.let { it.formatDate(it.monthStartDate()) }
				}-${
					getViewModel()?.let { it.formatDate(it.monthEndDate()) }
				})"
			)
		} else {
			layoutItemViewTime.setSubText(timeBean?.dateStr.orEmpty())
		}

		//选择时间
		layoutItemViewTime.setOnClickListener {
			postBuriedClickEvent("layoutItemViewTime")
			// The dialog opens on the current time type; its result is handed to TimeRangeListener
			// with this fragment.
			val dialog = TimeSelectDialog(selectTimeType, true)
			dialog.onTimeSelected = TimeRangeListener(this@ActivityRankingDataFragment)
			dialog.show(childFragmentManager, "ranking_dialog")
		}

		//适配器
		adapter = object : BaseQuickAdapter<MyRankingEntity, BaseViewHolder>(
			R.layout.item_my_ranking_list_layout
		), LoadMoreModule {
			// Binds one row: the name cell by entity type, role and filter, then the numeric
			// cells, then the shared colours and scroll state.
			override fun convert(holder: BaseViewHolder, item: MyRankingEntity) {
				// The rank number shown is this position plus one, so it comes from list order,
				// not from the data.
				val index = holder.adapterPosition
				// Example: for role 0 with filterIndex 1 the cell shows the salesman name with
				// "branch-office" below in small grey text; with filterIndex 6 it shows the name
				// only.
				if (item is MyTeamLeaderBoard) {
					val itemDesc: String = when (rankType) {
						0, 4 -> {
							when (filterIndex) {
								0, 1, 2 -> {
									"${item.salesman_name}" + "<br><font color=\"#A3A2A8\"><small>" + "${item.branch_name}-${item.office_name}</small></font></br>"
								}
								3, 4, 5 -> {
									if (item.office_name.isNullOrEmpty()) {
										"${item.salesman_name}"
									} else {
										"${item.salesman_name}" + "<br><font color=\"#A3A2A8\"><small>" + "${item.office_name}</small></font></br>"
									}
								}
								else -> {
									"${item.salesman_name}"}
							}

						}
						// For role 7, filters 0 to 5 show the office name with the branch below
						// when a branch is present; any other filter shows the salesman name.
						7 -> {
							if (filterIndex in 0..5) {
								if (item.branch_name.isNullOrEmpty()) {
									"${item.office_name}"
								} else {
									"${item.office_name}" + "<br><font color=\"#A3A2A8\"><small>" + "${item.branch_name}</small></font></br>"
								}
							}else{
								"${item.salesman_name}"
							}

						}
						// For role 8 and its variants, filter 6 shows the salesman with the office
						// below, filters 3 to 5 the office, and the rest the branch. Roles not
						// listed get an empty name cell.
						8, 81, 82, 83, 84 -> {
							when (filterIndex) {
								6 -> {
									if (item.office_name.isNullOrEmpty()) {
										"${item.salesman_name}"
									} else {
										"${item.salesman_name}" + "<br><font color=\"#A3A2A8\"><small>" + "${item.office_name}</small></font></br>"
									}
								}
								3, 4, 5 -> {
									"${item.office_name}"
								}
								else -> {
									"${item.branch_name}"
								}
							}

						}
						else -> {""}
					}
					// Html.fromHtml turns the <br>, <font> and <small> markup built above into
					// styled text.
					holder.setText(
						R.id.ruleNameTv, Html.fromHtml(
							itemDesc
						)
					)
					holder.setText(R.id.sqTv, "${item.bsbq}")
						.setText(R.id.n1sqTv, "${item.bn1sbq}")
						.setText(R.id.n2sqTv, "${item.bn2sbq}")
						.setText(R.id.eiqTv, "${item.ceiq}")
						.setText(R.id.viqTv, "${item.viq}")
						.setText(R.id.nviqTv, "${item.nviq}")
						.setText(R.id.n2aiqTv, "${item.n2aiq}")
						.setText(R.id.n2viqTv, "${item.n2viq}")
						.setText(R.id.n2nviqTv, "${item.n2nviq}")
						.setText(R.id.mbsTv, item.mbs?.toString() ?: "")

					// The mbs cell follows the same isRankingEnabled(filterIndex) check the
					// leaderboard observer uses for header column 9, so cell and header appear
					// together.
					if (getViewModel()?.isRankingEnabled(filterIndex) == true) {
						holder.setVisible(R.id.mbsTv, true)
					} else {
						holder.setGone(R.id.mbsTv, true)
					}
					//店铺
				} else if (item is MyTeamStoreRanking) {
					// For roles other than 0 and 4, a shop row adds a grey second line of
					// "office-salesman", or just the salesman when the office is empty.
					val itemDesc = if (rankType != 0 && rankType != 4) {
						if (item.office_name.isNullOrEmpty()) {
							"${item.shop_name}" + "<br><font color=\"#A3A2A8\"><small>" + "${item.salesman_name}</small></font>"
						} else {
							"${item.shop_name}" + "<br><font color=\"#A3A2A8\"><small>" + "${item.office_name}-${item.salesman_name}</small></font>"
						}
					} else {
						"${item.shop_name}"
					}
					holder.setText(
						R.id.ruleNameTv, Html.fromHtml(
							itemDesc
						)
					)
					// Shop rows use the sq fields and always hide the mbs cell, matching
					// bindScrollHeader hiding that header on the shop tab.
					holder.setText(R.id.sqTv, "${item.sq}")
						.setText(R.id.n1sqTv, "${item.n1sq}")
						.setText(R.id.n2sqTv, "${item.n2sq}")
						.setText(R.id.eiqTv, "${item.eiq}")
						.setText(R.id.viqTv, "${item.viq}")
						.setText(R.id.nviqTv, "${item.nviq}")
						.setText(R.id.n2aiqTv, "${item.n2aiq}")
						.setText(R.id.n2viqTv, "${item.n2viq}")
						.setText(R.id.n2nviqTv, "${item.n2nviq}")
						.setGone(R.id.mbsTv, true)
				}

				// Holders are recycled, so every numeric cell is reset to the deselect colour
				// before the selected column is coloured again.
				holder.setText(R.id.ruleRankingTv, "${index + 1}")
					.setTextColor(R.id.sqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.n1sqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.n2sqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.eiqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.viqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.nviqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.n2aiqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.n2viqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.n2nviqTv, ColorUtils.getColor(R.color.myRankingDeselectColor))
					.setTextColor(R.id.mbsTv, ColorUtils.getColor(R.color.myRankingDeselectColor))

				// getViewOrNull is used because the looked-up id may not exist in the row layout,
				// and then nothing is coloured.
				holder.getViewOrNull<AppCompatTextView>(
					ResourceUtils.getIdByName("myRankingScrollItem_${selectedPosition}")
				)?.setTextColor(ColorUtils.getColor(R.color.c3776FE))

				val horizontalScrollView =
					holder.getView<CustomHorizontalScrollView>(R.id.horizontalScrollView)
				// Scrolling one row copies the offset to every known row and to the header, stores
				// it in scrollX and updates the swipe tip.
				horizontalScrollView.setOnCustomScrollChangeListener { _, l, _, _, _ ->
					if (isScrolling) return@setOnCustomScrollChangeListener
					isScrolling = true
					scrollViews.forEach { view -> view.scrollTo(l, 0) }

					customHorizontalScrollView.scrollTo(l, 0)

					scrollX = l
					isScrolling = false
					updateSwipeTips(l)
				}
				// A new or recycled row snaps to the shared offset as it is bound.
				horizontalScrollView.scrollTo(scrollX, 0)
				// The contains check stops rebinding from adding the same scroll view again.
				if (!scrollViews.contains(horizontalScrollView)) scrollViews.add(horizontalScrollView)
				// The tag marks that the layout listener is already on this view, so it is added
				// once. After each layout it applies scrollX again, because a scroll made before
				// layout can be clamped.
				if (horizontalScrollView.getTag(R.id.horizontalScrollView) == null) {
					horizontalScrollView.setTag(R.id.horizontalScrollView, true)
					horizontalScrollView.viewTreeObserver.addOnGlobalLayoutListener {
						horizontalScrollView.scrollTo(scrollX, 0)
					}
				}
			}
		}
		// Load-more asks for page pageIndex, the value last copied from a response. It may fire
		// even when the first page does not fill the screen.
		adapter?.let {
			it.loadMoreModule.setOnLoadMoreListener { requestRankingData() }
			it.loadMoreModule.isEnableLoadMoreIfNotFullPage = true
		}
		val recyclerView: RecyclerView = requireView().findViewById(R.id.recyclerView)
		val layoutManager = LinearLayoutManager(requireActivity())
		val decoration = DividerItemDecoration(requireActivity(), DividerItemDecoration.VERTICAL)
		decoration.setDrawable(ResourceUtils.getDrawable(R.drawable.divider_recycleview_layout))
		recyclerView.addItemDecoration(decoration)
		recyclerView.layoutManager = layoutManager
		recyclerView.adapter = adapter
		// A vertical scroll brings rows into view, and each is given the shared offset directly.
		// The guard keeps this from clashing with a horizontal sync in progress.
		recyclerView.addOnScrollListener(object : RecyclerView.OnScrollListener() {
			override fun onScrolled(recyclerView: RecyclerView, dx: Int, dy: Int) {
				super.onScrolled(recyclerView, dx, dy)
				if (isScrolling) return
				isScrolling = true
				if (scrollViews.isNotEmpty()) {
					scrollViews.forEach { view -> view.scrollX = scrollX }
				}
				isScrolling = false
			}
		})

		//事件绑定
		val titleTableSelect: ViewGroup = requireView().findViewById<ViewGroup>(R.id.titleTableSelect)
		// The first tab is shown as selected at start; updateTableTitles may then switch to tab 1.
		titleTableSelect.getChildAt(0).isSelected = true

		for (index in 0 until titleTableSelect.childCount) {
			val child = titleTableSelect.getChildAt(index)
			onRxClick(child) {
				selectTitleTab(index, child)
			}
		}
		// Needs defaultFilterType from beforeInit to mark the starting chip.
		buildFilterViews()

		// Scrolling the header updates scrollX and pushes the same offset to every row.
		requireView().findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView)
			.setOnCustomScrollChangeListener { _, l, _, _, _ ->
				if (isScrolling) return@setOnCustomScrollChangeListener
				isScrolling = true
				scrollX = l
				requireView().findViewById<CustomHorizontalScrollView>(R.id.customHorizontalScrollView)
					.scrollTo(l, 0)
				scrollViews.forEach { view -> view.scrollTo(l, 0) }
				isScrolling = false
				updateSwipeTips(l)
			}
		ScrollViewHelper.attach(customHorizontalScrollView)
		// Runs last because it sends the first request, which needs the adapter, chips and header
		// tags set up above.
		updateTableTitles()
	}

	/**
	 * Reads the optional time bean from the "select_time_bean" argument and sets the default
	 * filter from the role: 0 or 4 give 6, 7 gives 3, 8 and its variants give 2, and any other
	 * role gives 0.
	 */
	override fun beforeInit() {
		super.beforeInit()
		timeBean = arguments?.getSerializable("select_time_bean") as TimeDialogBean?
		rankType = PrefsCache.getRoleType()
		defaultFilterType = when (rankType) {
			0, 4 -> 6
			7 -> 3
			8, 81, 82, 83, 84 -> 2
			else -> 0
		}
		filterIndex = defaultFilterType
	}

	/**
	 * Sets the tab and header titles for the role (roles 0 and 4 keep the layout's texts), binds
	 * the column headers, then opens the tab that timeBean.tabType names.
	 */
	private fun updateTableTitles() {
		when (rankType) {
			7 -> {
				requireView().findViewById<AppCompatTextView>(R.id.myTableRankingTv).text =
					StringUtils.getString(R.string.rankListMyRanking)
				requireView().findViewById<AppCompatTextView>(R.id.myTableTeamRanking).text =
					StringUtils.getString(R.string.rankListStoreRanking)
				requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
					StringUtils.getString(R.string.txt_sales_manager_name)
			}
			0, 4 -> {
			}
			8, 81, 82, 83, 84 -> {
				requireView().findViewById<AppCompatTextView>(R.id.myTableRankingTv).text =
					StringUtils.getString(R.string.rankListMyRanking)
				requireView().findViewById<AppCompatTextView>(R.id.myTableTeamRanking).text =
					StringUtils.getString(R.string.rankListStoreRanking)
				requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
					StringUtils.getString(R.string.txt_branch_name_title)
			}
			else -> {
				requireView().findViewById<AppCompatTextView>(R.id.myTableRankingTv).text =
					StringUtils.getString(R.string.myRanking)
				requireView().findViewById<AppCompatTextView>(R.id.myTableTeamRanking).text =
					StringUtils.getString(R.string.myTeamRanking)
				requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv).text =
					StringUtils.getString(R.string.salesman)
			}
		}
		//更新标题排序显示
		bindScrollHeader(isShopType)
		// Tab 1 goes through selectTitleTab, which sends the request. Otherwise header 0 is
		// selected without toggling, and since bindScrollHeader just checked it, the request goes
		// out with sortOrder 1 and header 0's tag as sort column.
		when (timeBean?.tabType ?: 0) {
			0 -> {
				selectHeaderView(R.id.myRankingScrollHeader_0, false)
			}
			1 -> {
				var view: View? = requireView().findViewById<AppCompatTextView>(R.id.myTableTeamRanking)
				selectTitleTab(1, view!!)
			}
			else -> {
				selectHeaderView(R.id.myRankingScrollHeader_0, false)
			}
		}
	}


	/**
	 * Registers the ranking observers, one for people and one for shops, and the trend observer.
	 */
	override fun loadData() {
		super.loadData()
		getViewModel()?.let { vm ->
			vm.leaderBoardEvent.observe(this) { data ->
				requireView().findViewById<LinearLayoutCompat>(R.id.myRankingScrollHeaderLayout_9).visibility =
					if (vm.isRankingEnabled(filterIndex)) View.VISIBLE else View.GONE
				loading?.dismissWithDelay()
				smartRefreshLayout.finishRefresh()
				// On a null response, load-more is re-enabled and marked complete so scrolling can
				// try again. isFirstPage stays set while page 1 is still due, so a retry of page 1
				// replaces the list rather than appending.
				if (data == null) {
					adapter?.let {
						it.loadMoreModule.isEnableLoadMore = true
						it.loadMoreModule.loadMoreComplete()
					}
					if (pageIndex != 1) isFirstPage = false
					return@observe
				}
				// Later load-more requests use the page index the server returned.
				pageIndex = data.page_index
				adapter?.let {
					it.loadMoreModule.isEnableLoadMore = true
					if (isFirstPage) {
						isFirstPage = false
						//更新排名汇总
						when (rankType) {
							// For role 7 and the 8 family the summary shows the team rank, or "-"
							// when rank is 0 or less, plus mbs with thousands commas. chunked(2)
							// turns the two cells into one row. Roles not listed leave the summary
							// unchanged.
							7, 8, 81, 82, 84, 83 -> {
								data.total?.let { mt ->
									requireView().findViewById<RankListLayout>(R.id.rankListLayout)
										.updateList(
											arrayOf(
												RankingItemState(
													StringUtils.getString(R.string.string_team_rank),
													if (mt.rank > 0) StringUtils.getString(
														R.string.rankListStoreRankingValue,
														mt.rank
													) else "-"
												),
												RankingItemState(
													StringUtils.getString(R.string.affiliated_store_for_colon),
													StringUtils.getString(
														R.string.personalTargetValue,
														"${mt.mbs}".addComma()
													)
												)
											).toList().chunked(2)
										)
								}
							}
							// Roles 4 and 0 show the same two cells under a different rank label.
							4, 0 -> {
								data.total?.let { mt ->
									requireView().findViewById<RankListLayout>(R.id.rankListLayout)
										.updateList(
											arrayOf(
												RankingItemState(
													StringUtils.getString(R.string.string_my_leaderboard_num),
													if (mt.rank > 0) StringUtils.getString(
														R.string.rankListStoreRankingValue,
														mt.rank
													) else "-"
												),
												RankingItemState(
													StringUtils.getString(R.string.affiliated_store_for_colon),
													StringUtils.getString(
														R.string.personalTargetValue,
														"${mt.mbs}".addComma()
													)
												)
											).toList().chunked(2)
										)
								}
							}
						}
						// A first page replaces the list; a later page appends, with a null list
						// appended as empty.
						it.setList(data.list)
					} else {
						it.addData(data.list ?: emptyList())
					}
					// Fewer than 20 rows ends paging. Example: 13 rows calls loadMoreEnd, while
					// exactly 20 calls loadMoreComplete so another page may be asked for. A null
					// list also ends paging.
					if (data.list == null) {
						it.loadMoreModule.loadMoreEnd()
					} else if (data.list!!.size < 20) {
						it.loadMoreModule.loadMoreEnd()
					} else {
						it.loadMoreModule.loadMoreComplete()
					}
					// The empty view is set only when the whole list, not just this page, is
					// empty.
					if (it.data.isEmpty()) {
						showEmptyView()
					}
				}
			}
			// Shop results follow the same paging rules as the leaderboard observer.
			vm.storeRankingEvent.observe(this) { data ->
				loading?.dismissWithDelay()
				smartRefreshLayout.finishRefresh()
				if (data == null) {
					adapter?.let {
						it.loadMoreModule.isEnableLoadMore = true
						it.loadMoreModule.loadMoreComplete()
					}
					// Same as for the leaderboard: isFirstPage stays set only while page 1 is
					// still due.
					if (pageIndex != 1) isFirstPage = false
					return@observe
				}
				pageIndex = data.page_index
				adapter?.let {
					it.loadMoreModule.isEnableLoadMore = true
					if (isFirstPage) {
						isFirstPage = false
						//更新团队信息
						requireView().findViewById<RankListLayout>(R.id.rankListLayout)
							.updateList(
								arrayOf(
									RankingItemState(
										"开箱累计：",
										StringUtils.getString(
											R.string.unit_box,
											"${data.total?.sq}".addComma()
										)
									),
									RankingItemState(isEmpty = true),
									RankingItemState(
										"红牛开箱：",
										StringUtils.getString(
											R.string.unit_box,
											"${data.total?.n1sq}".addComma()
										)
									),
									RankingItemState(
										"战马开箱：",
										StringUtils.getString(
											R.string.unit_box,
											"${data.total?.n2sq}".addComma()
										)
									)
								).toList().chunked(2)
							)
						it.setList(data.list)
					} else {
						it.addData(data.list ?: emptyList())
					}
					if (data.list == null) {
						it.loadMoreModule.loadMoreEnd()
					} else if (data.list!!.size < 20) {
						it.loadMoreModule.loadMoreEnd()
					} else {
						it.loadMoreModule.loadMoreComplete()
					}
					if (it.data.isEmpty()) {
						showEmptyView()
					}
				}
			}
		}

		// Trend responses: code "1" stores the data and redraws totals and chart, "0" shows the
		// server message, and other codes do nothing.
		dataViewModel.relShopTrendLiveData.observe(this, object : Observer<ResponWrap<RelShopTrendBean>?> {
			override fun onChanged(respone: ResponWrap<RelShopTrendBean>?) {
				if (respone == null) return
				when (respone.code) {
					"1" -> {
						// For time types 0 and 1 a blank zero point is added at each end. Example:
						// 7 points become 9, with the real ones at x 1 to 7.
						if (PrefsCache.salesmanAssociatedStore?.selectTimeType == 0 || PrefsCache.salesmanAssociatedStore?.selectTimeType == 1) {
							//首尾各补一个空数据点
							respone.data?.let { trend ->
								trend.list = trend.list.toMutableList().apply {
									add(0, RelTotalList("", "", "", "", "", 0))
									// size is read after the first insert, so this appends at the
									// very end.
									add(size, RelTotalList("", "", "", "", "", 0))
								}
							}
						}
						// Stored before updateTotals, because updateChartData reads shopTrend
						// rather than its argument.
						shopTrend = respone.data
						respone.data?.apply {
							updateTotals(this)
						}

					}
					"0" -> {
						ToastUtils.showLong(respone.msg)
					}
				}
			}
		})
	}

	/**
	 * Every argument defaults to the matching field read at call time, so callers override only
	 * what they change. A null statPeriod is sent as "".
	 */
	fun requestRankingData(
		isShopType: Boolean = this.isShopType,
		startDate: String = this.startDate,
		endDate: String = this.endDate,
		sortColumn: String = this.sortColumn,
		partition: Int = this.filterIndex,
		next: Int = this.pageIndex,
		statPeriod: String? = this.statPeriod,
		sortType: Int = this.sortOrder
	) {
		loading?.showWithDelay()
		getViewModel()?.loadRanking(isShopType, startDate, endDate, sortColumn, partition, next, statPeriod.orEmpty(), sortType)
	}

	/**
	 * Marks only the chip whose id matches. It acts only when that chip is not lastFilterId, so
	 * tapping the active chip sends nothing. Acting sets filterIndex to the chip's position and
	 * updates the header title.
	 */
	private fun selectFilterView(textView: View, isRequest: Boolean = true) {
		val viewGroup = requireView().findViewById<ViewGroup>(R.id.layoutFilterType)
		for (index in 0 until viewGroup.childCount) {
			val view = viewGroup.getChildAt(index)
			view.isSelected = view.id == textView.id
			if (view.isSelected && lastFilterId != view.id) {
				lastFilterId = view.id
				filterIndex = index
				// The shop tab always titles the name column with the "all" text.
				if (isShopType) {
					requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
						StringUtils.getString(R.string.all)
				} else {
					// Reads the role from PrefsCache again, not rankType. Roles not listed here,
					// such as 4, leave the title as it was.
					when (PrefsCache.getRoleType()) {
						7 -> {
							when (filterIndex) {
								0, 1, 2, 3, 4, 5 -> {
									requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
										StringUtils.getString(R.string.txt_sales_manager_name)
								}
								6 -> {
									requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
										StringUtils.getString(R.string.salesman)
								}
								else -> {

								}
							}
						}
						8, 81, 82, 83, 84 -> {
							when (filterIndex) {
								0, 1, 2 -> {
									requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
										StringUtils.getString(R.string.salesman_manager)
								}
								3, 4, 5 -> {
									requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
										StringUtils.getString(R.string.txt_sales_manager_name)
								}
								6 -> {
									requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
										StringUtils.getString(R.string.salesman)
								}
							}
						}
						0 -> {
							requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
								StringUtils.getString(R.string.salesman)
						}
					}
				}
				// Tab switching passes false because selectTitleTab sends its own request
				// afterwards.
				if (isRequest) {
					pageIndex = 1
					isFirstPage = true
					requestRankingData(partition = filterIndex)
				}
			}
		}
	}


	/**
	 * Switches between the people tab (0) and the shop tab (1). It resets sort column, filter,
	 * page and column, resizes the controls and sends a new request.
	 */
	private fun selectTitleTab(index: Int, valueView: View) {
		val viewGroup: ViewGroup = requireView().findViewById<ViewGroup>(R.id.titleTableSelect)
		for (childIndex in 0 until viewGroup.childCount) {
			viewGroup.getChildAt(childIndex).isSelected = false
		}
		valueView.isSelected = true
		when (index) {
			0 -> {
				requireView().findViewById<ConstraintLayout>(R.id.cons_ranking_association)?.visibility = View.VISIBLE
				isShopType = false
				sortColumn = "bsbq"
				// Only a starting value: lastFilterId is cleared just below, so selectFilterView
				// always replaces it with defaultFilterType.
				filterIndex = 0 //切换为全部
				pageIndex = 1
				requireView().findViewById<ViewGroup>(R.id.layoutFilterType).visibility = View.VISIBLE
				val constraintSet = ConstraintSet()
				constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.controlLayout))
				// On the people tab the association block gets weight 2 and the cards are hidden.
				constraintSet.setHorizontalWeight(R.id.cons_ranking_association, 2f)
				constraintSet.setVisibility(R.id.fl_cards, View.GONE)
				constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.controlLayout))
				requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
					StringUtils.getString(R.string.salesman)
				lastFilterId = -1
				bindScrollHeader(false, R.id.myRankingScrollHeader_0)
				val child: View? = requireView().findViewById<ViewGroup>(R.id.layoutFilterType).getChildAt(defaultFilterType)
				selectFilterView(child!!, false)

			}
			1 -> {
				requireView().findViewById<ConstraintLayout>(R.id.cons_ranking_association)?.visibility = View.GONE
				isShopType = true
				sortColumn = "sq"
				// lastFilterId is not cleared on this tab, so filterIndex moves off 0 only if the
				// default chip was not the last one acted on.
				filterIndex = 0 //切换为全部
				pageIndex = 1
				requireView().findViewById<AppCompatTextView>(R.id.headerRoleNameTv)?.text =
					StringUtils.getString(R.string.all)
				requireView().findViewById<ViewGroup>(R.id.layoutFilterType).visibility =
					View.GONE
				val constraintSet = ConstraintSet()
				constraintSet.clone(requireView().findViewById<ConstraintLayout>(R.id.controlLayout))
				// On the shop tab the association block gets weight 1 and the cards are shown.
				constraintSet.setHorizontalWeight(R.id.cons_ranking_association, 1f)
				constraintSet.setVisibility(R.id.fl_cards, View.VISIBLE)
				constraintSet.applyTo(requireView().findViewById<ConstraintLayout>(R.id.controlLayout))
				bindScrollHeader(true, R.id.myRankingScrollHeader_0)
				val child: View? = requireView().findViewById<ViewGroup>(R.id.layoutFilterType).getChildAt(defaultFilterType)
				selectFilterView(child!!, false)
			}
		}
		// Back to column 0, page 1, with a fresh first page. sortOrder keeps its previous value.
		selectedPosition = 0  //切换为第一个 开箱
		pageIndex = 1
		isFirstPage = true
		requestRankingData()
	}

	/**
	 * The swipe tip shows only while the table is at its left edge. Visibility is changed only
	 * when it actually differs.
	 */
	private fun updateSwipeTips(scrollX: Int) {
		if (scrollX <= 0) {
			if (swipeTipsView?.visibility != View.VISIBLE) {
				swipeTipsView?.visibility = View.VISIBLE
			}
		} else {
			if (swipeTipsView?.visibility == View.VISIBLE) {
				swipeTipsView?.visibility = View.GONE
			}
		}
	}

	/**
	 * Walks the LinearLayoutCompat groups in linearLayoutScrollView; the header whose id matches
	 * becomes selected and the others are cleared. The group's index becomes selectedPosition,
	 * which must line up with the rows' myRankingScrollItem_ ids. With notReversed true the check
	 * flips on each tap, giving sortOrder 1 when checked and 2 when not; a String tag then becomes
	 * sortColumn and page 1 is requested.
	 */
	private fun selectHeaderView(@IdRes viewId: Int, notReversed: Boolean = true) {
		val viewGroup: ViewGroup = requireView().findViewById<ViewGroup>(R.id.linearLayoutScrollView)
		for (childIndex in 0 until viewGroup.childCount) {
			val childView = viewGroup.getChildAt(childIndex)
			if (childView is LinearLayoutCompat) {
				for (itemIndex in 0 until childView.childCount) {
					val itemView = childView.getChildAt(itemIndex)
					if (itemView is AppCompatCheckedTextView) {
						if (itemView.id == viewId) {
							selectedPosition = childIndex
							itemView.isSelected = true
							if (notReversed) {
								itemView.isChecked = !itemView.isChecked
							}
							if (itemView.tag != null && itemView.tag is String) {
								sortColumn = itemView.tag as String
								pageIndex = 1
								isFirstPage = true
								sortOrder = if (itemView.isChecked) 1 else 2
								requestRankingData(sortColumn = sortColumn)
							}
						} else {
							itemView.isSelected = false
							itemView.isChecked = false
						}
					}
				}
			}
		}
	}

	/**
	 * 初始化筛选布局
	 */
	private fun buildFilterViews() {
		// Rebuilds the chips, one per filterNames entry in order, so a chip's child index equals
		// its filterIndex. Each click tag is "<tabType>_<index>", with an empty tabType when there
		// is no timeBean.
		val viewGroup = requireView().findViewById<ViewGroup>(R.id.layoutFilterType)
		if (viewGroup.childCount > 0) viewGroup.removeAllViews()
		filterNames.forEachIndexed { index, name ->
			val view = AppCompatTextView(requireContext())
			view.id = View.generateViewId()
			view.text = name
			view.setTextColor(view.resources.getColorStateList(R.color.color_rule_tab_titles))
			view.setTextSize(TypedValue.COMPLEX_UNIT_PX, SizeUtils.sp2px(12f).toFloat())
			view.layoutParams =
				ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
			view.setPadding(
				SizeUtils.dp2px(10f), SizeUtils.dp2px(10f),
				SizeUtils.dp2px(10f), SizeUtils.dp2px(10f)
			)
			onRxClick(view, tag = AnyBuriedTag("${timeBean?.tabType?:""}_${index}")) {
				selectFilterView(it as AppCompatTextView)
			}
			requireView().findViewById<ViewGroup>(R.id.layoutFilterType).addView(view)
		}
		// Only marks the default chip as selected; filterIndex was already set in beforeInit, and
		// lastFilterId stays -1.
		requireView().findViewById<ViewGroup>(R.id.layoutFilterType)
			.getChildAt(defaultFilterType).isSelected = true
	}

	/**
	 * A custom range clears statPeriod, shows "start-end" as the subtitle and asks for page 1 of
	 * that range.
	 */
	fun showDateDialog() {
		val dialog = SelectDataDialog()
		dialog.setRangeCallback { start: String, end: String ->
			statPeriod = null
			requireView().findViewById<LayoutItemView>(R.id.layoutItemViewTime).setSubText("$start-$end")
			startDate = start
			endDate = end
			pageIndex = 1
			isFirstPage = true
			requestRankingData()
		}
		dialog.show(childFragmentManager, "date")
	}

	/**
	 * Sets a fresh empty layout on a transparent background each time the list ends up empty.
	 */
	private fun showEmptyView() {
		adapter?.apply {
			isUseEmpty = true
			val emptyWrap: View = ViewUtils.layoutId2View(R.layout.layout_adapter_common_empty_view)
			emptyWrap.setBackgroundColor(ColorUtils.getColor(com.huawei.hms.scankit.R.color.transparent))
			setEmptyView(emptyWrap)
		}
	}


	/**
	 * Required by OnChartValueSelectedListener; selecting a chart point needs no action here.
	 */
	override fun onValueSelected(e: Entry?, h: Highlight?) {
	}

	/**
	 * Resets all ten column headers for a tab. Only the header with id viewId ends up selected and
	 * checked. Each tag is the sort column sent when that header is tapped, and it is also the
	 * click tag.
	 */
	private fun bindScrollHeader(isShop: Boolean = false, viewId: Int = R.id.myRankingScrollHeader_0) {
		// The mbs header (column 9) is shown only on the people tab; the leaderboard observer
		// narrows it further by filter.
		requireView().findViewById<LinearLayoutCompat>(R.id.myRankingScrollHeaderLayout_9).visibility =
			if (isShop.not()) View.VISIBLE else View.GONE
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_0).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.e0sq)
			// The first four headers use different column names per tab, such as "sq" for shops
			// and "bsbq" for people; from header 4 on, the tags are the same on both tabs.
			tag = if (isShop) "sq" else "bsbq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_1).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.n1sq)
			tag = if (isShop) "n1sq" else "bn1sbq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_2).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.n2sq)
			tag = if (isShop) "n2sq" else "bn2sbq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_3).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.scjInfoQuality)
			tag = if (isShop) "eiq" else "ceiq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_4).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.sxjInfoQuality)
			tag = "viq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_5).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.notSxjInfoQuality)
			tag = "nviq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_6).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.n2aiqTileTxt)
			tag = "n2aiq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_7).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.n2tileViqTxt)
			tag = "n2viq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_8).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.n2tileNviqTxt)
			tag = "n2nviq"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}
		requireView().findViewById<AppCompatCheckedTextView>(R.id.myRankingScrollHeader_9).apply {
			isSelected = id == viewId
			isChecked = id == viewId
			text = StringUtils.getString(R.string.mbs)
			tag = "mbs"
			onRxClick(v = this, tag = AnyBuriedTag(tag as String)) {
				selectHeaderView((it as AppCompatCheckedTextView).id)
			}
		}

	}

	//更新统计的总数
	private fun updateTotals(bena: RelShopTrendBean) {
		// Shows the new and overall mbs counts with thousands commas, then rebuilds the chart from
		// shopTrend.
		requireView().findViewById<TextView>(R.id.tv_add_associate_number).text = bena.new_total?.mbs.toString().addComma()
		requireView().findViewById<TextView>(R.id.tv_number_all_associate_number).text = bena.total?.mbs.toString().addComma()

		requireView().findViewById<LineChart>(R.id.chart_associate)?.apply {
			setupChart(this, 0)
		}
	}

	/**
	 * 更新图表数据
	 */
	private fun updateChartData(mLineChart: LineChart, openType: Int) = with(mLineChart) {
		// One Entry per trend point, at x = index and y = mbs, carrying a label string with the
		// count as its data. Padded blank points plot as 0.
		val values = ArrayList<Entry>()
		when (mLineChart) {
			// Only the associated-shop chart gets values; any other chart would receive an empty
			// list.
			requireView().findViewById<LineChart>(R.id.chart_associate) -> {
				shopTrend?.list?.apply {
					if (this.isNotEmpty()) {
						this.forEachIndexed { index, bean ->
							val valueStr = "关联店铺数:=" + bean.mbs.toString() + "=家"
							values.add(
								Entry(index.toFloat(), bean!!.mbs.toFloat(), valueStr)
							)
						}
					}
				}
			}
		}
		// 判断图表中原来是否有数据
		if (data != null && (data as LineData).dataSetCount > 0) {
			// 获取数据1
			val set1 = (data as LineData).getDataSetByIndex(0) as LineDataSet
			// A chart that already has a data set keeps its styling; only the values are swapped
			// and the chart is told to redraw.
			set1.values = values

			// 刷新
			(data!! as LineData).notifyDataChanged()
			// 通知图表刷新
			notifyDataSetChanged()
		} else {
			// 创建
			val set1 = LineDataSet(values, "")
			set1.mode = LineDataSet.Mode.HORIZONTAL_BEZIER
			set1.setDrawIcons(false)
			set1.axisDependency = YAxis.AxisDependency.LEFT
			set1.lineWidth = 1f                    // 设置线宽
			set1.circleRadius = 3f
			set1.fillAlpha = 65                    // 设置**部份**填充颜色透明度
			set1.setDrawCircleHole(false)
			set1.setDrawHorizontalHighlightIndicator(false)
			set1.setDrawCircles(false)            // 不显示圆圈点
			set1.setDrawFilled(true)
			set1.color = ColorUtils.getColor(R.color.c3776FE)        // 设置折线颜色
			set1.highLightColor = Color.rgb(23, 119, 254)
			set1.fillDrawable = ContextCompat.getDrawable(requireContext(), R.drawable.fade_chart_bg)

			set1.cubicIntensity = 0.2f                // 设置曲度
			// The fill runs down to the left axis minimum, which setupChart fixes at 0.
			set1.fillFormatter =
				IFillFormatter { _, _ -> mLineChart.axisLeft.axisMinimum }
			val dataSets = ArrayList<ILineDataSet>()    // 创建折线集合
			dataSets.add(set1)
			val data = LineData(dataSets)
			data.setValueTextColor(Color.WHITE)
			data.setValueTextSize(9f)
			data.setDrawValues(false)                // 设置不显示数据标签
			mLineChart.data = data
		}
		// with returns its block's last value, so Unit makes the function return Unit.
		Unit
	}

	/**
	 * Sets touch, marker, legend and axes on the chart, then fills it through updateChartData once
	 * the axes are ready.
	 */
	private fun setupChart(mLineChart: LineChart, openType: Int) = with(mLineChart) {
		setOnChartValueSelectedListener(this@ActivityRankingDataFragment)
		axisRight.isEnabled = false
		description.isEnabled = false
		setTouchEnabled(true)
		val myMarkerView = ChartMarkerView2(context, R.layout.layout_mark_view)
		myMarkerView.chartView = this
		marker = myMarkerView
		dragDecelerationFrictionCoef = 0.9f
		setDragEnabled(true) //是否可以拖拽
		setScaleEnabled(true) //是否可以缩放 x和y轴
		setDrawGridBackground(false) //是否显示表格颜色
		isHighlightPerDragEnabled = true //拖动时是否高亮
		setPinchZoom(true) //如果设置为true，则在x轴和y轴上同时进行缩放。默认情况下，x轴和y轴可以单独缩放。

		animateX(500) //动画效果
		val l = legend //设置比例图标示
		l.form = Legend.LegendForm.NONE /*设置最前面显示的小图标*/
		l.textSize = 11f /*设置字体*/
		l.textColor = Color.BLACK /*设置颜色*/
		l.verticalAlignment = Legend.LegendVerticalAlignment.BOTTOM /*设置图例的垂直位置*/
		l.horizontalAlignment = Legend.LegendHorizontalAlignment.LEFT/*设置图例的水平位置*/
		l.orientation = Legend.LegendOrientation.HORIZONTAL /*设置图例的排列方向*/
		l.setDrawInside(false) /*如果设置为true，则图例将绘制在图表内部。这将导致内容偏移。此操作需要手动调用{@link Chart# calculeroffset（）}来刷新表的偏移内容。默认值：false*/

		if (this == requireView().findViewById<LineChart>(R.id.chart_associate)) {
			// fitScreen clears earlier zoom first, so repeated redraws do not compound the 2x zoom
			// below.
			fitScreen()
			when (PrefsCache.salesmanAssociatedStore?.selectTimeType) {
				6, 7 -> {
					// For time types 6 to 9 the chart opens zoomed 2x horizontally, with at most 6
					// x-units visible.
					zoom(2f, 1f, 0f, 0f)
					setVisibleXRangeMaximum(6f)
				}
				8, 9 -> {
					zoom(2f, 1f, 0f, 0f)
					setVisibleXRangeMaximum(6f)
				}
			}
		}


		xAxis.apply {
			position = XAxis.XAxisPosition.BOTTOM

			/** 轴线宽度 */
			axisLineWidth = 1f

			/**设置不重复绘制标签*/
			isGranularityEnabled = true

			/** 轴标签旋转角度 */
			labelRotationAngle = 0f

			// Leaves a tenth of an x-unit of space past the last point.
			spaceMax = 0.1f

			textSize = 8f

			textColor = ColorUtils.getColor(R.color.text_color)

			setDrawGridLines(false)

			setDrawAxisLine(false)

			/**坐标轴数据显示格式设置*/
			valueFormatter = TrendAxisFormatter(mLineChart, this@ActivityRankingDataFragment)
		}


		/**
		 * 左侧坐标轴
		 */
		axisLeft.apply {
			// 这行代码用于定义可用的绘图空间中值的最小值， 而不考虑传递到图表的数据点值。 如果此值大于数据集中的值，则不使用该值进行计算。 要撤消对该值的使用，请调用resetAxisMinimum（）。
			axisMinimum = 0f
			setDrawGridLines(true)
			textColor = ColorUtils.getColor(R.color.c3776FE)
			// 这行代码用于定义可用的绘图空间中值的最大值， 而不考虑传递到图表的数据点值。 如果此值大于数据集中的值，则不使用该值进行计算。 要撤消对该值的使用，请调用resetAxisMaximum（）。
			axisMaximum = 0f
			// Only the minimum stays fixed at 0; resetting the maximum lets the chart size the top
			// of the axis to the data.
			resetAxisMaximum()
			setDrawZeroLine(false)
			gridColor = ColorUtils.getColor(R.color.chart_bg_line)
			isGranularityEnabled = true


			valueFormatter = CountAxisFormatter()
		}

		// Data is set last, after the axes and formatters are configured.
		updateChartData(this, openType)
	}

	/**
	 * Opens the time dialog on delTimeType and sends the result, with order type i, to
	 * TimeSelectListener.
	 */
	private fun showOrderDialog(i: Int, delTimeType: Int) {
		val dialog = TimeSelectDialog(delTimeType)
		dialog.onTimeSelected = TimeSelectListener(i, this@ActivityRankingDataFragment)
		dialog.show(childFragmentManager, "order_data_dialog")
	}
}
