/*
 * Shows a ranking list whose title and header depend on an integer type taken from the launching
 * intent. preInit reads the type. initView2 sets the title, fills the four header cells for type
 * 1, registers the back listener, builds the row adapter and attaches it. loadData2 then observes
 * rankingEvent and passes each list to the adapter. Rows are ranked only by their index in the
 * list: the first three get medal images and later rows get a numeric rank. Completion rates above
 * 100 are drawn in red.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.text.Layout
import android.view.View
import android.widget.ImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.SpanUtils
import com.blankj.utilcode.util.StringUtils
import com.bumptech.glide.Glide
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.base.view.SimpleActionBar
import sales.SalesmanRankingDetails

class RankingDetailsActivity : AbBaseActivity<RankingDetailsViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * -1 means no type was given. preInit sets it from the "_ranking_type" extra, and missing
     * extras leave it at -1. initView2 reads it, so it must be set before initView2 runs.
     */
    private var RankingType = -1

    /**
     * This is lateinit and assigned in initView2, so the observer in loadData2 must not deliver a
     * list before initView2 has run.
     */
    private lateinit var mAdapterRanking: BaseQuickAdapter<SalesmanRankingDetails, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.activity_ranking_details

    override fun initView2() {
        super.initView2()
        // Type 1 sets the salesman title and fills the header stats. Type 2 only sets the store
        // title and leaves the header cells as the layout defines them. Any other value, including
        // the default -1, only logs and keeps the layout's title.
        when (RankingType) {
            1 -> {
                setupHeaderStats()
            }
            2 -> {
                findViewById<SimpleActionBar>(R.id.rankingDetailsSimpleActionBar)
                    .setTextTitle(StringUtils.getString(R.string.store_promotion_ranking_title))
            }
            else -> {
                LogUtils.d("initData: 未知类型")
            }
        }

        // The back listener is registered after the switch, for every type, so the back control
        // still finishes the activity when the type is unknown.
        findViewById<SimpleActionBar>(R.id.rankingDetailsSimpleActionBar)
                .setSimpleActionBarListener(this)

        mAdapterRanking = object :
                BaseQuickAdapter<SalesmanRankingDetails, BaseViewHolder>(R.layout.item_simple_ranking) {
            override fun convert(holder: BaseViewHolder, item: SalesmanRankingDetails) {
                // getItemPosition finds this item's index in the adapter's data. The stripe color,
                // the medal and the rank number are all derived from that index.
                val position = getItemPosition(item)
                // Even indexes get white and odd indexes get light gray. For example, index 0 is
                // white, 1 is gray and 2 is white again.
                holder.setBackgroundColor(
                        R.id.rootLayout,
                        ColorUtils.getColor(if (position % 2 == 0) R.color.white else R.color.gray_f5f6f8)
                )
                // Glide is tied to this activity's lifecycle, so pending loads stop when the
                // activity is destroyed. item.icon is a string, such as the resource URI that the
                // view model builds.
                Glide.with(this@RankingDetailsActivity)
                        .load(item.icon)
                        .into(holder.getView<ImageView>(R.id.itemRankingListImageSignMerchant))
                // Both visibilities are set on every bind, so a recycled holder never shows the
                // medal and the numeric rank together. Indexes 0 to 2 show only the image, and 3
                // and above show only the text.
                holder.setVisible(R.id.itemRankingListImageSign, position <= 2)
                holder.setVisible(R.id.itemRankingListTextSign, position > 2)
                when (position) {
                    0 -> {
                        holder.setImageResource(R.id.itemRankingListImageSign, R.mipmap.icon_top_ranking_1)
                    }
                    1 -> {
                        holder.setImageResource(R.id.itemRankingListImageSign, R.mipmap.icon_top_ranking_2)
                    }
                    2 -> {
                        holder.setImageResource(R.id.itemRankingListImageSign, R.mipmap.icon_top_ranking_3)
                    }
                    else -> {
                        if (position > 2) {
                            // The index is zero-based, so index 3 displays rank 4 and index 13
                            // displays rank 14.
                            holder.setText(R.id.itemRankingListTextSign, (position + 1).toString())
                        }
                    }
                }
                holder.setText(R.id.ItemRankingListName, item.name)

                holder .setText(
                        R.id.ItemRankingListValueAllotmentTargets,
                        StringUtils.getString(R.string.value_cases, item.allocationIndex)
                )
                holder.setText(
                        R.id.ItemRankingListValueOrder,
                        StringUtils.getString(R.string.value_cases, item.order)
                )
                // orderRate is turned into text with Float.toString before it is inserted into the
                // value_percentage format, so 123.3f becomes "123.3".
                holder.setText(
                        R.id.ItemRankingListCompletionRateOrder,
                        StringUtils.getString(R.string.value_percentage, item.orderRate.toString())
                )
                // A rate strictly above 100 is red, and 100 or below is gray: 123.3 is red and
                // 100.0 is gray. The color is set on every bind, so a recycled row never keeps a
                // stale red.
                holder.setTextColor(
                        R.id.ItemRankingListCompletionRateOrder,
                        if (item.orderRate > 100.0f) ColorUtils.getColor(R.color.color_e3001b) else ColorUtils.getColor(R.color.gray_666666)
                )
                holder.setText(
                        R.id.ItemRankingListValueInRow,
                        StringUtils.getString(R.string.cases, item.inRow)
                )
                holder.setText(
                        R.id.ItemRankingListCompletionRateInRow,
                        StringUtils.getString(R.string.value_percentage, item.inRowRate.toString())
                )
                // This applies the same above-100 rule to inRowRate, independently of the order
                // rate, so one row can show one rate in red and the other in gray.
                holder.setTextColor(
                        R.id.ItemRankingListCompletionRateInRow,
                        if (item.inRowRate > 100.0f) ColorUtils.getColor(R.color.color_e3001b) else ColorUtils.getColor(R.color.gray_666666)
                )
            }
        }


        findViewById<RecyclerView>(R.id.rankingRecyclerView).apply {
            layoutManager = LinearLayoutManager(this@RankingDetailsActivity)
            adapter = this@RankingDetailsActivity.mAdapterRanking
        }
    }

    /**
     * Extras may be absent. In that case RankingType stays -1 and initView2 takes its logging
     * branch.
     */
    override fun preInit() {
        super.preInit()
        intent.extras?.let {
            RankingType = it.getInt("_ranking_type", -1)
        }
    }

    override fun loadData2() {
        super.loadData2()
        // Nothing is observed when getViewModel returns null. rankingEvent has a value from
        // construction, so the list arrives once the activity is at least started. Each emission
        // replaces the whole adapter data through setList.
        getViewModel()?.let {
            it.rankingEvent.observe(this, Observer { rankingList ->
                mAdapterRanking.setList(rankingList)
            })
        }
    }


    /**
     * This is reached only for type 1. Each of the four header TextViews gets a two-line span: a
     * value line at 10sp, then a label line at 12sp, both centered. create() applies the span to
     * its view. The second cell's value line is empty. The third cell colors its value dark gray
     * and its label red, while the other cells do the reverse shading.
     */
    private fun setupHeaderStats() {
        findViewById<SimpleActionBar>(R.id.rankingDetailsSimpleActionBar)
            .setTextTitle(StringUtils.getString(R.string.salesman_promotion_ranking_title))

        // 第一个单元
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreOne))
            .appendLine("150人")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_666666))
                .setFontSize(10, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .append("业务员")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_333333))
                .setFontSize(12, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .create()
        // 第二个单元
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreSecond))
            .appendLine("")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_666666))
                .setFontSize(10, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .append("分配指标")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_333333))
                .setFontSize(12, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .create()
        // 第三个单元
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreThird))
            .appendLine("2600箱")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_333333))
                .setFontSize(10, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .append("完成进货")
                .setForegroundColor(ColorUtils.getColor(R.color.red_ec3939))
                .setFontSize(12, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .create()
        // 第四个单元
        SpanUtils.with(findViewById<AppCompatTextView>(R.id.headStoreFourth))
            .appendLine("50套")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_666666))
                .setFontSize(10, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .append("完成陈列")
                .setForegroundColor(ColorUtils.getColor(R.color.gray_333333))
                .setFontSize(12, true)
                .setHorizontalAlign(Layout.Alignment.ALIGN_CENTER)
            .create()
    }

    /**
     * Called by the back control registered in initView2, and closes the activity.
     */
    override fun onBack(view: View) {
        this.finish()
    }
}
