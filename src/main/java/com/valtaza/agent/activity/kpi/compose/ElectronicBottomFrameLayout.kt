package com.valtaza.agent.activity.kpi.compose

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import kpi.compose.ElectronicBottomItem
import kpi.compose.ElectronicBottomLayout

/**
 * The contract screen's bottom buttons in a view layout: ElectronicBottomLayout inside a
 * ComposeView. A tap hands the tapped item's type to the select listener.
 */
class ElectronicBottomFrameLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private val items = mutableStateOf<List<ElectronicBottomItem>>(emptyList())
    private var selectListener: ((Int) -> Unit)? = null

    init {
        addView(ComposeView(context).apply {
            setContent {
                ElectronicBottomLayout(list = items.value) { type -> selectListener?.invoke(type) }
            }
        })
    }

    fun setItems(list: List<ElectronicBottomItem>): ElectronicBottomFrameLayout {
        items.value = list
        return this
    }

    fun setSelectListener(listener: (Int) -> Unit): ElectronicBottomFrameLayout {
        selectListener = listener
        return this
    }
}
