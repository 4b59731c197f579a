/*
 * Shows a ranked list of stores for the project given in the fragment arguments, with tappable
 * column headers that each ask RankingOfStoreViewModel for a different sort code. Arguments are
 * read in beforeInit, the first request goes out in onFirstVisible, and header taps or
 * pull-to-refresh go through requestRanking, which shows a loading indicator and starts the load.
 * Results arrive through the rankingEvent observer set up in loadData; it stops the refresh and
 * loading indicators, redraws the headers and hands the list to the adapter. When pur_type is 3,
 * sort code 4 takes the place of 1, the third column is hidden and rows show a completed count
 * instead of a rate.
 */
package com.valtaza.agent.activity.kpi.fragment

import android.view.View
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import app.util.formatNumber
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.viewModel.RankingOfStoreViewModel
import com.valtaza.agent.base.AbBaseFragment
import com.valtaza.agent.modules.StoreRanking
import com.valtaza.agent.utils.PrefsCache
import kotlinx.android.synthetic.main.ranking_store_general_layout_fragment.*

class RankingOfStoreFragment:
    AbBaseFragment<RankingOfStoreViewModel>() {

    // Project id from the "_pro_id" argument, 0 when absent; sent with every ranking request.
    private var proId = 0
    // Id of the logged-in user from PrefsCache, or -1 when there is no login bean or user info.
    private var userId = 0
    // Value of the "pur_type" argument; 3 selects the alternate column set, and any other value,
    // including the 0 default, uses sort codes 1, 2 and 3.
    private var purType = 0

    // Assigned in initView; if the rankingEvent observer fires before that, reading it throws
    // UninitializedPropertyAccessException.
    private lateinit var adapter:BaseQuickAdapter<StoreRanking, BaseViewHolder>

    // Count shown in the first header; starts at -1 and is replaced by each non-negative value
    // refreshHeaders receives.
    private var myRank: Int = -1

    // With no arguments bundle both fields keep their 0 defaults, which means the non-3 column
    // set.
    private fun readArguments() {
        arguments?.let {
            proId = it.getInt("_pro_id", 0)
            purType = it.getInt("pur_type")
        }
    }

    // purType has to be set here, before initView, because hideThirdHeader and the click handlers
    // read it.
    override fun beforeInit() {
        super.beforeInit()
        (PrefsCache.getLoginBean()?.user_info?.id ?: -1).also { userId = it }
        readArguments()
    }

    override fun getLayoutId(): Int =
        R.layout.ranking_store_general_layout_fragment

    override fun onFirstVisible() {
        // Initial order is code 4 under pur_type 3, otherwise code 2, the code behind the third
        // header.
        requestRanking(if (purType == 3) 4 else 2)
    }

    override fun initView() {
        super.initView()

        // With pur_type 3 the third header and its indicator are removed from layout, so code 2
        // can't be chosen by tapping.
        hideThirdHeader()

        // Maps to the same code that the row binding and refreshHeaders test when colouring the
        // second column: 4 under pur_type 3, 1 otherwise.
        headStoreSecond.onRxClick {
            if (purType == 3) {
                requestRanking(4)
            } else {
                requestRanking(1)
            }
        }

        // Only reachable when pur_type is not 3, since the header is GONE otherwise.
        headStoreThird.onRxClick {
            requestRanking(2)
        }

        // The fourth header uses code 3 in both modes.
        headStoreFourth.onRxClick {
            requestRanking(3)
        }

        // Reload with the current sort type
        smartRefreshLayout.setOnRefreshListener {
            // Code 2 is used when no sort type can be read from the view model.
            requestRanking(viewModel?.sortType ?: 2)
        }

        // Row binding reads the view model's current sort code, so the column matching the active
        // sort is coloured on each bind.
        adapter = object : BaseQuickAdapter<StoreRanking, BaseViewHolder>(R.layout.item_store_ranking) {
            override fun convert(holder: BaseViewHolder, item: StoreRanking) {
                // The top description is hidden on every row.
                holder.setVisible(R.id.storeTopDesc, false)
                // Index in the adapter's data list; drives the stripe colour, the medal images and
                // the rank number.
                val position = getItemPosition(item)

                // Even rows are white and odd rows use color_FAFAFA, so position 0 is white and
                // position 1 is tinted.
                holder.setBackgroundColor(
                    R.id.rootLayout,
                    ColorUtils.getColor(if (position % 2 == 0) R.color.white else R.color.color_FAFAFA)
                )

                // Falls back to the launcher icon when the picture fails to load.
                Glide.with(this@RankingOfStoreFragment).load(item.picture)
                    .error(R.mipmap.ic_launcher)
                    .into(holder.getView<ImageView>(R.id.item_icon))

                // Both views are set on every bind so a recycled holder never keeps the previous
                // row's state; exactly one of them is visible.
                holder.setVisible(R.id.img_rank_top_card, position <= 2)
                holder.setVisible(R.id.txt_rank_down_card, position > 2)

                when {
                    position <= 2 -> {
                        when (position) {
                            0 -> holder.setImageResource(
                                R.id.img_rank_top_card,
                                R.mipmap.top1
                            )
                            1 -> holder.setImageResource(
                                R.id.img_rank_top_card,
                                R.mipmap.top2
                            )
                            2 -> holder.setImageResource(
                                R.id.img_rank_top_card,
                                R.mipmap.top3
                            )
                            else -> {
                            }
                        }
                    }
                    else -> {
                        // Rank is 1-based: position 3 shows "4".
                        holder.setText(
                            R.id.txt_rank_down_card,
                            "${position + 1}"
                        )
                    }
                }
                holder.setText(R.id.item_title, item.shop_name)

                // Under pur_type 3 the main metric is the formatted completed_num, blue while code
                // 4 is active; otherwise it is pur_rate run through parsePercent and shown with
                // one decimal, red while code 1 is active.
                if (purType == 3) {
                    val highlight = viewModel?.isSortType(4) ?: false
                    holder.setText(R.id.zmytText,
                        item.completed_num.toString().formatNumber()
                    ).setTextColor(
                        R.id.zmytText,
                        if (highlight) ColorUtils.getColor(R.color.blue)
                        else ColorUtils.getColor(R.color.txtDarkText)
                    )
                } else {
                    val highlight = viewModel?.isSortType(1) ?: false
                    holder.setText(
                        R.id.zmytText,
                        StringUtils.getString(
                            R.string.percentage_completion_rate,
                            "%.1f".format(viewModel?.parsePercent(item.pur_rate))
                        )
                    ).setTextColor(
                        R.id.zmytText,
                        if (highlight) ColorUtils.getColor(R.color.red)
                        else ColorUtils.getColor(R.color.txtDarkText)
                    )
                }

                if (purType == 3) {
                    // Second metric is hidden in this mode; the else branch re-shows it explicitly
                    // so recycled views are restored.
                    holder.setGone(R.id.tj_item_text_2, true)
                } else {
                    holder.setGone(R.id.tj_item_text_2, false)
                    val highlight = viewModel?.isSortType(2) ?: false
                    // A dis_need_num of zero or less shows a dash; for example completed 3 and
                    // need 5 fill the string with 3 and 5.
                    holder.setText(
                        R.id.tj_item_text_2,
                        if (item.dis_need_num <= 0) "—"
                        else StringUtils.getString(
                            R.string.customers_opened_table,
                            item.dis_completed_num,
                            item.dis_need_num
                        )
                    ).setTextColor(
                        R.id.tj_item_text_2,
                        if (highlight) ColorUtils.getColor(R.color.red)
                        else ColorUtils.getColor(R.color.txtDarkText)
                    )
                }

                // Awarded count turns red while code 3, the fourth header's code, is active.
                val pur = viewModel?.isSortType(3) ?: false
                holder.setText(
                    R.id.storeZbxText,
                    StringUtils.getString(
                        R.string.sellOutAccompanying,
                        item.awarded_num.toString().formatNumber()
                    )
                ).setTextColor(
                    R.id.storeZbxText,
                    if (pur) ColorUtils.getColor(R.color.red)
                    else ColorUtils.getColor(R.color.txtDarkText)
                )

            }
        }
        // Vertical list bound to the adapter built above.
        rw_ranking_list.let { listView ->
            listView.layoutManager = LinearLayoutManager(listView.context)
            listView.adapter = adapter
        }
    }

    override fun loadData() {
        super.loadData()
        // Observer is tied to the fragment's lifecycle.
        viewModel?.rankingEvent?.observe(this, {
            // Both indicators are stopped whether or not a list came back.
            smartRefreshLayout.finishRefresh()
            loading?.dismissWithDelay()
            val list = it.list
            if (list != null) {
                // The list size is passed as the count shown in the first header.
                refreshHeaders(list.size)
                adapter.setList(list)
                // An empty list gets an empty view with a transparent background; a non-empty one
                // gets the item_ranking_down footer.
                if (list.isEmpty()) {
                    val view = ViewUtils.layoutId2View(R.layout.store_general_view_empty).apply {
                        setBackgroundColor(ColorUtils.getColor(R.color.transparent))
                    }
                    adapter.setEmptyView(view)
                } else {
                    val view = ViewUtils.layoutId2View(R.layout.item_ranking_down)
                    adapter.setFooterView(view)
                }
            } else {
                // A null list only sets the empty view; the adapter's data and the headers are
                // left as they were.
                adapter.setEmptyView(R.layout.store_general_view_empty)
            }
        })
    }

    private fun hideThirdHeader() {
        if (purType == 3) {
            headStoreThird.visibility = View.GONE
            headerSelectThird.visibility = View.GONE
        }
    }

    // When viewModel is null nothing happens, not even the loading indicator; otherwise the
    // indicator is dismissed later by the rankingEvent observer.
    private fun requestRanking(type: Int) {
        viewModel?.let {
            loading?.showWithDelay()
            viewModel?.loadRanking(proId, type)
        }
    }

    // Receives the size of the returned list from the observer.
    private fun refreshHeaders(userNum: Int) {
        // Negative values keep the previous count, so -1 stays until a real value arrives.
        if (userNum >= 0) {
            myRank = userNum
        }
        // First header is two lines: moreHeaderText filled with myRank at 10 dp, then
        // current_ranking at 12 dp.
        viewModel?.let { model ->
            SpanUtils.with(headStoreOne)
                .appendLine(
                    StringUtils.getString(
                        R.string.moreHeaderText,
                        myRank
                    ))
                .setForegroundColor(ColorUtils.getColor(R.color.txtBlackText))
                .setFontSize(10, true)
                .append(StringUtils.getString(R.string.current_ranking))
                .setForegroundColor(ColorUtils.getColor(R.color.txtBlackText))
                .setFontSize(12, true)
                .create()


            // Same code mapping as the second header's click handler.
            val secondSorted = if (purType == 3) {
                model.isSortType(4)
            } else model.isSortType(1)

            // Label is m_provider under pur_type 3, otherwise taxa_de_conclusion, coloured redMain
            // while its sort is active and followed by a triangle image.
            SpanUtils.with(headStoreSecond)
                .appendLine("")
                .setForegroundColor(ColorUtils.getColor(R.color.txtBlackText))
                .setFontSize(10, true)
                .append(StringUtils.getString(
                    R.string.SortingText,
                    if (purType == 3) StringUtils.getString(R.string.m_provider)
                    else StringUtils.getString(R.string.taxa_de_conclusion)
                ))
                .setForegroundColor(
                    if (secondSorted) ColorUtils.getColor(R.color.redMain)
                    else ColorUtils.getColor(R.color.txtBlackText)
                )
                .setFontSize(12, true)
                .appendImage(R.mipmap.bottom_sanjiao, SpanUtils.ALIGN_CENTER)
                .create()

            // INVISIBLE rather than GONE keeps the indicator's space so the header row does not
            // shift between sorts.
            headerSelectSecond.visibility = if (secondSorted) View.VISIBLE else View.INVISIBLE

            val thirdSorted = model.isSortType(2)

            SpanUtils.with(headStoreThird)
                .appendLine("")
                .setForegroundColor(ColorUtils.getColor(R.color.txtBlackText))
                .setFontSize(10, true)
                .append(StringUtils.getString(R.string.SortingText, StringUtils.getString(R.string.VisittRate)))
                .setForegroundColor(
                    if (thirdSorted) ColorUtils.getColor(R.color.redMain)
                    else ColorUtils.getColor(R.color.txtBlackText)
                )
                .setFontSize(12, true)
                .appendImage(R.mipmap.bottom_sanjiao, SpanUtils.ALIGN_CENTER)
                .create()

            // Stays GONE under pur_type 3, matching hideThirdHeader, because this runs again on
            // every result.
            headerSelectThird.visibility = if (purType == 3) View.GONE else if (thirdSorted) View.VISIBLE else View.INVISIBLE

            val fourthSorted = model.isSortType(3)
            SpanUtils.with(headStoreFourth)
                .appendLine("")
                .setForegroundColor(ColorUtils.getColor(R.color.txtBlackText))
                .setFontSize(10, true)
                .append(StringUtils.getString(R.string.SortingText, StringUtils.getString(R.string.DisqutRate)))
                .setForegroundColor(
                    if (fourthSorted) ColorUtils.getColor(R.color.redMain)
                    else ColorUtils.getColor(R.color.txtBlackText)
                )
                .setFontSize(12, true)
                .appendImage(R.mipmap.bottom_sanjiao, SpanUtils.ALIGN_CENTER)
                .create()

            // Fourth indicator follows code 3 in both modes.
            headerSelectFourth.visibility = if (fourthSorted) View.VISIBLE else View.INVISIBLE

        }
    }
}
