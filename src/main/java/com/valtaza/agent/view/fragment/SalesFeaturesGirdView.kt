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
import di.h_2
import di.i0_2
import di.k0_2
import di.u
import app.theme.Dimens
import ui.SalesFeaturesGrid

/**
 *  今日销量 功能区
 */
class SalesFeaturesGirdView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    /**
     * Starts as an empty list of rows; each inner list is one row of the grid.
     */
    val dataState: u<List<List<TodaySalesPerformance>>> = k0_2.a(listOf<List<TodaySalesPerformance>>())
    val state: i0_2<List<List<TodaySalesPerformance>>> = h_2.b(dataState)


    init {
        val composeView = ComposeView(context).apply {
            // The composition lives until the view tree's lifecycle is destroyed, not just until
            // the view is detached.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                val collectAsState by state.collectAsState()

                SalesFeaturesGrid(
                    Modifier.fillMaxWidth()
                        .padding(horizontal = Dimens.dp5, vertical = Dimens.dp20),
                    collectAsState
                )
            }
        }
        this.addView(composeView)
    }

    fun setData(list: List<List<TodaySalesPerformance>>){
        // This replaces the whole list; the grid reads it through state.
        dataState.value= list
    }



}
