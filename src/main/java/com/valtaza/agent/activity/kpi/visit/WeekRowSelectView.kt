/*
 * Shows a horizontal row of equal-width week items, where tapping one reports its type and marks
 * it active. bindItems rebuilds one WeekItemView per WeekModel. A throttled click passes the
 * item's type to the onSelect callback, then rebinds every child with a model copy that is active
 * only when its type matches. Each WeekItemView stacks a label and a value text whose colour
 * follows the selected state through a colour state list.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Context
import android.content.res.ColorStateList
import android.util.AttributeSet
import android.util.TypedValue
import android.view.Gravity
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import app.clipboard.onClickThrottled
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.valtaza.network.R
import com.valtaza.agent.activity.kpi.visit.model.WeekModel
import app.ui.layout.getFifteenDp
import app.ui.layout.getFiveDp
import app.util.orDefault

class WeekRowSelectView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : LinearLayoutCompat(context, attrs) {

    /**
     * Null until setOnSelect is called, so earlier taps still move the highlight but report
     * nothing.
     */
    private var onSelect: ((Int) -> Unit)? = null

    private fun createItemView(model: WeekModel): WeekItemView {
        return WeekItemView(context).apply {
            // Width 0 with weight 1 splits the row evenly, so seven items each get a seventh of
            // the width left after padding.
            layoutParams = LayoutParams(0, LayoutParams.WRAP_CONTENT, 1f)
            bindModel(model)
        }
    }


    init {
        orientation = HORIZONTAL
        setPadding(getFifteenDp(), getFiveDp(), getFifteenDp(), getFiveDp())
    }

    /**
     * Every item whose type equals the tapped type becomes active, so several light up if models
     * share a type. Children without a model are skipped.
     */
    private fun updateSelectedType(type: Int) {
        for (i in 0 until childCount) {
            val child = getChildAt(i)
            if (child is WeekItemView) {
                val model = child.model ?: continue
                // The copy keeps the other fields and replaces the item's model, so later taps see
                // the new is_active.
                child.bindModel(model.copy(is_active = type == model.type))
            }
        }
    }

    fun setOnSelect(call: (Int) -> Unit) {
        onSelect = call
    }

    fun bindItems(list: List<WeekModel>) {
        // Clearing first means a repeated bindItems replaces the items rather than appending to
        // them.
        if (childCount > 0) {
            removeAllViews()
        }
        list.forEach {
            val itemView = createItemView(it)
            itemView.onClickThrottled { view ->
                // An item without a model selects type 0
                val type = view.model?.type.orDefault()
                onSelect?.invoke(type)
                // The callback runs before the highlight changes, so the views still show the
                // previous selection while it executes.
                updateSelectedType(type)
            }
            addView(itemView)
        }
    }

    class WeekItemView @JvmOverloads constructor(
        context: Context,
        attrs: AttributeSet? = null
    ) : LinearLayoutCompat(context, attrs) {

        /**
         * Assigned only through bindModel, so it stays null until the first bind.
         */
        var model: WeekModel? = null
            private set


        init {
            orientation = VERTICAL
            gravity = Gravity.CENTER_HORIZONTAL
            showDividers = SHOW_DIVIDER_MIDDLE
            // With SHOW_DIVIDER_MIDDLE, this drawable is drawn only between the two stacked texts.
            dividerDrawable = ResourceUtils.getDrawable(R.drawable.shape_e3001b_stroke_15dp_bg)
        }

        /**
         * These lazy colours are resolved when the first text view is built. NONE mode does no
         * locking, so it assumes single-thread access.
         */
        private val selectedColor by lazy(LazyThreadSafetyMode.NONE) { ColorUtils.getColor(com.valtaza.network.R.color.color_e3001b) }
        private val unselectedColor by lazy(LazyThreadSafetyMode.NONE) {
            ColorUtils.getColor(R.color.color_c6c6c6)
        }

        private fun createTextView(
            text: String,
            textSize: Float,
            isBold: Boolean,
            isSelect: Boolean
        ): AppCompatTextView {
            return AppCompatTextView(context).apply {
                layoutParams = LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT)
                this.text = text
                // The first matching state set wins: selected views get selectedColor, and the
                // empty set matches every other state.
                setTextColor(
                    ColorStateList(
                        arrayOf(
                            intArrayOf(android.R.attr.state_selected),
                            intArrayOf(),
                        ), intArrayOf(selectedColor, unselectedColor)
                    )
                )
                setTextSize(
                    TypedValue.COMPLEX_UNIT_SP,
                    textSize
                )
                paint.isFakeBoldText = isBold
                this.isSelected = isSelect
            }
        }

        /**
         * Both texts are thrown away and recreated on each bind rather than updated in place.
         */
        fun bindModel(model: WeekModel) {
            this.model = model
            if (childCount > 0) {
                removeAllViews()
            }
            // The label is bold only while the item is active.
            addView(createTextView(model.text, 12f, model.is_active, model.is_active))
            // A missing value goes through orDefault before being turned into text.
            addView(createTextView(model.value.orDefault().toString(), 12f, false, model.is_active))
        }
    }
}
