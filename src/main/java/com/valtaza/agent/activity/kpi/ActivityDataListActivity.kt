/*
 * Shows a paged, filterable list of activity records under a summary card. initView2 wires the
 * search box, two drop-down filters, a year-month picker, pull-to-refresh and the list adapter;
 * each filter change stores its value in a field and calls loadPage(0), which marks the coming
 * response as a first page and asks the view model for data with every current filter. The
 * observer set up in loadData2 handles each response: it rebinds the summary card from total, then
 * replaces or appends rows depending on frashBoolean. Reaching the list end calls onLoadMore,
 * which requests again with the same filters so the reply is appended.
 */
package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.graphics.Color
import android.view.View
import android.widget.TextView

import androidx.appcompat.widget.AppCompatTextView
import androidx.core.os.bundleOf
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.DividerItemDecoration
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import app.adapter.click.DebounceItemClickListener
import app.compose.checkbox.SearchModel
import app.util.CommonUtils
import app.util.WaterMarkHelper

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.NumberUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.TimeUtils
import com.blankj.utilcode.util.ViewUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.scwang.smart.refresh.layout.api.RefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.viewModel.ActivityDataListViewModel
import com.valtaza.agent.activity.writeOff.widgets.SearchEditAndroidView
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.api.data.FilterItem
import com.valtaza.agent.api.data.TotalEvenData
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.compose.widget.filters.DropDownFilterAndroidView
import com.valtaza.agent.compose.widget.filters.DropDownTextAndroidView
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.SelectYearDataDialog
import com.valtaza.base.view.SimpleActionBar
import com.valtaza.base.view.SimpleActionBar.SimpleActionBarBackListener

import kotlin.LazyThreadSafetyMode

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * The activity is its own action-bar back listener, so tapping back reaches onBack, which only
 * finishes the screen.
 */
class ActivityDataListActivity : AbBaseActivity<ActivityDataListViewModel>(),
  SimpleActionBarBackListener {

  // 顶部活动类型筛选，对应 type
  private var activityTypeFilter: Int? = null

  // 顶部状态筛选，对应 status
  private var statusFilter: Int? = null

  // 当前选中的年月，格式为 年-月。
  private var yearMonth: String? = null

  // 当前搜索关键词。
  private var keyword: String? = null

  // 上一次搜索请求，用于防抖时取消旧搜索。
  private var searchJob: Job? = null

  // 最近一次事件数据接口返回的汇总数据。
  private var vo: TotalEvenData? = null

  // 当前终端数据 viewType。
  private val mViewType: Int by lazy(LazyThreadSafetyMode.NONE) { PrefsCache.getUserType() }

  // 标记下一次返回是否为第一页，第一页需要替换列表而不是追加列表。
  private var frashBoolean: Boolean = true

  // 标题
  private var title: String = StringUtils.getString(R.string.activity_data_title)

  override fun getLayoutId(): Int = R.layout.activity_data_list

  /**
   * Everything here runs once; the closing loadPage(0) fires the first request only after the
   * adapter is attached, so the observer always has an adapter to fill.
   */
  override fun initView2() {
    super.initView2()
    CommonUtils.refreshUserPhone(this)
    findViewById<SearchEditAndroidView>(R.id.searchEditAndroidView)
      .setModel(
        model = SearchModel(
          hint = StringUtils.getString(R.string.please_enter_activity_name),
        )
      ).addListener {
        // keyword is updated at once, before the delay, so a filter change made during the wait
        // already sends the new text.
        keyword = it
        // 新的搜索词出现后，取消上一轮尚未执行的搜索请求，避免旧关键词覆盖新结果。
        searchJob?.cancel()
        // The job runs on lifecycleScope, so a pending search also stops when the activity is
        // destroyed. Example: three characters typed 300 ms apart cancel the first two jobs, and
        // only the third reaches loadPage(0), 800 ms after the last keystroke.
        searchJob = lifecycleScope.launch(Dispatchers.Main) {
          delay(800)
          loadPage(0)
        }
      }
    // The first entry has a null id, so choosing it clears the type filter and the request goes
    // out with no type; ids 1 to 5 are the same values convert later matches against item.type for
    // the tag icon.
    findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterATypeView)
      .setHint(StringUtils.getString(R.string.activity_type))
      .setItems(
        mutableListOf(
          FilterItem(StringUtils.getString(R.string.activity_type), null),
          FilterItem(StringUtils.getString(R.string.string_whether_routine_activity), 1),
          FilterItem(StringUtils.getString(R.string.brand_activities), 2),
          FilterItem(StringUtils.getString(R.string.mit_events), 3),
          FilterItem(StringUtils.getString(R.string.warehouse_compression_activity), 4),
          FilterItem(StringUtils.getString(R.string.vivid_activities), 5),
        )
      )
      .setSelectedIndex(0)
      .setHeight(220)
      .setDisplay(true)
      .setOnItemSelected { _, item ->
        // 活动类型筛选直接触发首页重新加载。
        this.activityTypeFilter = item.id
        loadPage(0)
      }

    // As with the type filter, the first entry's null id removes the status condition; ids 1 to 3
    // are the values convert maps to status icons.
    findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterAStatusView)
      .setHint(StringUtils.getString(R.string.exercise_even_state_unit))
      .setItems(
        mutableListOf(
          FilterItem(StringUtils.getString(R.string.exercise_even_state_unit), null),
          FilterItem(StringUtils.getString(R.string.str_in_progress), 1),
          FilterItem(StringUtils.getString(R.string.already_settled), 2),
          FilterItem(StringUtils.getString(R.string.rewards_have_been_issued), 3),
        )
      )
      .setDisplay(true)
      .setSelectedIndex(0)
      .setOnItemSelected { _, item ->
        this.statusFilter = item.id
        loadPage(0)
      }
    // The chosen value is both shown in this text view and kept in yearMonth, which loadPage sends
    // as start_time.
    findViewById<DropDownTextAndroidView>(R.id.dropDownTextTimeView)
      .setOnClickAction { view ->
        // The drop-down text view is named here, because inside the dialog's apply block this
        // refers to the dialog.
        // 年月选择弹窗
        SelectYearDataDialog()
          .apply {
            // 筛选条件拼接为 年-月。
            setOnYearSelectedListener { year: String, month: String ->
              this@ActivityDataListActivity.yearMonth = "$year-$month"
              view.setText(yearMonth ?: "")
              loadPage(0)
              // The dialog closes only after the new request is started, from inside its own
              // listener.
              this.dismiss()
            }
            // The fragment tag is the activity's simple class name.
            show(supportFragmentManager, this@ActivityDataListActivity::class.simpleName)
          }
      }
      .setHint(StringUtils.getString(R.string.event_start_time))
    val simpleActionBar = findViewById<SimpleActionBar>(R.id.simpleActionBar)
    simpleActionBar.setTextTitle(title)
    simpleActionBar.setSimpleActionBarListener(this)
    // Pull-to-refresh does more than reload: onRefresh first wipes every filter and resets the
    // filter widgets.
    findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
      onRefresh(it)
    }
    val rv = findViewById<RecyclerView>(R.id.recyclerView)
    // The LoadMoreModule interface is what makes loadMoreModule available on this adapter; the
    // observer and the load-more listener both depend on it.
    adapter = object : BaseQuickAdapter<EvenExerciseData, BaseViewHolder>(R.layout.layout_data_list_item),
      LoadMoreModule {
      // convert runs on every bind, including after notifyItemChanged from the expand and collapse
      // clicks, so every view state, the expanded layout included, is derived from the item alone.
      override fun convert(holder: BaseViewHolder, item: EvenExerciseData) {
        // start_time and end_time are parsed as dash-separated dates and written back
        // dot-separated before being placed into the activity_duration text.
        holder
          .setText(R.id.tvTitle, item.title)
          .setText(
            R.id.tvStartToEnd,
            StringUtils.getString(
              R.string.activity_duration,
              TimeUtils.date2String(
                TimeUtils.string2Date(
                  item.start_time,
                  TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                ),
                TimeUtils.getSafeDateFormat("yyyy.MM.dd")
              ),
              TimeUtils.date2String(
                TimeUtils.string2Date(
                  item.end_time,
                  TimeUtils.getSafeDateFormat("yyyy-MM-dd")
                ),
                TimeUtils.getSafeDateFormat("yyyy.MM.dd")
              )
            )
          )

        // Only status values 1, 2 and 3 get a specific icon; any other value, unexpected ones
        // included, falls to the unknown icon.
        when (item.status) {
          1 -> holder.setImageResource(
            R.id.ivRunningStatus,
            R.mipmap.ic_running_potato
          )

          2 -> holder.setImageResource(
            R.id.ivRunningStatus,
            R.mipmap.ic_done_potato
          )

          3 -> holder.setImageResource(
            R.id.ivRunningStatus,
            R.mipmap.ic_not_start_potato
          )

          else -> holder.setImageResource(
            R.id.ivRunningStatus,
            R.mipmap.ic_unknown_potato
          )
        }
        // This when has no else branch, so for a type outside 1 to 5 this bind sets no image on
        // ivType.
        when (item.type) {
          1 -> holder.setImageResource(
            R.id.ivType,
            R.mipmap.ic_tuiguang
          )

          2 -> holder.setImageResource(
            R.id.ivType,
            R.mipmap.ic_bxuan
          )

          3 -> holder.setImageResource(
            R.id.ivType,
            R.mipmap.ic_chouy
          )

          4 -> holder.setImageResource(
            R.id.ivType,
            R.mipmap.ic_guiding
          )

          5 -> holder.setImageResource(
            R.id.ivType,
            R.mipmap.ic_ip
          )
        }
        // 展开状态为 true 时显示统计区并绑定数据。
        if (item.expansion) {
          // setGone(id, true) hides a view: when expanded the stats header is shown and the
          // tvAlreadyCount expand trigger is hidden, and the collapsed branch does the reverse.
          holder.setGone(R.id.llStatsHeaderContainer, false).setGone(R.id.tvAlreadyCount, true)
          // type 3 使用精简统计，其他类型使用完整统计。
          if (item.type == 3) {
            // Both binders write into the same three text views, so the row type alone decides
            // which label set and figures those views show.
            bindCompactStats(holder, item)
          } else {
            bindDetailStats(holder, item)
          }
        } else {
          // 展开状态为 false
          holder.setGone(R.id.llStatsHeaderContainer, true).setGone(R.id.tvAlreadyCount, false)
        }
        // 完成率
        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvIngredients))
          .append(StringUtils.getString(if (item.type != 3) R.string.delivery_rate else R.string.redemption_rate))
          .setFontSize(12, true)
          .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
          .append(StringUtils.getString(R.string.rate_percent, NumberUtils.format(item.pur_completed_rate * 100,2)))
          .setFontSize(14, true)
          .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
          .create()
        // 签约门店
        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvSalesNum))
          .append(StringUtils.getString(R.string.signed_stores))
          .setFontSize(12, true)
          .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
          .append(CommonUtils.formatNumber("${item.shop_num}"))
          .setFontSize(14, true)
          .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
          .create()
        // 套餐
        SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvActivityNum))
          .append(StringUtils.getString(R.string.package_s))
          .setFontSize(12, true)
          .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
          .append(CommonUtils.formatNumber("${item.type_num}"))
          .setFontSize(14, true)
          .setForegroundColor(ColorUtils.getColor(R.color.primary))
          .appendImage(
            R.mipmap.ic_next_arrows,
            2
          )
          .create()
      }
    }.apply {
      // Only taps on these ids reach the child click listener below; a tap elsewhere on a row
      // triggers nothing in this file.
      addChildClickViewIds(
        R.id.tvAlreadyCount,
        R.id.tvCollapse,
        R.id.llStatsHeaderContainer,
        R.id.ivTitleL,
        R.id.tvActivityNum,
      )
      setOnItemChildClickListener(
        // 点击防抖 500ms
        object : DebounceItemClickListener(500) {
          override fun onDebouncedItemChildClick(adapter: BaseQuickAdapter<*, *>, view: View, position: Int) {
            // The position comes from the adapter, so it indexes the adapter's current data list.
            val item = adapter.data[position] as EvenExerciseData
            when (view.id) {
              // 展开
              R.id.tvAlreadyCount -> {
                // Expand and collapse report the same event name, so the event does not tell the
                // two directions apart.
                postBuriedClickEvent("act_the_zoom")
                // The expanded flag lives on the data object itself; notifyItemChanged rebinds
                // only this row, and convert reads the flag back to pick the layout.
                item.expansion = true
                adapter.notifyItemChanged(position)
              }
              // 跳转活动详情
              R.id.ivTitleL -> {
                postBuriedClickEvent("act_data_item")
                // The whole item is passed under "evenTotalData" together with the derived
                // viewType. Example: a stored user type of 82 opens the detail screen with 7, a
                // type of 7 opens it with 0, and a type of 3 with -1.
                startActivity(Intent(rv.context, AgentExerciseActivity::class.java).apply {
                  // 终端 viewType 为 8、81~84 时按 7 打开，为 7 时按 0 打开，其余为 -1。
                  val viewType = when (mViewType) {
                    8, 81, 82, 83, 84 -> 7
                    7 -> 0
                    else -> -1
                  }
                  this.putExtras(bundleOf(
                    "viewType" to viewType,
                    "evenTotalData" to item
                  ))
                })
              }
              // 收缩
              R.id.tvCollapse, R.id.llStatsHeaderContainer -> {
                // Both the collapse text and the stats header collapse the row, so tapping
                // anywhere on the open header folds it.
                postBuriedClickEvent("act_the_zoom")
                item.expansion = false
                adapter.notifyItemChanged(position)
              }
              R.id.tvActivityNum -> {
                postBuriedClickEvent("act_package")
                // The package screen receives the same item, here under the "_entity" key.
                startActivity(Intent(rv.context, PackageDataActivity::class.java).apply {
                  putExtras(
                    bundleOf("_entity" to item)
                  )
                })
              }
            }
          }
        }
      )
      // 上拉加载更多监听
      loadMoreModule.setOnLoadMoreListener {
        // The load-more callback only delegates; the request it sends keeps the current filters.
        onLoadMore()
      }
      // 当数据不满一页会根据条件显示是否可以加载更多或者显示没有更多数据了，默认是true显示加载更多，false则显示没有更多数据了
      loadMoreModule.isEnableLoadMoreIfNotFullPage = false
    }
    // A vertical linear list with one custom divider between rows.
    rv.apply {
      layoutManager = LinearLayoutManager(rv.context)
      // 添加分隔线
      addItemDecoration(DividerItemDecoration(rv.context, DividerItemDecoration.VERTICAL).apply {
        // The default divider drawable is replaced by the list-item divider shape.
        setDrawable(ResourceUtils.getDrawable(R.drawable.shape_divider_data_list_item))
      })
      // The qualified name is needed because inside rv.apply a bare adapter would refer to the
      // RecyclerView's own adapter property.
      adapter = this@ActivityDataListActivity.adapter
    }

    // The first request goes out with every filter null, matching the default drop-down
    // selections.
    loadPage(0)
  }

  /**
   * The title is read from the "_title" extra, with the default string when the key is absent;
   * with no extras at all the field keeps its initial value. initView2 puts this title in the
   * action bar, so this step has to come first.
   */
  override fun preInit() {
    super.preInit()
    intent.extras?.let {
      title = it.getString("_title", StringUtils.getString(R.string.activity_data_title))
    }
  }

  /**
   * One observer handles both first-page and load-more responses; frashBoolean is the only thing
   * that tells them apart.
   */
  override fun loadData2() {
    super.loadData2()
    viewModel?.liveEvent?.observe(this) {
      // The refresh spinner and the delayed loading dialog are closed on every response, a null
      // one included, so neither stays on screen after a failed request.
      findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
      loading?.dismissWithDelay()
      // A null response empties the list and shows the empty view even when it answers a load-more
      // request.
      if (it == null) {
        clearListAndShowEmpty()
        return@observe
      }
      // 接口返回后，无论是否有列表，都以接口 total 字段覆盖顶部统计卡片。
      it.total?.let {
        // The summary is stored in vo and drawn by bindTotals into four cards: signed shops,
        // packages with the needed count, signed count with the signing rate, and completed count
        // with the completion rate and buy count. When total is null, the previous summary stays
        // on screen.
        vo = it
        bindTotals(it)
      }
      val list = it.list
      // An empty list on a load-more request only ends paging and keeps the rows already shown; on
      // a first page it clears the old rows.
      if (list.isNullOrEmpty()) {
        if (!frashBoolean) {
          adapter?.loadMoreModule?.loadMoreEnd(false)
          return@observe
        }
        // list 为空时清空旧数据并展示空页。
        clearListAndShowEmpty()
        return@observe
      }
      // Load more is switched back on here because onRefresh turns it off and nothing else
      // re-enables it after a successful page.
      adapter?.loadMoreModule?.isEnableLoadMore = true
      adapter?.let { adp ->
        if (frashBoolean) {
          // 第一页请求返回后直接替换列表数据。
          frashBoolean = false
          // The flag is cleared before setList, so every later response until the next loadPage is
          // appended.
          adp.setList(list)
        } else {
          // 加载更多请求继续追加到当前列表后面。
          adp.addData(list)
        }
        // Ten rows count as a full page. Example: a page of 10 calls loadMoreComplete and allows
        // another request; a page of 7 calls loadMoreEnd and stops further loading.
        if (list.size < 10) {
          // 不足一页时视为最后一页。
          adp.loadMoreModule.loadMoreEnd(false)
        } else {
          adp.loadMoreModule.loadMoreComplete()
        }
        // 列表仍无数据时展示空页。
        if (adp.data.isEmpty()) {
          // This runs after a non-empty page was set or added, so it matters only if the adapter
          // still reports no data.
          showEmptyView()
        }
      }
    }
  }

  /**
   * 请求无结果或 list 为空时，清空已有数据并展示空页。
   */
  private fun clearListAndShowEmpty() {
    // Load more is re-enabled and completed before the data is cleared, so the module is not left
    // disabled or stuck loading; setList(null) empties the list.
    adapter?.let {
      it.loadMoreModule.isEnableLoadMore = true
      it.loadMoreModule.loadMoreComplete()
      it.setList(null)
    }
    // Clearing the flag means a later load-more reply is appended or ends paging instead of being
    // treated as a first page.
    frashBoolean = false
    showEmptyView()
  }

  /**
   * Compact layout for type 3: the declared count with a literal "(罐)" unit and the exchange rate,
   * the delivered count, and the redemption count from buy_num. Rates arrive as fractions and are
   * multiplied by 100 and shown with two decimals, so 0.8567 becomes 85.67.
   */
  private fun bindCompactStats(holder: BaseViewHolder, item: EvenExerciseData) {
    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvPurCompletedCount))
      .append(StringUtils.getString(R.string.declare_score) + "(罐)")
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${item.pur_completed_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.exchange_rate))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
      .append(StringUtils.getString(R.string.rate_percent, NumberUtils.format(item.pur_completed_rate * 100,2)))
      .setFontSize(14, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
      .setBold()
      .create()
    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvPurNum))
      .append(StringUtils.getString(R.string.delivery_quantity))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${item.pur_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
      .setBold()
      .create()
    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvSignedPurNum))
      .append(StringUtils.getString(R.string.redemption_amount))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${item.buy_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
      .setBold()
      .create()
  }

  /**
   * Detail layout for the other types, in the same three views: the declared count with the
   * delivery rate and buy_num line, the delivered count with the needed count need_num, and the
   * signed count with the signing rate from pur_signed_rate, scaled by 100 in the same way.
   */
  private fun bindDetailStats(holder: BaseViewHolder, item: EvenExerciseData) {
    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvPurCompletedCount))
      .append(StringUtils.getString(R.string.declare_quantity))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${item.pur_completed_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.delivery_rate))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
      .append(StringUtils.getString(R.string.rate_percent, NumberUtils.format(item.pur_completed_rate * 100,2)))
      .setFontSize(14, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.select_Of, CommonUtils.formatNumber("${item.buy_num}")))
      .setFontSize(10, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_76838f))
      .create()
    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvPurNum))
      .append(StringUtils.getString(R.string.delivery))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${item.pur_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.placed_quantity, CommonUtils.formatNumber("${item.need_num}")))
      .setFontSize(10, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_76838f))
      .create()
    SpanUtils.with(holder.getView<AppCompatTextView>(R.id.tvSignedPurNum))
      .append(StringUtils.getString(R.string.signed))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${item.pur_signed_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.signature_rate))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
      .append(StringUtils.getString(R.string.rate_percent, NumberUtils.format(item.pur_signed_rate * 100,2)))
      .setFontSize(14, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
      .setBold()
      .create()
  }

  // 列表适配器
  private var adapter: BaseQuickAdapter<EvenExerciseData, BaseViewHolder>? = null

  /**
   * The back button only closes this screen; no state is handed back.
   */
  override fun onBack(view: View) {
    finish()
  }

  /**
   * The watermark is applied on every onStart, so it is also applied again when the user comes
   * back to this screen.
   */
  override fun onStart() {
    super.onStart()
    WaterMarkHelper.addWatermark(this)
  }

  /**
   * Every caller in this file passes 0. The flag is set to true whatever nextPage is, so the next
   * response replaces the list; the loading dialog shown here is dismissed by the observer.
   */
  private fun loadPage(nextPage: Int) {
    // 第一页请求时占住 frashBoolean，等接口结果返回时替换列表而不是追加数据。
    frashBoolean = true
    loading?.showWithDelay()
    viewModel?.loadEventData(
      nextPage,
      type = activityTypeFilter,
      status = statusFilter,
      start_time = yearMonth,
      title = keyword
    )
  }

  // 显示空布局。
  private fun showEmptyView() {
    // Empty-view display is switched on and a fresh error-data layout is inflated on each call.
    adapter?.isUseEmpty = true
    // 空布局背景设为透明
    adapter?.setEmptyView(ViewUtils.layoutId2View(R.layout.layout_error_data).apply { setBackgroundColor(Color.TRANSPARENT) })
  }

  // 顶部统计卡片展示接口 total。
  private fun bindTotals(total: TotalEvenData) {
    // 签约门店
    SpanUtils.with(findViewById<AppCompatTextView>(R.id.activityDataSigningStoreNumberTv))
      .append(StringUtils.getString(R.string.signing_store_number))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
      .append(StringUtils.getString(R.string.tenant_m, total.shop_num))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
      .setBold()
      .create()
    // 套餐
    SpanUtils.with(findViewById<TextView>(R.id.activityDataPackageIndicatorsTv))
      .append(StringUtils.getString(R.string.delivery))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${total.pur_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_333333))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.placed_quantity, CommonUtils.formatNumber("${total.need_num}")))
      .setFontSize(10, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_76838f))
      .create()
    // 签约套餐
    SpanUtils.with(findViewById<TextView>(R.id.activityDataSigningPackageTv))
      .append(StringUtils.getString(R.string.signed))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${total.pur_signed_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.signature_rate))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
      .append(StringUtils.getString(R.string.rate_percent, NumberUtils.format(total.pur_signed_rate * 100,2)))
      .setFontSize(14, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_00b578))
      .setBold()
      .create()
    // 达标套餐
    SpanUtils.with(findViewById<TextView>(R.id.activityDataStandardPackageTv))
      .append(StringUtils.getString(R.string.declare_quantity))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_a1a6b2))
      .appendLine()
      .append(CommonUtils.formatNumber("${total.pur_completed_num}"))
      .setFontSize(18, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.delivery_rate))
      .setFontSize(12, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_666666))
      .append(StringUtils.getString(R.string.rate_percent, NumberUtils.format(total.pur_completed_rate * 100,2)))
      .setFontSize(14, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_397eff))
      .setBold()
      .appendLine()
      .append(StringUtils.getString(R.string.select_Of, CommonUtils.formatNumber("${total.buy_num}")))
      .setFontSize(10, true)
      .setForegroundColor(ColorUtils.getColor(R.color.color_76838f))
      .create()
  }

  /**
   * 下拉刷新
   */
  private fun onRefresh(it: RefreshLayout) {
    // Load more stays off during the refresh, so a scroll at the list end cannot start a second
    // request; the observer turns it back on when a non-empty page or an empty result arrives.
    adapter?.loadMoreModule?.isEnableLoadMore = false
    // 刷新时重置顶部所有筛选条件，并恢复各个操作组件的默认展示状态。
    activityTypeFilter = null
    statusFilter = null
    yearMonth = null
    keyword = null

    // The widgets are reset to match the cleared fields: both filters go back to their first,
    // null-id entry, and the time and search texts are emptied.
    findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterATypeView)
      .setSelectedIndex(0)
    findViewById<DropDownFilterAndroidView>(R.id.dropDownFilterAStatusView)
      .setSelectedIndex(0)
    findViewById<DropDownTextAndroidView>(R.id.dropDownTextTimeView)
      .setText("")
    findViewById<SearchEditAndroidView>(R.id.searchEditAndroidView).setText("")
    // 重新请求第一页数据。
    loadPage(0)
  }

  /**
   * 上拉加载更多
   */
  private fun onLoadMore() {
    // No page argument is passed here, so which page comes next is left to the view model.
    // frashBoolean is not touched and no loading dialog is shown, so the reply is appended below
    // the current rows.
    viewModel?.loadEventData(
      type = activityTypeFilter,
      status = statusFilter,
      start_time = yearMonth,
      title = keyword
    )
  }

}
