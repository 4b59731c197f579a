/*
 * Shows a white rounded card holding a vertical list of pass/fail rows, one QualifiedView per
 * QualifiedLayoutModel. setDataList builds the rows, setEditModel switches every row between
 * editable and read-only, and layoutModel reads each row's current state back as a model. All
 * three work through the inner LinearLayoutCompat created in init, which holds the rows and draws
 * dividers between them.
 */
package com.valtaza.agent.activity.kpi.visit.view

import android.content.Context
import android.graphics.Color
import android.util.AttributeSet
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.widget.LinearLayoutCompat
import androidx.cardview.widget.CardView
import com.blankj.utilcode.util.ResourceUtils
import com.blankj.utilcode.util.SizeUtils
import com.haibin.calendarview.R
import com.valtaza.agent.activity.kpi.visit.model.Model
import com.valtaza.agent.activity.kpi.visit.model.QualifiedLayoutModel
import kotlin.jvm.JvmOverloads

class QualifiedLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : CardView(context, attrs) {
    private val viewCache = mutableMapOf<Int, View>()
    private var contentLayout: LinearLayoutCompat? = null
    /**
     * Rebuilt on every read from the rows now in the list, so it includes selections clicked since
     * setDataList; children that are not QualifiedView are skipped, and the result is empty while
     * there is no content layout.
     */
    val layoutModel: List<QualifiedLayoutModel> get() = mutableListOf<QualifiedLayoutModel>().apply {
        val content = contentLayout ?: return@apply
        for (i in 0 until content.childCount) {
            val view = content.getChildAt(i)
            if (view !is QualifiedView) {
                continue
            }
            add(view.item)
        }
    }
    private val cardColor = Color.WHITE
    private val cardRadius = SizeUtils.dp2px(15F).toFloat()

    init {
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT: full width, height taken from the rows.
        layoutParams = ViewGroup.LayoutParams(-1, -2)
        setContentPadding(SizeUtils.dp2px(15F), SizeUtils.dp2px(5F), SizeUtils.dp2px(15F), SizeUtils.dp2px(5F))
        setCardBackgroundColor(cardColor)
        cardElevation = 0F
        maxCardElevation = 0F
        radius = cardRadius
        useCompatPadding = true
        preventCornerOverlap = false
        addContentLayout()
    }

    private fun addContentLayout() {
        val layout = LinearLayoutCompat(context).apply {
            orientation = LinearLayoutCompat.VERTICAL
            layoutParams = LinearLayoutCompat.LayoutParams(-1, -2)
            showDividers = LinearLayoutCompat.SHOW_DIVIDER_MIDDLE
            dividerDrawable = ResourceUtils.getDrawable(R.drawable.shape_data_divider)
        }
        contentLayout = layout
        addView(layout)
    }

    fun setDataList(dataList: List<QualifiedLayoutModel>?) {
        // A null or empty list returns before clearing, so the previous rows stay on screen.
        if (dataList.isNullOrEmpty()) {
            return
        }
        // Clearing first makes repeated calls replace the rows instead of appending to them.
        contentLayout?.removeAllViews()
        for (dataItem in dataList) {
            contentLayout?.addView(QualifiedView(context).also {
                it.item = dataItem
            })
        }
    }

    fun setEditModel(model: Model) {
        val content = contentLayout ?: return
        for (i in 0 until content.childCount) {
            val contentView = content.getChildAt(i) as? QualifiedView ?: continue
            // refreshView = true rebuilds each row so its buttons' enabled state follows the new
            // mode; name and status are kept.
            contentView.setModel(model = model, refreshView = true)
        }
    }
}
