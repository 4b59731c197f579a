/*
 * Shows a popup of order filters as rows of selectable text chips and lets the user change, clear
 * and confirm them. The init block inflates the layout, sizes the window and renders the
 * constructor's model through setContentData. After that, each change (a chip tap, the cancel
 * button or setOrderTimeText) builds a new copy of the working model mModelTemp and calls
 * setContentData again, which throws away and rebuilds every row. The caller gets changes through
 * three callbacks: a type-zero chip tap, reset, and confirm, which hands over the working model
 * and closes the popup.
 */
package app.order.timepicker

import android.content.Context
import android.graphics.drawable.Drawable
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.PopupWindow

import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat

import app.clipboard.onClickThrottled

import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.GsonUtils
import com.blankj.utilcode.util.LogUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

/**
 * The constructor's models is read only once, by init; all later state lives in mModelTemp. Every
 * callback defaults to a no-op.
 */
class OrderTimePopup(
    context: Context,
    private val models: OrderFilterPopModel,
    val onSelectTimeClick: (OrderTimePopup, String) -> Unit = { _, _ -> },
    val onResetClick: () -> Unit = {},
    val onConfirmClick: (OrderFilterPopModel) -> Unit = {},
) : PopupWindow() {

    // Assigned in init just before the first render; setContentData returns early while it is
    // null.
    private var contentRoot: View? = null

    // Converted from dp to pixels on first use (10dp at density 2.0 gives 20px), with lazy's NONE
    // mode, so no locking is done.
    private val spacingLarge by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(10f) }
    private val spacingSmall by lazy(LazyThreadSafetyMode.NONE) { SizeUtils.dp2px(5f) }

    // Working copy of the filter model. It is replaced, never changed in place, and is first
    // assigned by setContentData during init, so the other methods can read it after construction.
    private lateinit var mModelTemp: OrderFilterPopModel

    // 标记是否正在重置状态
    private var isResetting = false


    // Builds one chip whose color state list and selector background follow isSelected, so the
    // selected look comes from the resources rather than from code here.
    private fun createTextView(
        context: Context,
        text: String,
        isSelectValue: Boolean = false,
        layoutParamsValue: ViewGroup.LayoutParams = LinearLayoutCompat.LayoutParams(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        ),
        @ColorRes
        colorID: Int = R.color.selector_popup_order_text_color,
        @DrawableRes
        bgID: Int = R.drawable.selector_popup_order_text_bg,
        start: Int = spacingLarge,
        top: Int = spacingSmall,
        right: Int = spacingLarge,
        bottom: Int = spacingSmall
    ): AppCompatTextView {
        return AppCompatTextView(context).apply {
            id = View.generateViewId()
            layoutParams = layoutParamsValue
            this.text = text
            textSize = 14f
            gravity = Gravity.CENTER // 文字居中
            setTextColor(AppCompatResources.getColorStateList(context, colorID))
            background = ResourceUtils.getDrawable(bgID)
            setPadding(start, top, right, bottom)
            isSelected = isSelectValue
        }
    }

    // A vertical row by default, with the divider drawable drawn only between children, not before
    // the first or after the last.
    private fun createRowLayout(
        parent: View,
        orientationValue: Int = LinearLayoutCompat.VERTICAL,
        dividerDrawableValue: Drawable = ResourceUtils.getDrawable(R.drawable.drawable_divider_h15),
        showDividersValue: Int = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
    ): LinearLayoutCompat {
        return LinearLayoutCompat(parent.context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            orientation = orientationValue
            gravity = Gravity.CENTER_VERTICAL
            showDividers = showDividersValue
            dividerDrawable = dividerDrawableValue
        }
    }

    private fun createTitleView(context: Context, text: String): AppCompatTextView {
        return AppCompatTextView(context).apply {
            id = View.generateViewId()
            layoutParams = LinearLayoutCompat.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            setText(text)
            textSize = 14f
            setTextColor(ColorUtils.getColor(R.color.textColorOnSurfaceVariant)) // 设置文字颜色
        }
    }

    // mModelTemp is assigned before the null check, so the model is stored even when there is no
    // view to draw it into. All rows are removed and made again from scratch, so every listener
    // below is rebuilt with the current item values.
    private fun setContentData(model: OrderFilterPopModel) {
        mModelTemp = model
        val root = contentRoot ?: return
        val container = root.findViewById<LinearLayoutCompat>(R.id.llContainer)
        if (container.childCount > 0) {
            container.removeAllViews()
        }

        // Types not named in the branches below add no row.
        model.models.forEachIndexed { _, filter ->
            when (filter.type) {
                OrderFilterType.OrderFilterTypeZero.instance -> {
                    val row = createRowLayout(container)
                    if (filter.title.isNotEmpty()) {
                        row.addView(createTitleView(row.context, filter.title))
                    }
                    // 取 filter.list 的第一个元素
                    filter.list.firstOrNull()?.let { firstItem ->
                        // 创建 AppCompatTextView 同时拿到View
                        val textView = AppCompatTextView(row.context).apply {
                            id = View.generateViewId()
                            layoutParams = LinearLayoutCompat.LayoutParams(
                                ViewGroup.LayoutParams.WRAP_CONTENT,
                                ViewGroup.LayoutParams.WRAP_CONTENT
                            )
                            text = firstItem.text
                            textSize = 14f
                            // 设置文字颜色
                            if (firstItem.textColor > 0) {
                                setTextColor(AppCompatResources.getColorStateList(context, firstItem.textColor))
                            } else {
                                setTextColor(AppCompatResources.getColorStateList(context, R.color.selector_popup_order_time_text_color))
                            }
                            // 设置背景
                            background = if (firstItem.bgSelect > 0) {
                                ResourceUtils.getDrawable(firstItem.bgSelect)
                            } else {
                                ResourceUtils.getDrawable(R.drawable.selector_popup_order_text_bg_v3)
                            }
                            isSelected = firstItem.selected


                            gravity = Gravity.CENTER
                            setPadding(
                                spacingLarge,
                                spacingSmall,
                                spacingLarge,
                                spacingSmall
                            ) // 设置内边距
                            // Puts a drop-down arrow at the end of the text, so the chip looks
                            // like a selector rather than a toggle.
                            setCompoundDrawablesRelativeWithIntrinsicBounds(
                                /* start = */ null,
                                /* top = */null,
                                /* end = */ResourceUtils.getDrawable(R.mipmap.baseline_arrow_drop_down_24),
                                /* bottom = */null
                            )
                            compoundDrawablePadding = spacingLarge // 设置drawable与文字的间距

                            // Passes this popup and the chip's current text, which is the
                            // placeholder string after a reset, so the handler can later call
                            // setOrderTimeText on the same popup.
                            onClickThrottled {
                                onSelectTimeClick(this@OrderTimePopup, firstItem.text)
                            }
                        }
                        row.addView(textView)
                    }
                    container.addView(row)
                }

                // These three types share one layout: a title, then chips two per row. For
                // example, five items give rows [0,1], [2,3] and [4].
                OrderFilterType.OrderFilterTypeOne.instance,
                OrderFilterType.OrderFilterTypeThree.instance, OrderFilterType.OrderFilterTypeTwo.instance -> {
                    val row = createRowLayout(container)
                    row.addView(createTitleView(row.context, filter.title))
                    filter.list.chunked(2).forEachIndexed { chunkIndex, rowData ->
                        val childRow = createRowLayout(
                            row,
                            orientationValue = LinearLayoutCompat.HORIZONTAL,
                            dividerDrawableValue = ResourceUtils.getDrawable(R.drawable.divider_transparent_w33)
                        )
                        rowData.forEachIndexed { index, item ->
                            val textView = createTextView(
                                context = childRow.context,
                                text = item.text,
                                isSelectValue = item.selected,
                                layoutParamsValue = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
                                colorID = item.textColor,
                                bgID = item.bgSelect
                            ).apply {
                                onClickThrottled {
                                    // 换算为整个列表中的位置
                                    updateItemSelection(filter.type, item, chunkIndex * 2 + index)
                                }
                            }
                            childRow.addView(textView)
                        }
                        row.addView(childRow)
                    }
                    container.addView(row)
                }

                OrderFilterType.OrderFilterTypeFour.instance -> {
                    // A hidden type-four filter adds no row, but its items stay in the model and
                    // are still cleared by resetSelections.
                    if (filter.isShow) { // 只有在显示的情况下才添加
                        val row = createRowLayout(container)
                        row.addView(createTitleView(row.context, filter.title))
                        filter.list.chunked(2).forEachIndexed { chunkIndex, rowData ->
                            val childRow = createRowLayout(
                                row,
                                orientationValue = LinearLayoutCompat.HORIZONTAL,
                                dividerDrawableValue = ResourceUtils.getDrawable(R.drawable.divider_transparent_w33)
                            )
                            rowData.forEachIndexed { index, item ->
                                val textView = createTextView(
                                    context = childRow.context,
                                    text = item.text,
                                    isSelectValue = item.selected,
                                    layoutParamsValue = LinearLayoutCompat.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1f),
                                    colorID = item.textColor,
                                    bgID = item.bgSelect
                                ).apply {
                                    onClickThrottled {
                                        // 换算为整个列表中的位置
                                        updateItemSelection(filter.type, item, chunkIndex * 2 + index)
                                    }
                                }
                                childRow.addView(textView)
                            }
                            row.addView(childRow)
                        }
                        container.addView(row)
                    }
                }

                else -> {}
            }
        }
        // The color and background are applied only when non-zero, otherwise the layout's own
        // style stays. A tap clears the selections first and then calls onResetClick, and the
        // popup stays open.
        root.findViewById<AppCompatTextView>(R.id.tvCancel).apply {
            if (mModelTemp.cancel.textColor > 0) {
                setTextColor(ColorUtils.getColor(mModelTemp.cancel.textColor))
            }
            if (mModelTemp.cancel.bg > 0) {
                setBackgroundResource(mModelTemp.cancel.bg)
            }
            onClickThrottled {
                resetSelections()
                onResetClick()
            }
        }
        // Unlike cancel, the confirm color and background are always applied from the model.
        root.findViewById<AppCompatTextView>(R.id.tvConfirm).apply {
            setTextColor(ColorUtils.getColor(mModelTemp.confirm.textColor))
            setBackgroundResource(mModelTemp.confirm.bg)
            // The callback gets the working copy as it is at the moment of the tap, and only then
            // is the popup closed.
            onClickThrottled {
                isResetting = false
                onConfirmClick(mModelTemp)
                dismiss()
            }
        }
    }

    /**
     * 独立函数：更新正常选项的选中状态
     */
    private fun updateItemSelection(type: OrderFilterType, item: OrderFilterItem, currentIndex: Int) {
        LogUtils.d("reader: type = $type, index = $currentIndex")
        mModelTemp = mModelTemp.copy(
            models = mModelTemp.models.toMutableList().apply {
                // Replaces items through the list iterator while walking it, so the list never
                // changes size during the loop.
                listIterator().apply {
                    while (hasNext()) {
                        val filter = next()
                        if (filter.type == type) {
                            val newList = filter.list.toMutableList().apply {
                                listIterator().apply {
                                    while (hasNext()) {
                                        val originalItem = next()
                                        set(originalItem.copy(selected = false))
                                    }
                                }
                                // Reads item.selected from the value captured when the chip was
                                // built, because this[currentIndex] has just been set to false by
                                // the loop above.
                                this[currentIndex] = this[currentIndex].copy(selected = !item.selected)
                            }
                            // 找到目标 item，更新它的 selected 状态
                            set(
                                filter.copy(
                                    list = newList
                                )
                            )
                            // 退出循环
                            break
                        }
                    }
                }
            }
        )
        // Logs the whole working model as JSON after each change.
        LogUtils.d("reader: tempData -> ${GsonUtils.toJson(mModelTemp)}")
        setContentData(mModelTemp)
    }

    /**
     * 独立函数：处理重置选项的选中状态
     */
    private fun resetSelections() {
        isResetting = true
        mModelTemp = mModelTemp.copy(
            models = mModelTemp.models.toMutableList().apply {
                listIterator().apply {
                    while (hasNext()) {
                        val filter = next()
                        val newList = filter.list.toMutableList().apply {
                            listIterator().apply {
                                while (hasNext()) {
                                    val item = next()
                                    if (filter.type == OrderFilterType.OrderFilterTypeZero.instance) {
                                        set(item.copy(text = StringUtils.getString(R.string.please_select_order_time), selected = false))
                                    } else {
                                        set(item.copy(selected = false))
                                    }
                                }
                            }
                        }
                        set(
                            filter.copy(
                                list = newList
                            )
                        )
                    }
                }
            }
        )
        // Redraws so the cleared state and the placeholder text show at once.
        setContentData(mModelTemp)
    }


    // 根据弹窗Model设置显示时间文本
    fun setOrderTimeText(text: String) {
        mModelTemp = mModelTemp.copy(models = mModelTemp.models.toMutableList().apply {
            listIterator().apply {
                while (hasNext()) {
                    val filter = next()
                    if (filter.type == OrderFilterType.OrderFilterTypeZero.instance) {
                        // Works on a mutable copy. set(0, …) is the list's own setter, while the
                        // one-argument set below resolves to the outer iterator and swaps in the
                        // filter that holds this new list.
                        filter.list.toMutableList().apply {
                            val firstItem = this.firstOrNull()?.copy(text = text, selected = true)
                            if (firstItem != null) {
                                set(0, firstItem)
                                set(filter.copy(list = this))
                            }
                        }
                        break
                    }
                }
            }
        })
        setContentData(mModelTemp)
    }

    // This block sits after all property declarations, so contentRoot's null initializer has
    // already run and can't overwrite the inflated view set here.
    init {
        // Inflated with no parent, so the root's layout params from the XML are not applied; the
        // window's width and height below decide its size.
        contentRoot = LayoutInflater.from(context).inflate(R.layout.popup_order_time, null)
        contentView = contentRoot
        width = WindowManager.LayoutParams.MATCH_PARENT
        height = WindowManager.LayoutParams.WRAP_CONTENT
        isTouchable = true
        // Being focusable while accepting outside touches lets a tap outside the popup close it,
        // and the back key can reach it.
        isFocusable = true
        isOutsideTouchable = true
        // The first render, which also assigns mModelTemp for the first time.
        setContentData(models)
    }

}
