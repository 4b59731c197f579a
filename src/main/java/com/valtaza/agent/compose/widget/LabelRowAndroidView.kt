/*
 * Hosts the Compose LabelRow inside a FrameLayout so view-based layouts can use it. The tab list
 * lives in a MutableStateFlow that the setters replace or remap. The embedded ComposeView collects
 * that flow, so each update recomposes the row. A tap marks only that index as selected and then
 * notifies the listener.
 */
package com.valtaza.agent.compose.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.runtime.collectAsState
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import appeal.ui.LabelRow
import tab.HomeTabItem
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.flow.update

/**
 * 选择器
 */
class LabelRowAndroidView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : FrameLayout(context, attrs) {

    private var onSelectListener: ((index: Int) -> Unit)? = null
    /**
     * Starts with one placeholder item, which is shown until setDataList replaces it.
     */
    private val dataState = MutableStateFlow(listOf(HomeTabItem("", 0)))
    val state = dataState.asStateFlow()

    /**
     * 设置数据源
     */
    fun setDataList(list: List<HomeTabItem>) = dataState.update { list.toList() }

    /**
     * 设置选中的标签：(index) index=-1 取消所有选项
     */
    fun setSelectIndex(index: Int) = dataState.update { items ->
        items.toMutableList().mapIndexed { i, item -> item.copy(selected = i == index) }
    }

    /**
     * 设置选择回调
     */
    fun setOnSelectListener(listener: (index: Int) -> Unit) {
        this.onSelectListener = listener
    }

    /**
     * Returns -1 when no item is selected, for example after setSelectIndex(-1).
     */
    val selectIndex get() = dataState.value.indexOfFirst { i -> i.selected }
    private val afterItemsView = ComposeView(context).apply {
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent {
            val list = state.collectAsState().value
            LabelRow(
                tables = list,
                onSelect = { index ->
                    dataState.update { items ->
                        items.toMutableList().mapIndexed { i, item ->
                            item.copy(selected = i == index)
                        }
                    }
                    onSelectListener?.invoke(index)
                },
            )
        }
    }

    /**
     * Initializers and init blocks run in declaration order, so afterItemsView is built before it
     * is added here.
     */
    init {
        addView(afterItemsView)
    }
}
