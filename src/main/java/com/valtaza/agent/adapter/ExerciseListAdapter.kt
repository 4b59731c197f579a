/*
 * Binds EvenExerciseData rows into five layouts chosen by evenType 2 to 6, each holding a
 * horizontally scrolling strip of metric columns. Every bound CustomHorizontalScrollView is kept
 * in scrollViews, and scrolling any one of them copies its offset to all the others and to
 * scrollX. New or recycled rows therefore open at the shared offset. Types 2 and 3 fill the common
 * metric columns and highlight the column keyed by selectedType through tabViewIds. Types 4 to 6
 * return early and highlight through shopViewIds, which highlights nothing until setShopViewIds
 * fills it.
 */
package com.valtaza.agent.adapter

import android.graphics.Typeface
import android.widget.TextView
import com.blankj.utilcode.util.ColorUtils
import com.chad.library.adapter.base.BaseMultiItemQuickAdapter
import com.chad.library.adapter.base.module.LoadMoreModule
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.valtaza.agent.R
import com.valtaza.agent.api.data.EvenExerciseData
import com.valtaza.agent.view.CustomHorizontalScrollView
import app.util.formatPercent
import app.util.formatWithDefault

/**
 * 数据练习-列表适配
 */
class ExerciseListAdapter : BaseMultiItemQuickAdapter<EvenExerciseData, BaseViewHolder>(), LoadMoreModule {

    /**
     * Set true while syncScroll moves the other views, so the scroll callbacks that those scrollTo
     * calls fire return at once instead of starting a new sync.
     */
    var isSyncing = false
    /**
     * Optional listener that gets each shared offset after every registered view has been moved.
     */
    private var onScrollChanged: ((scrollX: Int) -> Unit)? = null
    /**
     * A value of 3 hides the signed, percentage and need columns and shows the bought column; any
     * other value lets meal_Type decide. It is read at bind time, so a change reaches only rows
     * bound afterwards.
     */
    private var displayMode = 0

    init {
        addItemType(2, R.layout.exercise_list_hospitals)
        addItemType(3, R.layout.exercise_list_items)
        addItemType(4, R.layout.exercise_list_orgamall)
        addItemType(5, R.layout.exercise_list_agent)
        addItemType(6, R.layout.exercise_list_shops)
        // Clicks on these ids go to the child click listener, but only in layouts that contain
        // them.
        addChildClickViewIds(R.id.constraintOne, R.id.textOverView)
    }

    /**
     * 设置显示模式
     */
    fun setDisplayMode(type: Int) {
        displayMode = type
    }

    /**
     * 设置滚动位置变化回调
     */
    fun setOnScrollChangeListener(block: (scrollX: Int) -> Unit) {
        onScrollChanged = block
    }

    override fun convert(holder: BaseViewHolder, item: EvenExerciseData) {
        //保存滚动位置
        val scrollView =
            holder.getViewOrNull<CustomHorizontalScrollView>(R.id.horizontalScrollView)?.apply {
                // The listener is set again on every bind and replaces the previous one, so each
                // view keeps exactly one callback into syncScroll.
                setOnCustomScrollChangeListener { scrollView, scrollX, _, _, _ ->
                    syncScroll(scrollView, scrollX)
                }
            }
        // Aligns a new or recycled row with the shared offset before its data is bound.
        scrollView?.scrollTo(scrollX, 0)
        scrollView?.let { view ->
            if (!scrollViews.contains(view)) {
                scrollViews.add(view)
                // 布局完成后恢复滚动位置
                view.viewTreeObserver.addOnGlobalLayoutListener {
                    restoreScroll(view)
                }
            }
        }


        // Types 2 and 3 fall through to the shared metric binding below. Types 4, 5 and 6 return
        // early, so neither that binding nor updateTabs runs for them.
        when (item.evenType) {
            2 -> {
                holder.setText(R.id.name, item.office_name)
                    .setText(R.id.type1, item.name.toString())
                // 根据displayMode控制显示/隐藏
                if (displayMode == 3) {
                    holder.setGone(R.id.tv_signed, true)
                        .setGone(R.id.signed_percentage, true)
                        .setGone(R.id.tv_countn, true)
                    holder.setGone(R.id.tv_counted, false)
                } else {
                    // meal_Type 1 hides the bought and need columns, and any other value shows
                    // them.
                    if (item.meal_Type == 1) {
                        holder.setGone(R.id.tv_counted, true).setGone(R.id.tv_countn, true)
                    } else {
                        holder.setGone(R.id.tv_counted, false).setGone(R.id.tv_countn, false)
                    }
                }
            }

            3 -> {
                holder.setText(R.id.name, item.name)
                // 根据displayMode控制显示/隐藏
                if (displayMode == 3) {
                    holder.setGone(R.id.tv_signed, true)
                        .setGone(R.id.signed_percentage, true)
                        .setGone(R.id.tv_countn, true)
                        .setGone(R.id.tv_input, true)
                        .setGone(R.id.tv_Count_percentage, true)
                    holder.setGone(R.id.tv_counted, false)
                } else {
                    if (item.meal_Type == 1) {
                        holder.setGone(R.id.tv_counted, true).setGone(R.id.tv_countn, true)
                    } else {
                        holder.setGone(R.id.tv_counted, false).setGone(R.id.tv_countn, false)
                    }
                }
            }

            4 -> {
                // bindShopItem sets both visibility and values for this layout.
                bindShopItem(holder, item)
                updateShopTabs(selectedType, holder)
                return
            }

            5 -> {
                // Type 5 fills only the name, signed and completed columns.
                holder.setText(R.id.name, item.shop_name)
                    .setText(R.id.tv_signed, item.pur_signed_num.toString().formatWithDefault())
                    .setText(R.id.tv_complete, item.pur_completed_num.toString().formatWithDefault())
                updateShopTabs(selectedType, holder)
                return
            }

            6 -> {
                // This layout reuses ids for other fields: tv_signed shows buy_count and
                // tv_complete shows buy_num. The shopViewIds keys must match these ids.
                holder.setText(R.id.tv_signed, item.buy_count.toString().formatWithDefault())
                    .setText(R.id.tv_complete, item.buy_num.toString().formatWithDefault())
                    .setText(R.id.tv_effective, item.pur_completed_num.toString().formatWithDefault())
                updateShopTabs(selectedType, holder)
                return
            }
        }

        // Shared binding for types 2 and 3. Each rate is multiplied by 100 before formatPercent,
        // so a rate of 0.25 becomes "25.0".
        holder.setText(R.id.tv_input, item.pur_num.toString().formatWithDefault())  //已录入
            .setText(R.id.tv_signed, item.pur_signed_num.toString().formatWithDefault()) //已签约
            .setText(
                R.id.signed_percentage,
                "${(item.pur_signed_rate * 100).toString().formatPercent()}"
            )//已签约百分比
            .setText(
                R.id.tv_complete,
                item.pur_completed_num.toString().formatWithDefault()
            )  //已完结
            .setText(
                R.id.tv_Count_percentage,
                "${(item.pur_completed_rate * 100).toString().formatPercent()}"
            )//已完结百分比
            .setText(R.id.tv_Count, item.shop_num.toString().formatWithDefault())  //商户
            .setText(R.id.tv_counted, item.buy_num.toString().formatWithDefault())
            .setText(R.id.tv_countn, item.need_num.toString().formatWithDefault())


        // 初始化选中状态
        updateTabs(selectedType, item.evenType, holder)

        // 显示模式为3时，首列按类型显示对应数量
        if (displayMode == 3) {
            // This override must stay below the shared binding. Type 3 replaces tv_input with the
            // completed count, and type 2 writes pur_num again.
            when (item.evenType) {
                3 -> {
                    holder.setText(
                        R.id.tv_input,
                        item.pur_completed_num.toString().formatWithDefault()
                    )
                }

                2 -> {
                    holder.setText(
                        R.id.tv_input,
                        item.pur_num.toString().formatWithDefault()
                    )
                }
            }
        }
    }

    /**
     * 绑定商城项数据
     * 布局：R.layout.exercise_list_orgamall
     */
    fun bindShopItem(holder: BaseViewHolder, item: EvenExerciseData) {
        // meal_Type 1 hides bought, buy-count and need, and any other value shows them.
        if(item.meal_Type==1){
            holder.setGone(R.id.tv_counted, true).setGone(R.id.tv_buy_count, true)
                .setGone(R.id.tv_countn, true)
        } else {
            holder.setGone(R.id.tv_counted, false).setGone(R.id.tv_buy_count, false)
                .setGone(R.id.tv_countn, false)
        }

        holder.setText(R.id.name, item.shop_name)
            .setText(R.id.tv_signed, item.pur_signed_num.toString().formatWithDefault())
            .setText(R.id.tv_complete, item.pur_completed_num.toString().formatWithDefault())
            .setText(R.id.tv_counted, item.buy_num.toString().formatWithDefault())
            .setText(R.id.tv_buy_count, item.buy_count.toString().formatWithDefault())
            .setText(R.id.tv_countn, item.need_num.toString().formatWithDefault())

        // Mode 3 hides signed and need after their values are written. Other modes do not show
        // them again here.
        if (displayMode == 3) {
            holder.setGone(R.id.tv_signed, true).setGone(R.id.tv_countn, true)
        }
    }

    /**
     * 存储所有ScrollView的集合
     */
    val scrollViews = arrayListOf<CustomHorizontalScrollView>()

    /**
     * 同步所有ScrollView的滚动
     */
    private fun syncScroll(scrollView: CustomHorizontalScrollView, scrollX: Int) {
        // Returns when a sync is already running, which breaks the loop of scroll callbacks.
        if (isSyncing) return
        isSyncing = true

        // 更新所有ScrollView
        scrollViews.forEach { it.scrollTo(scrollX, 0) }

        // The listener is called only after every registered view has moved.
        onScrollChanged?.invoke(scrollX)
        // Stored so that later binds and layout passes can restore this offset.
        this.scrollX = scrollX
        isSyncing = false
    }

    /**
     * 滚动位置
     */
    var scrollX = 0

    /**
     * 恢复ScrollView的滚动位置
     */
    private fun restoreScroll(scrollView: CustomHorizontalScrollView) {
        // Called from each view's global layout listener to apply the shared offset again.
        scrollView.scrollTo(scrollX, 0)
    }

    /**
     * 当前使用的类型
     */
    var selectedType = "pur_num"

    /**
     * 选项卡类型与控件ID的对应关系
     */
    private val tabViewIds = HashMap<String, Int>().apply {
        // Keys are the values selectedType may take. A selectedType missing from this map
        // highlights no column. Each id is looked up with getView in both type 2 and type 3 rows.
        this["pur_num"] = R.id.tv_input  //已录入
        this["pur_signed_num"] = R.id.tv_signed  //已签约
        this["pur_completed_num"] = R.id.tv_complete  //已完结
        this["shop_num"] = R.id.tv_Count  //商户
        this["need_num"] = R.id.tv_countn
        this["buy_num"] = R.id.tv_counted
    }

    /**
     * 更新商城数据选项卡样式（适配交替布局）
     */
    fun updateShopTabs(type: String, holder: BaseViewHolder) {
        // With an empty map nothing is styled. Inactive columns are reset, which keeps a recycled
        // view from showing a previous highlight.
        shopViewIds.forEach { (key, viewId) ->
            val isActive = key == type
            val textView = holder.getView<TextView>(viewId)

            if (isActive) {
                textView.typeface = Typeface.DEFAULT_BOLD
                textView.setTextColor(ColorUtils.getColor(R.color.theme_color))
                holder.setBackgroundColor(viewId, ColorUtils.getColor(R.color.color5))
            } else {
                textView.typeface = Typeface.DEFAULT
                textView.setTextColor(ColorUtils.getColor(R.color.base_text_color65))
                holder.setBackgroundColor(viewId, ColorUtils.getColor(R.color.transparent))
            }
        }

    }

    /**
     * 更新选项卡样式
     */
    fun updateTabs(type: String, condition: Int, holder: BaseViewHolder) {
        // The active background depends on condition, which is the evenType: 2 gives color3 and 3
        // gives color1. Any other value leaves the background unchanged.
        tabViewIds.forEach { (key, value) ->
            val isActive = key == type
            val textView = holder.getView<TextView>(value)

            if (isActive) {
                textView.typeface = Typeface.DEFAULT_BOLD
                textView.setTextColor(ColorUtils.getColor(R.color.theme_color))
                // 根据场景设置不同的背景色
                when (condition) {
                    2 -> holder.setBackgroundColor(value, ColorUtils.getColor(R.color.color3))
                    3 -> holder.setBackgroundColor(value, ColorUtils.getColor(R.color.color1))
                }
            } else {
                textView.typeface = Typeface.DEFAULT
                textView.setTextColor(ColorUtils.getColor(R.color.base_text_color65))
                holder.setBackgroundColor(value, ColorUtils.getColor(R.color.transparent))
            }
        }

    }

    /**
     * 商城布局的控件ID集合
     */
    private val shopViewIds = HashMap<String, Int>()

    /**
     * 设置商城数据选项卡的控件ID
     */
    fun setShopViewIds(map: HashMap<String, Int>) {
        // Clears before copying so that keys from an earlier map do not linger. The change applies
        // from the next bind.
        shopViewIds.clear()
        shopViewIds.putAll(map)
    }

    companion object
}
