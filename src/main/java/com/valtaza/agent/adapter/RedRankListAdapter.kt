/*
 * Binds ranking rows, each with a rank badge, an account column, an income column and one column
 * per KPI inside ll_title. convert rebuilds the KPI columns first, then colours the selected sort
 * column, sets the badge and sets the account name chosen by the condition. Column view ids come
 * from sortListIds, which setSortColumns fills, so it must run before rows with KPIs are bound.
 * scrollX, scrollViews and syncing are shared by all rows: scrolling one row moves every
 * registered row, and newly bound rows jump to the stored offset.
 */
package com.valtaza.agent.adapter

import android.graphics.drawable.Drawable
import android.view.LayoutInflater
import android.widget.LinearLayout
import android.widget.TextView
import androidx.appcompat.content.res.AppCompatResources
import app.util.CommonUtils
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.StringUtils
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.haibin.calendarview.R
import com.valtaza.agent.activity.agent.delAccount.data.REDRankListBean
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.CustomHorizontalScrollView

class RedRankListAdapter(curCondition: Int) :
    BaseQuickAdapter<REDRankListBean, BaseViewHolder>(R.layout.item_red_rank_child), LoadMoreModule {
    var syncing = false
    /**
     * The JVM name for this setter keeps it from clashing with the explicit setScrollX(Int)
     * function below, which would otherwise compile to the same signature.
     */
    @set:JvmName("scrollXValue")
    var scrollX = 0
    private var scrollListener: ((Int) -> Unit)? = null
    val scrollViews = ArrayList<CustomHorizontalScrollView>()
    /**
     * View id of the highlighted sort column. It starts on income and changes only through
     * setSelectedSortId.
     */
    private var selectedSortId = R.id.tv_income

    /**
     * Column view ids in display order: index 0 is always tv_income, and index i+1 belongs to the
     * KPI at index i.
     */
    private val sortListIds = arrayListOf(R.id.tv_income)
    private var condition = 0

    fun setScrollListener(block: (Int) -> Unit) {
        scrollListener = block
    }

    init {
        PrefsCache.getUser()
        condition = curCondition
        addChildClickViewIds(R.id.tv_account)
    }

    override fun convert(holder: BaseViewHolder, item: REDRankListBean) {

        // KPI columns are rebuilt before updateSortColors, so the selected column's TextView
        // already exists when it is looked up by id.
        addKpiViews(holder, item)
        holder.getViewOrNull<CustomHorizontalScrollView>(R.id.csv)?.let { csv ->

            csv.setOnCustomScrollChangeListener { v, newX, oldX, newY, oldY ->
                syncScroll(v, newX, oldX, newY, oldY)
            }
            csv.scrollTo(scrollX, 0)
            // Each row view is added to scrollViews once, on its first bind.
            if (!scrollViews.contains(csv)) {
                scrollViews.add(csv)
                // Reapplies the shared offset after each layout pass, since scrollTo before the
                // row's content is measured has nothing to scroll into. The listener reads scrollX
                // when it fires, not when it is added.
                csv.viewTreeObserver.addOnGlobalLayoutListener { csv.scrollTo(scrollX, 0) }
            }
        }

        // When resolveCondition gives 100 for the current condition, the account column has no
        // dropdown arrow; any other value shows it.
        if (CommonUtils.resolveCondition(
                true,
                condition
            ) == 100
        ) {
            setArrowVisible(false,holder)
        } else {
            setArrowVisible(true, holder)
        }

        if (holder.adapterPosition == 0) {
            holder.setGone(R.id.view_top, true)
        } else {
            holder.setGone(R.id.view_top, false)
        }


        updateSortColors(holder)
        // Positions 0 to 2 get gold, silver and bronze badges with no text. Later rows show the
        // 1-based rank on a transparent background; for example, position 3 shows "4".
        when (holder.adapterPosition) {
            0 -> {
                holder.setBackgroundResource(R.id.tv_date, R.drawable.shape_gold)
                    .setText(R.id.tv_date, "")
            }
            1 -> {
                holder.setBackgroundResource(R.id.tv_date, R.drawable.shape_silver)
                    .setText(R.id.tv_date, "")
            }
            2 -> {
                holder.setBackgroundResource(R.id.tv_date, R.drawable.shape_bronze)
                    .setText(R.id.tv_date, "")
            }
            else -> {
                holder.setBackgroundResource(R.id.tv_date, R.drawable.transparent)
                    .setText(R.id.tv_date, (holder.adapterPosition + 1).toString())
            }
        }

        val resolveCondition = CommonUtils.resolveCondition(true, condition)
        // Only results 0 and 7 set the account text, from y_name or office_name, with null shown
        // as empty. Other results leave tv_account as it was.
        when (resolveCondition) {
            0 -> {
                holder.setText(R.id.tv_account, item.y_name ?: "")
            }
            7 -> {
                holder.setText(R.id.tv_account, item.office_name ?: "")
            }
        }


        holder.setText(
            R.id.tv_income,
            StringUtils.getString(
                R.string.money_yen,
                CommonUtils.formatAmountText(item.amount.toString())
            )
        )
    }

    fun getSortIds(): List<Int> = sortListIds

    // Highlights the selected sort column and resets the others
    fun updateSortColors(holder: BaseViewHolder) {
        sortListIds.forEachIndexed { index, id ->

            if(id != selectedSortId)
            {
                holder.setTextColorRes(
                    sortListIds[index],
                    R.color.cl_normal
                )
            }else{

                // The selected column is found inside ll_title, where addKpiViews put the KPI
                // TextViews, and is coloured cl_kpi_top.
                val linearLayout =
                    holder.getViewOrNull<LinearLayout>(R.id.ll_title)
                val textView = linearLayout?.findViewById<TextView>(sortListIds[index])
                textView?.setTextColor(ColorUtils.getColor(R.color.cl_kpi_top))
            }

        }
    }



    fun addKpiViews(holder: BaseViewHolder, item: REDRankListBean) {
        val kpiList = item.kpi_list

        val linearLayout =
            holder.getViewOrNull<LinearLayout>(R.id.ll_title)

        // Defaults to 1 when ll_title is absent, so nothing is removed.
        var childCount = 1
        if (linearLayout != null) {
            childCount = linearLayout.childCount
        }

        LogUtils.e("===$childCount===$linearLayout")

        // Keeps the first child and drops the KPI views added on an earlier bind
        if (childCount > 1 && linearLayout != null) {
            linearLayout.removeViews(1, childCount - 1)
        }



        kpiList.forEachIndexed { index, bean ->
            val textView = LayoutInflater.from(context)
                .inflate(R.layout.item_kpi_text, linearLayout, false) as TextView

            val textIndex = index + 1

            // KPI i takes the id at i+1 in sortListIds, so setSortColumns must have supplied at
            // least as many ids as the row has KPIs.
            textView.id = sortListIds[textIndex]
            // A null KPI amount shows the no_param string instead of a yen amount.
            textView.text =
                if (bean.amount == null)
                    StringUtils.getString(R.string.no_param)
                else
                    StringUtils.getString(
                        R.string.money_yen,
                        CommonUtils.formatAmountText(bean.amount.toString())
                    )

            linearLayout?.addView(textView)

        }

        LogUtils.e("===$sortListIds")


    }

    fun setScrollX(c: Int) {
        scrollX = c
    }

    fun setNextCondition(nextCondition: Int) {
        // Read in convert, so rows already on screen change only after they are rebound.
        condition = nextCondition
    }

    fun setSelectedSortId(viewID: Int) {
        selectedSortId = viewID
    }

    // The income column always comes first, followed by the map's view ids in order
    fun setSortColumns(map: LinkedHashMap<String, Int>) {
        sortListIds.clear()
        sortListIds.add(R.id.tv_income)
        // Only the map's values are used: the LinkedHashMap's insertion order fixes the column
        // order, and the keys are ignored.
        map.toList().forEach {
            sortListIds.add(it.second)
        }
    }

    fun setArrowVisible(isAdd: Boolean, holder: BaseViewHolder) {
        if (isAdd) {
            val drawableRight: Drawable? = AppCompatResources.getDrawable(
                context,
                R.drawable.icon_arrow_bottom
            )
            CommonUtils.setRightDrawableOnly(drawableRight, holder, R.id.tv_account)
        } else {
            CommonUtils.setRightDrawableOnly(null, holder, R.id.tv_account)
        }
    }

    // Scrolls every row's horizontal view to the same offset
    private fun syncScroll(from: Any?, scrollX: Int, oldScrollX: Int, scrollY: Int, oldScrollY: Int) {
        // Guards against re-entry: if scrolling another row fires its own listener, that nested
        // call returns at once instead of looping.
        if (syncing) return
        syncing = true
        scrollViews.forEach { sv ->
            sv.scrollTo(scrollX, 0)
        }
        scrollListener?.invoke(scrollX)
        // Stored so that rows bound later start at this offset. The listener lets code outside the
        // rows follow the same offset.
        this.scrollX = scrollX
        syncing = false
    }
}
