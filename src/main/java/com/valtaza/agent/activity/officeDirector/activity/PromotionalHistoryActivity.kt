/*
 * Shows promotions as a vertical timeline, one row per Promotional, styled by its status. initData
 * sets the back button on the action bar, builds the row adapter and attaches it to the
 * RecyclerView. loadData2 then observes the view model's historyEvent and passes each list it
 * emits to that adapter. The adapter field is lateinit, so initData must run before the observer
 * first delivers a list.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.view.View
import androidx.appcompat.widget.AppCompatTextView
import androidx.lifecycle.Observer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseActivity
import com.valtaza.agent.view.TimelineView
import com.valtaza.base.view.SimpleActionBar
import sales.Promotional
import sales.PromotionStatus

class PromotionalHistoryActivity : AbBaseActivity<PromotionalHistoryViewModel>(), SimpleActionBar.SimpleActionBarBackListener {

    /**
     * Each historyEvent emission replaces the adapter's data through setList, so the rows always
     * match the latest list.
     */
    private lateinit var mAdapterPromotionalHistory: BaseQuickAdapter<Promotional, BaseViewHolder>

    override fun getLayoutId(): Int = R.layout.activity_promotional_history

    override fun initData() {
        super.initData()

        findViewById<SimpleActionBar>(R.id.promotionalHistorySimpleActionBar)
                .setSimpleActionBarListener(this)

        findViewById<AppCompatTextView>(R.id.promotionalCardName)
                .clickWithTrigger { }


        // getItemViewType is overridden so that each row's view type comes from
        // TimelineView.getTimeLineViewType and not from the adapter's default single type.
        mAdapterPromotionalHistory = object : BaseQuickAdapter<Promotional, BaseViewHolder>(R.layout.list_item_promotional) {
            override fun convert(holder: BaseViewHolder, item: Promotional) {
                // Colors and the image are reset on every bind because RecyclerView reuses
                // holders. Without this, a row that last showed a COMPLETED item would keep its
                // gray texts and gray image when it is rebound to an INACTIVE or ACTIVE item.
                holder.setTextColor(R.id.promotionalTime, ColorUtils.getColor(R.color.black))
                holder.setTextColor(R.id.promotionalTimeFormat, ColorUtils.getColor(R.color.gray_666666))
                holder.setTextColor(R.id.listItemPromotionalStatus, ColorUtils.getColor(R.color.black))
                holder.setTextColor(R.id.promotionalPercentageValue, ColorUtils.getColor(R.color.black))
                holder.setImageResource(R.id.promotionalImage, R.mipmap.bg_default)

                val timelineView = holder.getView<TimelineView>(R.id.timeLineListItemPromotionalTimelineView)

                // The item's position is looked up again and turned into a view type, so the
                // timeline lines get the same type that getItemViewType gave this row.
                timelineView.setStartLineColor(ColorUtils.getColor(R.color.gray_D4D4D4), this.getItemViewType(getItemPosition(item)))
                timelineView.setEndLineColor(ColorUtils.getColor(R.color.gray_D4D4D4), this.getItemViewType(getItemPosition(item)))
                // The status sets the status text, its color and the marker. COMPLETED also grays
                // all four texts and swaps in the gray image. Any status not listed only gets the
                // not-started marker.
                when (item.status) {
                    PromotionStatus.INACTIVE -> {
                        holder.setText(R.id.listItemPromotionalStatus, StringUtils.getString(R.string.text_not_started))
                        holder.setTextColor(R.id.listItemPromotionalStatus, ColorUtils.getColor(R.color.color_e3001b))

                        timelineView.setMarker(ResourceUtils.getDrawable(R.drawable.bg_red_not_started))
                    }
                    PromotionStatus.ACTIVE -> {
                        holder.setText(R.id.listItemPromotionalStatus, StringUtils.getString(R.string.text_in_progress))
                        holder.setTextColor(R.id.listItemPromotionalStatus, ColorUtils.getColor(R.color.gray_D4D4D4))

                        timelineView.setMarker(ResourceUtils.getDrawable(R.drawable.bg_green_in_promotion))
                    }
                    PromotionStatus.COMPLETED -> {
                        holder.setTextColor(R.id.promotionalTime, ColorUtils.getColor(R.color.gray_999999))
                        holder.setTextColor(R.id.promotionalTimeFormat, ColorUtils.getColor(R.color.gray_999999))
                        holder.setTextColor(R.id.listItemPromotionalStatus, ColorUtils.getColor(R.color.gray_999999))
                        holder.setTextColor(R.id.promotionalPercentageValue, ColorUtils.getColor(R.color.gray_999999))
                        holder.setImageResource(R.id.promotionalImage, R.mipmap.bg_default_gray)

                        holder.setText(R.id.listItemPromotionalStatus, StringUtils.getString(R.string.text_finished))
                        holder.setTextColor(R.id.listItemPromotionalStatus, ColorUtils.getColor(R.color.gray_999999))

                        timelineView.setMarker(ResourceUtils.getDrawable(R.drawable.bg_gray_finished))
                    }
                    else -> {
                        timelineView.setMarker(ResourceUtils.getDrawable(R.drawable.bg_red_not_started))
                    }
                }

                // Name, time range and percentage are the same for every status, so they are set
                // after the status switch.
                holder.setText(R.id.promotionalTime, item.name)
                holder.setText(R.id.promotionalTimeFormat, item.timeFormat)
                holder.setText(R.id.promotionalPercentageValue, StringUtils.getString(R.string.value_percentage, item.percentage))
            }

            override fun getItemViewType(position: Int): Int {
                // itemCount is read at call time, so the type for a given position can change when
                // rows are added or removed.
                return TimelineView.getTimeLineViewType(position, itemCount)
            }
        }
        // A LinearLayoutManager is vertical by default, so the rows stack one after another and
        // the timeline segments follow each other down the list.
        findViewById<RecyclerView>(R.id.timeLineRecyclerView).apply {
            layoutManager = LinearLayoutManager(context)
            adapter = this@PromotionalHistoryActivity.mAdapterPromotionalHistory
        }
    }

    override fun loadData2() {
        super.loadData2()

        // If getViewModel returns null, nothing is observed and the list stays empty. The observer
        // is bound to this activity's lifecycle. historyEvent already holds a value when the view
        // model is created, so the list arrives as soon as the activity is at least started.
        getViewModel()?.let {
            it.historyEvent.observe(this, Observer { promotionalList ->
                mAdapterPromotionalHistory.setList(promotionalList)
            })
        }
    }


    /**
     * Called by the SimpleActionBar back control registered in initData, and closes this screen.
     */
    override fun onBack(view: View) {
        this.finish()
    }

    companion object
}
