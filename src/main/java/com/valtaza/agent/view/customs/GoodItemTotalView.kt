/*
 * Builds a white rounded card from an ItemData: an optional header row with a bold title and a
 * delete icon, followed by one GoodItemInfoView per ItemRow in list order. Callers hand over data
 * with setData and a delete handler with setClickListener, then call refresh or rebuildViews,
 * because neither setter redraws. Rows are built in two passes: each row is first configured and
 * refreshed so its label width can be measured, then every row gets the widest label width and is
 * added, which lines the labels up.
 */
package com.valtaza.agent.view.customs

import android.content.Context
import android.util.AttributeSet
import androidx.appcompat.widget.AppCompatImageView
import androidx.appcompat.widget.AppCompatTextView
import androidx.appcompat.widget.LinearLayoutCompat
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.valtaza.agent.R
import app.clipboard.onClickThrottled

class GoodItemTotalView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : androidx.appcompat.widget.LinearLayoutCompat(context, attrs) {
    data class TitleLayout(
        val showTitleLayout :Boolean = true,
        val showDelBtn :Boolean = true
    )
    data class  ItemRow (
        val type: GoodItemInfoView.ViewType,            // 必填：控件类型
        val rowTitle: String,          // 必填：左侧文字
        val rowTitleColor: Int,           // 必填：左侧文字颜色
        val rowTitleSize: Int,         // 必填：左侧文字大小
        val rowValue: String,         // 必填：右侧文字
        val rowValueColor: Int,          // 必填：右侧文字颜色
        val rowValueSize: Int,        // 必填：右侧文字大小
        val imgUrl: String = "",    // 可选：图片URL，默认空字符串
        val imgSize: Int = SizeUtils.dp2px(50f),       // 可选：图片大小，默认50dp
        val must: Boolean = false,     // 可选：是否必填，默认false
        val data_id: String = "",       // 可选：动作，默认空
        val index_type: Int = -1, // 索引类型，-1 表示不需要指定类型

        val p_no:String = "",
        val maxPrice:Float = Float.MAX_VALUE,
        val minPrice:Float = 0.0f,
        val inputType: Int = 8194,     // 可选：输入类型，默认 TYPE_CLASS_NUMBER | TYPE_NUMBER_FLAG_DECIMAL
        val isKeyboard: Boolean = false
    )

    data class ItemData (
        val title: String,             // 必填：标题
        val titleLayout: TitleLayout,  // 必填：标题布局配置
        val list: List<ItemRow>           // 必填：ItemRow 列表
    )

    /**
     * Replaced only through setData. A new value shows on screen only after the next refresh or
     * rebuildViews.
     */
    var data: ItemData? = null
        private set
    /**
     * Read when the delete icon is clicked, not when it is built. A handler set after a rebuild
     * still receives clicks, and a null handler makes clicks do nothing.
     */
    private var clickListener:((GoodItemTotalView) -> Unit)? = null

    init {
        orientation = VERTICAL
        val p20 = SizeUtils.dp2px(20f)
        val p10 = SizeUtils.dp2px(10f)
        setPadding(p20, p10, p20, p10)
        // The div_10 divider is drawn only between children, spacing the header and rows apart.
        setShowDividers(SHOW_DIVIDER_MIDDLE)
        dividerDrawable = ResourceUtils.getDrawable(R.drawable.div_10)
        background = ResourceUtils.getDrawable(R.drawable.bg_white_r10)
        // At this point data is still null, so this call only clears children and returns, and the
        // card starts empty.
        rebuildViews()
    }

    fun refresh() {
        rebuildViews()
    }

    fun newTitleLayout(showTitleLayout: Boolean = true,showDelBtn: Boolean = true): TitleLayout {
        return TitleLayout(showTitleLayout = showTitleLayout, showDelBtn = showDelBtn)
    }

    fun rebuildViews() {
        // Clearing first lets refresh be called again without duplicating the header or the rows.
        if (childCount > 0) removeAllViews()
        // With no data the view stays empty, with no header and no rows.
        val data = data ?: return

        if (data.titleLayout.showTitleLayout) {
            val layout = LinearLayoutCompat(context).apply {
                orientation = HORIZONTAL
                layoutParams = LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.WRAP_CONTENT
                )
                val titleView = AppCompatTextView(context).apply {
                    // Zero width with weight 1 lets the title fill the leftover width, pushing the
                    // delete icon to the far end.
                    layoutParams = LayoutParams(
                        0,
                        LayoutParams.WRAP_CONTENT,
                        1f
                    )
                    text = data.title
                    setTextColor(ColorUtils.getColor(R.color.black))
                    textSize = 16f
                    paint.isFakeBoldText = true
                }

                addView(titleView)

                val deleteBtn = AppCompatImageView(context).apply {
                    layoutParams = LayoutParams(
                        LayoutParams.WRAP_CONTENT,
                        LayoutParams.WRAP_CONTENT
                    )
                    // GONE removes the icon from layout entirely, so the title then spans the full
                    // row.
                    visibility = if (data.titleLayout.showDelBtn) VISIBLE else GONE
                    setImageResource(R.mipmap.cb_close_normal)
                    onClickThrottled {
                        clickListener?.invoke(this@GoodItemTotalView)
                    }
                }

                addView(deleteBtn)
            }
            addView(layout)
        }


        // Starts at 0 and keeps the largest label width seen. For example, widths 80, 120 and 95
        // leave 120, which every row then uses.
        var widthMax = 0
        // 保持插入顺序，以便按数据顺序添加子控件
        val set = LinkedHashSet<GoodItemInfoView>()
        data.list.forEach { item ->
            val infoView = GoodItemInfoView(context).apply {
                layoutParams = LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                setViewType(item.type)
                setLabelText(item.rowTitle)
                setLabelColor(item.rowTitleColor)
                setLabelSize(item.rowTitleSize)
                setImageUrl(item.imgUrl)
                imageSize = item.imgSize
                setValueText(item.rowValue)
                setValueColor(item.rowValueColor)
                setValueTextSize(item.rowValueSize)
                setMust(item.must)
                setActionInfo(item.data_id,item.index_type,item.p_no)
                // Minimum comes first, then maximum. The defaults are 0 and Float.MAX_VALUE.
                setRange(item.minPrice,item.maxPrice)
                setInputType(item.inputType)
                refresh()
                // getLeftWith() is read only after refresh() has applied this item's label settings, so
                // the largest label width is measured first and widths are equalised later.
                if (widthMax < getLeftWith())
                {
                    widthMax = getLeftWith()
                }
            }
            set.add(infoView)
        }

        // 统一左侧宽度为最大值后再添加
        set.forEach {
            // This second refresh applies the shared width. It must come after every row has been
            // measured, or earlier rows would get a smaller width.
            it.setLabelWidth(widthMax).refresh()
            this@GoodItemTotalView.addView(it)
        }
    }

    /**
     * Returns this for chaining. The card is not rebuilt until refresh is called.
     */
    fun setData(data: ItemData):GoodItemTotalView{
        this.data = data
        return this
    }

    /**
     * Replaces any earlier handler and returns this for chaining. Because the click reads the
     * field, the change also reaches an icon that is already built.
     */
    fun setClickListener(block: (GoodItemTotalView) -> Unit) : GoodItemTotalView {
        clickListener = block
        return this
    }
}
