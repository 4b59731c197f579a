/*
 * Shows a ranked list of salespeople for one project, with four header cells giving totals. Three
 * of the header cells also act as sort buttons. A header click or a pull-to-refresh calls
 * loadRanking, which passes a sort type to the view model's fetchRanking. The view model stores
 * that sort type and emits the result through its reset event. The observer in loadData2 refreshes
 * the header totals and the list. The adapter and the header both read the stored sort type to
 * colour the active column. When purType is 3, the screen hides the third header cell and the
 * second list column, and the second header cell sorts by type 4 instead of type 1.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.scwang.smart.refresh.layout.SmartRefreshLayout
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.modules.AllocationRoughlySalesman
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.base.view.SimpleActionBar
import app.util.formatCount

/**
 * 办事处负责人
 * 排行榜
 */
class OfficeOfSalesmanRankingActivity : AbBaseActivity<OfficeOfSalesmanRankingViewModel>(),
    SimpleActionBar.SimpleActionBarBackListener {
    override fun getLayoutId() = R.layout.activity_office_of_salesman_ranking
    /**
     * Project id read from the "_pro_id" extra (defaults to 0) and sent with every ranking
     * request.
     */
    private var proId = 0
    /**
     * Id of the logged-in user, or -1 when there is no login. The list row whose uid matches it
     * gets the highlight colour.
     */
    private var userId = 0
    /**
     * Null when the "office_id" extra is missing or not positive, so the request is then made
     * without an office filter.
     */
    private var officeId: Int? = null
    /**
     * Read from the "pur_type" extra; 0 when the extra is absent. The value 3 switches the header
     * labels, the columns and the sort types.
     */
    private var purType = 0
    private lateinit var mAdapter: BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>
    /**
     * Last known header totals. updateHeaderStats overwrites each one only with a non-negative
     * value, so a negative total keeps the previous figure on screen.
     */
    private var userNum = 0
    private var purNum = 0
    private var purAllottedNum = 0
    private var purCompletedNum = 0
    private var completedNum = 0
    /**
     * hideThirdHeader reads purType, so readIntentExtras must already have run for the purType 3
     * layout to be applied.
     */
    override fun initView2() {
        super.initView2()
        val simpleActionBar: SimpleActionBar = findViewById(R.id.simpleActionBar)
        simpleActionBar.setSimpleActionBarListener(this)
        hideThirdHeader()
        // The second header sorts by type 4 (completed count) when purType is 3, and by type 1
        // otherwise. updateHeaderStats and the adapter use the same mapping to decide what to
        // highlight.
        findViewById<AppCompatTextView>(R.id.headStoreSecond).bindRxClick {
            if (purType == 3) {
                loadRanking(4)
            } else loadRanking(1)
        }
        findViewById<AppCompatTextView>(R.id.headStoreThird).bindRxClick {
            loadRanking(2)
        }
        findViewById<AppCompatTextView>(R.id.headStoreFourth).bindRxClick {
            loadRanking(3)
        }

        findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).setOnRefreshListener {
            // Reloads with whatever sort is currently active. The fallback of 2 is used only when
            // there is no view model, and in that case loadRanking does nothing anyway.
            loadRanking(getViewModel()?.getSortType() ?: 2)
        }

        mAdapter = object : BaseQuickAdapter<AllocationRoughlySalesman, BaseViewHolder>(R.layout.layout_ranking_list_item) {
            override fun convert(holder: BaseViewHolder, item: AllocationRoughlySalesman) {
                holder.setVisible(R.id.licenseIcon, false)

                // The row's index in the data list, which is also its rank minus one. It drives
                // both the rank badge and the row striping.
                val itemPosition = getItemPosition(item)
                // The current user's own row always takes the highlight colour, overriding the
                // alternating stripe.
                if (userId == item.uid) {
                    holder.setBackgroundColor(R.id.rootLayout, ColorUtils.getColor(R.color.windows_third_color))
                } else {
                    // Even indexes are white and odd indexes use the second colour, so for example
                    // rows 0, 2 and 4 are white.
                    holder.setBackgroundColor(
                        R.id.rootLayout,
                        ColorUtils.getColor(if (itemPosition % 2 == 0) R.color.white else R.color.windos_color)
                    )
                }
                Glide.with(this@OfficeOfSalesmanRankingActivity).load(item.picture)
                    .placeholder(R.mipmap.ic_launcher)
                    .into(holder.getView<ImageView>(R.id.userImage))
                // Indexes 0–2 show a medal image and later rows show a number instead. For
                // example, index 3 shows the text "4".
                holder.setVisible(R.id.rankTop, itemPosition <= 2)
                holder.setVisible(R.id.rankOther, itemPosition > 2)
                if (itemPosition <= 2) {
                    when (itemPosition) {
                        0 -> {
                            holder.setImageResource(R.id.rankTop, R.mipmap.icon_office_salesman_first)
                        }

                        1 -> {
                            holder.setImageResource(R.id.rankTop, R.mipmap.icon_office_salesman_second)
                        }

                        2 -> {
                            holder.setImageResource(R.id.rankTop, R.mipmap.icon_office_salesman_third)
                        }
                    }
                } else {
                    holder.setText(R.id.rankOther, (itemPosition + 1).toString())
                }
                holder.setText(R.id.userName, item.name)
                // The first column shows completed_num under sort 4 when purType is 3, and pur_num
                // under sort 1 otherwise. It turns the primary colour only while that sort is
                // active.
                if (purType == 3) {
                    val isSelected = getViewModel()?.isSortSelected(4) ?: false
                    holder.setText(R.id.userFirst, item.completed_num.toString().formatCount())
                        .setTextColor(
                            R.id.userFirst,
                            if (isSelected) ColorUtils.getColor(R.color.colorPrimary)
                            else ColorUtils.getColor(R.color.black)
                        )
                } else {
                    val isSelected = getViewModel()?.isSortSelected(1) ?: false
                    holder.setText(R.id.userFirst, item.pur_num.toString().formatCount())
                        .setTextColor(
                            R.id.userFirst,
                            if (isSelected) ColorUtils.getColor(R.color.colorPrimary)
                            else ColorUtils.getColor(R.color.black)
                        )
                }
                if (purType == 3) {
                    // The second column is removed when purType is 3, which matches the hidden
                    // third header cell.
                    holder.setGone(R.id.userSecond, true)
                } else {
                    holder.setGone(R.id.userSecond, false)
                    val isSelected = getViewModel()?.isSortSelected(2) ?: false
                    holder.setText(R.id.userSecond, item.pur_allotted_num.toString().formatCount())
                        .setTextColor(
                            R.id.userSecond,
                            if (isSelected) ColorUtils.getColor(R.color.colorPrimary)
                            else ColorUtils.getColor(R.color.black)
                        )
                }
                // The third column always shows pur_completed_num and is highlighted while sort
                // type 3 is active.
                val isSelected = getViewModel()?.isSortSelected(3) ?: false
                holder.setText(R.id.userThird, item.pur_completed_num.toString().formatCount())
                    .setTextColor(
                        R.id.userThird,
                        if (isSelected) ColorUtils.getColor(R.color.colorPrimary)
                        else ColorUtils.getColor(R.color.black)
                    )
            }
        }

        findViewById<RecyclerView>(R.id.rw_ranking_list).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = mAdapter
        }

        // The first load sorts by type 3, so the fourth header cell and the last list column start
        // out highlighted.
        loadRanking(3)
    }

    override fun preInit() {
        super.preInit()
        userId = PrefsCache.getLoginBean()?.user_info?.id ?: -1
        readIntentExtras()
    }

    override fun loadData2() {
        super.loadData2()
        // Refresh and loading indicators are stopped before the null check, so a failed request
        // (which emits null) also clears them.
        getViewModel()?.getResetEvent()?.observe(this) {
            findViewById<SmartRefreshLayout>(R.id.smartRefreshLayout).finishRefresh()
            loading?.dismissWithDelay()
            // Null arrives when the response code is "0" or the request failed. The list and
            // header then keep their previous contents.
            if (it == null) return@observe
            it.total.let { total ->
                updateHeaderStats(
                    total.user_num,
                    total.pur_num,
                    total.pur_allotted_num,
                    total.pur_completed_num,
                    total.completed_num
                )
            }
            // Replaces the whole list, so rows from the previous sort order do not remain.
            mAdapter.setList(it.list)
            // An empty result shows the empty placeholder with a transparent background. A
            // non-empty result shows the end-of-list footer instead.
            if (it.list.isEmpty()) {
                mAdapter.setEmptyView(ViewUtils.layoutId2View(R.layout.item_def_empty).apply {
                    setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                })
            } else {
                mAdapter.setFooterView(ViewUtils.layoutId2View(R.layout.layout_ranking_not_more_item))
            }
        }
    }

    /**
     * 隐藏第三个顶部item
     */
    private fun hideThirdHeader() {
        // Only purType 3 hides the third cell and its indicator. Other types leave the layout as
        // it is.
        if (purType == 3) {
            findViewById<AppCompatTextView>(R.id.headStoreThird).visibility = View.GONE
            findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility = View.GONE
        }
    }

    /**
     * 初始化数据
     */
    private fun readIntentExtras() {
        // When there are no extras at all, every field keeps its default: proId 0, purType 0 and
        // officeId null.
        intent.extras?.run {
            proId = getInt("_pro_id", 0)
            purType = getInt("pur_type")
            // Example: a missing value reads as -1 and becomes null, while 5 stays 5.
            officeId = getInt("office_id", -1).takeIf { it > 0 }
        }
    }

    /**
     * 加载数据
     */
    private fun loadRanking(sortType: Int) {
        // Without a view model, no loading indicator is shown and no request is sent.
        getViewModel()?.run {
            // Shown here and dismissed by the reset-event observer once a result or null arrives.
            loading?.showWithDelay()
            fetchRanking(proId, sortType, officeId)
        }
    }

    private fun updateHeaderStats(
        userNum: Int,
        purNum: Int,
        purAllottedNum: Int,
        purCompletedNum: Int,
        completedNum: Int
    ) {
        // Negative inputs are treated as "no value" and leave the cached total unchanged.
        if (userNum >= 0) this.userNum = userNum
        if (purNum >= 0) this.purNum = purNum
        if (purAllottedNum >= 0) this.purAllottedNum = purAllottedNum
        if (purCompletedNum >= 0) this.purCompletedNum = purCompletedNum
        if (completedNum >= 0) this.completedNum = completedNum
        // The cached totals are already updated at this point. Without a view model, only the
        // header redraw is skipped.
        val viewModel = getViewModel() ?: return
        // The first cell shows the user count above a "people" label and takes no part in sorting.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreOne))
            .appendLine(StringUtils.getString(R.string.office_rank_user_format, this.userNum))
            .setForegroundColor(ColorUtils.getColor(R.color.ppe))
            .setFontSize(10, true)
            .append(StringUtils.getString(R.string.people))
            .setForegroundColor(ColorUtils.getColor(R.color.ppe))
            .setFontSize(12, true)
            .create()
        // Uses the same type 4 / type 1 choice as the second header's click handler.
        val isSelectedSecond = if (purType == 3) viewModel.isSortSelected(4) else viewModel.isSortSelected(1)
        // Each sort cell puts a number line above a label. The label turns orange and is followed
        // by a down-arrow image while its sort is active.
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreSecond))
            .appendLine(
                StringUtils.getString(
                    if (purType == 3) R.string.comm_format_complete_num else R.string.comm_format_inventory,
                    if (purType == 3) this.completedNum else this.purNum
                )
            )
            .setForegroundColor(ColorUtils.getColor(R.color.ppe))
            .setFontSize(10, true)
            .append(
                StringUtils.getString(
                    R.string.comm_format_sort,
                    StringUtils.getString(if (purType == 3) R.string.completed_num else R.string.count, "")
                )
            )
            .setForegroundColor(if (isSelectedSecond) ColorUtils.getColor(R.color.color_orange) else ColorUtils.getColor(R.color.ppe))
            .setFontSize(12, true)
            .appendImage(R.mipmap.icon_select_down_org, 2)
            .create()
        // INVISIBLE rather than GONE, so the indicator keeps its space and the header does not
        // shift when the selection changes.
        findViewById<AppCompatImageView>(R.id.headerSelectSecond).visibility =
            if (isSelectedSecond) View.VISIBLE else View.INVISIBLE
        // The third header maps to sort type 2 and shows pur_allotted_num.
        val isSelectedThird = viewModel.isSortSelected(2)
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreThird))
            .appendLine(StringUtils.getString(R.string.comm_format_inventory, this.purAllottedNum))
            .setForegroundColor(ColorUtils.getColor(R.color.ppe))
            .setFontSize(10, true)
            .append(
                StringUtils.getString(
                    R.string.comm_format_sort,
                    StringUtils.getString(R.string.allocated_quantity)
                )
            )
            .setForegroundColor(if (isSelectedThird) ColorUtils.getColor(R.color.color_orange) else ColorUtils.getColor(R.color.ppe))
            .setFontSize(12, true)
            .appendImage(R.mipmap.icon_select_down_org, 2)
            .create()
        findViewById<AppCompatImageView>(R.id.headerSelectThird).visibility =
            if (isSelectedThird) View.VISIBLE else View.INVISIBLE
        // The fourth header maps to sort type 3. Its label text depends on purType, but its number
        // is always pur_completed_num.
        val isSelectedFourth = viewModel.isSortSelected(3)
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreFourth))
            .appendLine(StringUtils.getString(R.string.comm_format_inventory, this.purCompletedNum))
            .setForegroundColor(ColorUtils.getColor(R.color.ppe))
            .setFontSize(10, true)
            .append(
                StringUtils.getString(
                    R.string.comm_format_sort,
                    StringUtils.getString(if (purType == 3) R.string.render_num else R.string.pur_num)
                )
            )
            .setForegroundColor(if (isSelectedFourth) ColorUtils.getColor(R.color.color_orange) else ColorUtils.getColor(R.color.ppe))
            .setFontSize(12, true)
            .appendImage(R.mipmap.icon_select_down_org, 2)
            .create()
        findViewById<AppCompatImageView>(R.id.headerSelectFourth).visibility =
            if (isSelectedFourth) View.VISIBLE else View.INVISIBLE
    }

    override fun onBack(v: View) {
        // The action bar's back button just closes the screen.
        finish()
    }
}
