/*
 * Shows a monthly statistics screen with three circular progress indicators for allocation figures
 * and two ranked lists, one of salespeople and one of stores. initView2 builds both list adapters,
 * their footers and the store header, and attaches them to their RecyclerViews. loadData2 then
 * observes the view model's LiveData and fills those views, so the adapters and header must
 * already exist when the observers fire. Both lists use the same row layout and ranking rules: the
 * first three rows show medal images and later rows show their rank number. Each footer opens
 * RankingDetailsActivity with a ranking type that tells which list it came from.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.text.Layout
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.constraintlayout.widget.ConstraintLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ViewUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.view.CircularSeekBar
import com.valtaza.base.view.SimpleActionBar
import sales.Ranking

class MonthStatisticsActivity : AbBaseActivity<MonthStatisticsViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Stays null until initView2 assigns it; the observers in loadData2 reach it only through safe
     * calls.
     */
    var salespersonAdapter: BaseQuickAdapter<Ranking, BaseViewHolder>? = null
    var storeAdapter: BaseQuickAdapter<Ranking, BaseViewHolder>? = null
    /**
     * Kept as a field because the storeRanking observer rewrites this header's four text views
     * each time new data arrives.
     */
    var storeHeaderView: View? = null

    override fun getLayoutId(): Int {
        return R.layout.activity_month_statistics
    }

    /**
     * Builds both adapters, footers and the store header once, before loadData2 starts feeding
     * data into them.
     */
    override fun initView2() {
        super.initView2()
        // Routes the action bar's back button to onBack, which finishes the activity.
        findViewById<SimpleActionBar>(R.id.monthStatisticsSimpleActionBar).setSimpleActionBarListener(this)
        findViewById<ConstraintLayout>(R.id.activityItemLayout).onRxClick { }
        salespersonAdapter = object : BaseQuickAdapter<Ranking, BaseViewHolder>(R.layout.item_ranking) {
            override fun convert(holder: BaseViewHolder, item: Ranking) {
                // The item's index in the adapter's list drives the stripe color, the medal choice
                // and the rank text below.
                val position = getItemPosition(item)
                // Rows alternate colors: even positions are white and odd positions use the light
                // gray color resource.
                holder.setBackgroundColor(R.id.itemRankingLayout, if (position % 2 == 0) {
                    Color.WHITE
                } else {
                    ColorUtils.getColor(R.color.color_FAFAFA)
                })
                // Exactly one of the medal image and the rank text is visible: positions 0 to 2
                // show a medal and later positions show a number.
                holder.setVisible(R.id.itemRankingAvatarImageView, position <= 2)
                holder.setVisible(R.id.itemRankingTextView, position > 2)
                if (position <= 2) {
                    when (position) {
                        0 -> holder.setImageResource(R.id.itemRankingAvatarImageView, R.mipmap.icon_ranking_gold)
                        1 -> holder.setImageResource(R.id.itemRankingAvatarImageView, R.mipmap.icon_ranking_silver)
                        2 -> holder.setImageResource(R.id.itemRankingAvatarImageView, R.mipmap.icon_ranking_copper)
                    }
                } else {
                    // Ranks are one-based, so position 3 shows "4".
                    holder.setText(R.id.itemRankingTextView, (position + 1).toString())
                }
                holder.setText(R.id.itemRankingNameTextView, item.name)
                holder.setText(R.id.itemRankingValueNumberTextView, item.box)
                holder.setText(R.id.itemRankingValueDescriptionTextView, item.boxOther)
                // The percentage float is shown with a percent sign, for example 60.3 becomes
                // "60.3%".
                holder.setText(R.id.itemRankingValuePercentageTextView, "${item.percentage}%")
                // The comparison is strictly greater, so a value of exactly 100 keeps the progress
                // layout hidden.
                holder.getView<View>(R.id.itemRankingPercentageProgressLayout).visibility = if (item.percentage > 100f) View.VISIBLE else View.GONE
                // Glide ties the image load to this activity's lifecycle; the icon string can be a
                // resource URI, which is what the view model supplies.
                Glide.with(this@MonthStatisticsActivity).load(item.icon).into(holder.getView<ImageView>(R.id.itemRankingIconImageView))
            }
        }
        // Each list inflates its own footer because a single view can have only one parent.
        val salespersonRankingFooterView = ViewUtils.layoutId2View(R.layout.view_month_statistics_footer)
        salespersonRankingFooterView.onRxClick {
            val intent = Intent(this, RankingDetailsActivity::class.java)
            val bundle = Bundle()
            // The value 1 marks the salesperson list, and the store footer sends 2 under the same
            // key, so the details screen can tell the two apart.
            bundle.putInt("_ranking_type", 1)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // The footer is added before the adapter is attached to its RecyclerView.
        salespersonAdapter?.addFooterView(salespersonRankingFooterView)
        findViewById<RecyclerView>(R.id.salespersonRankingRecyclerView).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = salespersonAdapter
        }
        storeAdapter = object : BaseQuickAdapter<Ranking, BaseViewHolder>(R.layout.item_ranking) {
            override fun convert(holder: BaseViewHolder, item: Ranking) {
                val position = getItemPosition(item)
                // Store rows reveal the store-specific layout inside the shared row layout, which
                // the salesperson adapter never touches.
                holder.setVisible(R.id.itemRankingStoreLayout, true)
                holder.setBackgroundColor(R.id.itemRankingLayout, if (position % 2 == 0) {
                    Color.WHITE
                } else {
                    // Odd store rows use the same color resource as the store header background,
                    // so the header and stripes match.
                    ColorUtils.getColor(R.color.color_EFF9FF)
                })
                holder.setVisible(R.id.itemRankingAvatarImageView, position <= 2)
                holder.setVisible(R.id.itemRankingTextView, position > 2)
                if (position <= 2) {
                    when (position) {
                        0 -> holder.setImageResource(R.id.itemRankingAvatarImageView, R.mipmap.icon_ranking_gold)
                        1 -> holder.setImageResource(R.id.itemRankingAvatarImageView, R.mipmap.icon_ranking_silver)
                        2 -> holder.setImageResource(R.id.itemRankingAvatarImageView, R.mipmap.icon_ranking_copper)
                    }
                } else {
                    holder.setText(R.id.itemRankingTextView, (position + 1).toString())
                }
                holder.setText(R.id.itemRankingNameTextView, item.name)
                holder.setText(R.id.itemRankingValueNumberTextView, item.box)
                // Unlike the salesperson rows, the percentage goes into the description view and
                // boxOther into the percentage view.
                holder.setText(R.id.itemRankingValueDescriptionTextView, "${item.percentage}%")
                holder.setText(R.id.itemRankingValuePercentageTextView, item.boxOther)
                holder.getView<View>(R.id.itemRankingPercentageProgressLayout).visibility = if (item.percentage > 100f) View.VISIBLE else View.GONE
                Glide.with(this@MonthStatisticsActivity).load(item.icon).into(holder.getView<ImageView>(R.id.itemRankingIconImageView))
            }
        }
        // Inflated here and stored in the field so the storeRanking observer can fill it later.
        storeHeaderView = ViewUtils.layoutId2View(R.layout.view_store_ranking_header)
        val storeRankingFooterView = ViewUtils.layoutId2View(R.layout.view_month_statistics_footer)
        storeRankingFooterView.onRxClick {
            val intent = Intent(this, RankingDetailsActivity::class.java)
            val bundle = Bundle()
            bundle.putInt("_ranking_type", 2)
            intent.putExtras(bundle)
            startActivity(intent)
        }
        // The !! cannot fail because the field was assigned just above.
        storeHeaderView!!.let {
            it.setBackgroundColor(ColorUtils.getColor(R.color.color_EFF9FF))
            // These plain labels are the header's initial text; the storeRanking observer later
            // replaces each one with a two-line styled span.
            it.findViewById<AppCompatTextView>(R.id.textViewStoreCountTop).setText(R.string.store_count)
            it.findViewById<AppCompatTextView>(R.id.textViewStoreBoxCount).setText(R.string.store_box_count)
            it.findViewById<AppCompatTextView>(R.id.textViewStoreIndex).setText(R.string.store_index)
            it.findViewById<AppCompatTextView>(R.id.textViewStoreBox).setText(R.string.store_box)
        }
        storeAdapter?.let {
            // Index 0 puts the header above all ranking rows.
            it.addHeaderView(storeHeaderView!!, 0)
            it.addFooterView(storeRankingFooterView)
        }
        findViewById<RecyclerView>(R.id.storeRankingRecyclerView).also {
            it.layoutManager = LinearLayoutManager(it.context)
            it.adapter = storeAdapter
        }
    }

    override fun loadData2() {
        super.loadData2()
        // If viewModel is null, none of these observers are registered and the screen keeps its
        // initial state.
        viewModel?.allocationStats?.observe(this) {
            // Builds the figure as a bold, 14 sp, colored number followed by a 10 sp gray unit;
            // passing true to setFontSize makes the size sp.
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewAllocationIndexBox))
                    .append(it.box.toString())
                    .setBold()
                    .setFontSize(14, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_00BFAE))
                    .append(StringUtils.getString(R.string.box))
                    .setFontSize(10, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_919BAE))
                    .create()
            // Progress is the share of the total as a percentage, for example box 7550 of all
            // 10000 gives 75.5; a box of zero or less shows 0.
            findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexBox).setProgress(if (it.box > 0) {
                it.box.toFloat() / it.all.toFloat() * 100f
            } else {
                0f
            })
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewAllocationIndex))
                    .append(it.boxFinished.toString())
                    .setBold()
                    .setFontSize(14, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_00BFAE))
                    .append(StringUtils.getString(R.string.unit_box, ""))
                    .setFontSize(10, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_919BAE))
                    .create()
            // Uses the same rule as the first indicator, applied to boxFinished over the same
            // total.
            findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndex).setProgress(if (it.boxFinished > 0) {
                it.boxFinished.toFloat() / it.all.toFloat() * 100f
            } else {
                0f
            })
            // The percentage figure uses a red color resource from the network module, unlike the
            // teal used by the two box figures.
            SpanUtils.with(findViewById<AppCompatTextView>(R.id.textViewAllocationIndexPercentage))
                    .append(it.percentage.toString())
                    .setBold()
                    .setFontSize(14, true)
                    .setForegroundColor(ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b))
                    .append(StringUtils.getString(R.string.percentage_symbol))
                    .setFontSize(10, true)
                    .setForegroundColor(ColorUtils.getColor(R.color.color_919BAE))
                    .create()
            // The percentage is passed to the seek bar unchanged, so 37.89 shows as 37.89 on the
            // same scale as the computed percentages above.
            findViewById<CircularSeekBar>(R.id.circleProgressBarAllocationIndexPercentage).setProgress(it.percentage)
        }
        viewModel?.salespersonRanking?.observe(this) {
            // setList replaces the whole list on each emission instead of appending to it.
            salespersonAdapter?.setList(it)
        }
        viewModel?.storeRanking?.observe(this) {
            // On each emission, each header cell is rebuilt as a centered two-line span: a small
            // 10 sp literal value line above a larger 12 sp colored label.
            storeHeaderView?.let { headerView ->
                SpanUtils.with(headerView.findViewById<AppCompatTextView>(R.id.textViewStoreCountTop)).appendLine("5家")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_919BAE))
                        .setFontSize(10, true)
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(StringUtils.getString(R.string.store_count))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_00BFAE))
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .create()
                SpanUtils.with(headerView.findViewById<AppCompatTextView>(R.id.textViewStoreBoxCount)).appendLine("2600箱")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_919BAE))
                        .setFontSize(10, true)
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(StringUtils.getString(R.string.store_box_count))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_00BFAE))
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .create()
                // The index cell differs from the other three: its value line is teal and its
                // label is blue instead of teal.
                SpanUtils.with(headerView.findViewById<AppCompatTextView>(R.id.textViewStoreIndex)).appendLine("59%")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_00BFAE))
                        .setFontSize(10, true)
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(StringUtils.getString(R.string.store_index))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_1C84FF))
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .create()
                SpanUtils.with(headerView.findViewById<AppCompatTextView>(R.id.textViewStoreBox)).appendLine("2020箱")
                        .setForegroundColor(ColorUtils.getColor(R.color.color_919BAE))
                        .setFontSize(10, true)
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .append(StringUtils.getString(R.string.store_box))
                        .setFontSize(12, true)
                        .setForegroundColor(ColorUtils.getColor(R.color.color_00BFAE))
                        .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
                        .create()
            }
            // The header text is rewritten before the rows are replaced, so both update from the
            // same emission.
            storeAdapter?.setList(it)
        }
    }

    /**
     * Closes the screen when the action bar's back button is pressed.
     */
    override fun onBack(view: View) {
        finish()
    }
}
