/*
 * Builds a vertical group with a bold title followed by a container of RowEditLayout rows, one row
 * per entry of a GroupVivifyItem's list. setVivifyItems sets the title, clears the container and
 * creates one row per item. Each row is enabled only when the stored edit mode is Model.EDIT, and
 * each row's text change is forwarded to the registered callback. setEditModel stores the mode and
 * re-applies it to rows already present, while rows built later read the stored mode. The callback
 * field is read only when a change fires, so it may be registered before or after the rows are
 * built.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.content.Context
import android.util.AttributeSet
import android.util.TypedValue
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.network.R
import com.valtaza.agent.activity.kpi.visit.model.GroupVivifyItem
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.VividSub

/**
 * Desc:
 * 分组行编辑布局：分组标题 + 行编辑项列表
 */
class GroupRowEditLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) :
    LinearLayoutCompat(context, attrs) {

    /**
     * 分组标题
     */
    private var title: String = ""

    /**
     * Created once in createChildViews; setTitle writes to it, and it stays null only if setTitle
     * runs before the child views exist.
     */
    private var titleView: AppCompatTextView? = null
    private var onChangeCallback: ((VividSub) -> Unit)? = null

    /**
     * 指定行数据编辑容器
     */
    private var rowContainer: LinearLayoutCompat? = null

    /**
     * 默认编辑模式
     */
    private var editModel: Model? = null

    init {
        orientation = VERTICAL
        layoutParams = LayoutParams(
            LayoutParams.MATCH_PARENT,
            LayoutParams.WRAP_CONTENT
        )
        // Sides get 5dp and the top 15dp, with no bottom padding, so consecutive groups are
        // separated by the top gap only.
        val padLinear = SizeUtils.dp2px(5f)
        setPadding(padLinear, SizeUtils.dp2px(15f), padLinear, 0)
        createChildViews()
        // Because of this default, rows built by setVivifyItems before any setEditModel call start
        // enabled.
        editModel = Model.EDIT
    }

    /**
     * 监听数据发生变更
     */
    fun setOnChangeCallback(onChangeCallback: ((VividSub) -> Unit)) {
        this.onChangeCallback = onChangeCallback
    }

    /**
     * 创建文本视图
     * @param text           文本内容
     * @param textSize       文本字体尺寸（px）
     * @param textColor      文本颜色
     * @param textStyleBold  文本样式是否加粗
     */
    fun createTextView(
        text: String = "",
        textSize: Int = SizeUtils.sp2px(16f),
        textColor: Int = ColorUtils.getColor(R.color.black3),
        textStyleBold: Boolean = true
    ): AppCompatTextView {
        // textSize is applied as raw pixels, so callers must pass an sp2px-converted value; the
        // default 16sp is converted the same way.
        return AppCompatTextView(context).apply {
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            this.text = text
            // Boldness is drawn by the paint rather than by switching to a bold typeface.
            paint.isFakeBoldText = textStyleBold
            setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize.toFloat())
            setTextColor(textColor)
        }
    }

    /**
     * 提供子项布局视图
     */
    private fun createChildViews() {
        val padLinear = SizeUtils.dp2px(5f)
        // title
        this.titleView = createTextView(title, SizeUtils.sp2px(14f)).apply {
            setPadding(padLinear, 0, padLinear, 0)
            // A text view has no addView, so this resolves to the group layout, making the title
            // its first child; its text is still empty until setTitle runs.
            addView(this)
        }

        // 行编辑项列表
        rowContainer = LinearLayoutCompat(context).apply {
            orientation = VERTICAL
            layoutParams = LayoutParams(
                LayoutParams.MATCH_PARENT,
                LayoutParams.WRAP_CONTENT
            )
            // Dividers go only between rows, never above the first or below the last, and are
            // inset by the same 5dp.
            showDividers = SHOW_DIVIDER_MIDDLE
            dividerDrawable = ResourceUtils.getDrawable(R.drawable.divider_row_edit)
            dividerPadding = padLinear
            // Qualified because inside apply the receiver is the container itself; an unqualified
            // addView would try to add the container to itself.
            this@GroupRowEditLayout.addView(this)
        }
    }

    /**
     * 设置编辑模式
     */
    fun setEditModel(model: Model) {
        this.editModel = model
        rowContainer?.run {
            // Only children that are RowEditLayout are toggled, and any other child view is left
            // as it is.
            for (index in 0 until childCount) {
                this.getChildAt(index).run {
                    if (this is RowEditLayout) {
                        setContentEnable(model == Model.EDIT)
                    }
                }
            }
        }
    }

    /**
     * 设置标题名称
     */
    fun setTitle(title: String) {
        this.title = title
        titleView?.run {
            this.text = title
        }
    }

    /**
     * Each call replaces every existing row, so an empty list leaves the container with no rows
     * while the title still changes.
     */
    fun setVivifyItems(entity: GroupVivifyItem) {
        setTitle(entity.title)
        entity.list.let {
            rowContainer?.run {
                if (childCount > 0) {
                    removeAllViews()
                }
                it.forEach { item ->
                    RowEditLayout(context).also { row ->
                        row.setVividData(item)
                        row.setContentEnable(editModel == Model.EDIT)
                        // The row's first callback argument is ignored; only the changed VividSub
                        // reaches the group callback.
                        row.setOnChangeText { _, vival ->
                            onChangeCallback?.invoke(vival)
                        }
                        addView(row)
                    }
                }
            }
        }
    }
}
