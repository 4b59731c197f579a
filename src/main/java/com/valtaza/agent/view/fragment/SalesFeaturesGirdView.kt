/*
 * Hosts a Compose grid inside a classic FrameLayout so XML layouts can show today's sales data.
 * Callers push nested lists through setData into a StateFlow. The composable collects that flow
 * and recomposes whenever the value changes. The composition is disposed when the view tree's
 * lifecycle is destroyed.
 */
package com.valtaza.agent.view.fragment

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.getValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import com.valtaza.agent.modules.TodaySalesPerformance
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import app.theme.Dimens
import app.dealer.SalesFeaturesGirdCompose

/**
 *  今日销量 功能区
 */
class SalesFeaturesGirdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Starts as an empty list, so the grid first renders with no rows. Writing value directly has
     * the same effect as setData.
     */
    val dataState: MutableStateFlow<List<List<TodaySalesPerformance>>> = MutableStateFlow(listOf<List<TodaySalesPerformance>>())
    /**
     * A read-only view of dataState, which the composable collects.
     */
    val state: StateFlow<List<List<TodaySalesPerformance>>> = dataState.asStateFlow()


    init {
        val composeView = ComposeView(context).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                // Recomposes the grid on each new list emitted by the flow.
                val collectAsState by state.collectAsState()

                SalesFeaturesGirdCompose(
                    Modifier.fillMaxWidth()
                        .padding(horizontal = Dimens.dp5, vertical = Dimens.dp20),
                    collectAsState
                )
            }
        }
        this.addView(composeView)
    }

    fun setData(list: List<List<TodaySalesPerformance>>){
        // A StateFlow skips a value equal to the current one, so setting an equal list causes no
        // recomposition.
        dataState.value= list
    }



}
