/*
 * Hosts a Compose photo grid inside a classic Android View, keeping the current list of VisitItem
 * as the view's state. The list starts empty and changes only through setItems. Click callbacks
 * are stored in nullable fields by chainable setters, each returning the same instance. The
 * composable forwards its events to those fields, and unset listeners are skipped.
 */
package com.valtaza.agent.activity.kpi.mileMex

import android.content.Context
import android.util.AttributeSet
import androidx.compose.runtime.Composable
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.compose.base.AbComposeView
import kotlinx.coroutines.flow.update
import app.theme.Dimens
import app.visit2.photoAdapter

/**
 * 图片列表
 */
class PhotoAdapterComposeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
) : AbComposeView<List<VisitItem>>(context, attrs) {

    /**
     * Remain null until a setter is called; the ?.invoke calls below then do nothing.
     */
    private var itemClickListener: ((VisitItem) -> Unit)? = null
    private var itemLongClickListener: ((VisitItem) -> Unit)? = null
    private var addClickListener: (() -> Unit)? = null

    override fun createInitialState(): List<VisitItem> = emptyList()

    @Composable
    override fun renderContent(model: List<VisitItem>) {
        // Recomposes with the latest list whenever the state changes.
        photoAdapter(
            model,
            5,
            Dimens.dp10,
            onDeleteClick = { itemLongClickListener?.invoke(it) },
            onAddClick = { addClickListener?.invoke() },
            onItemClick = { itemClickListener?.invoke(it) },
        )
    }

    fun setItemLongClickListener(black: (VisitItem) -> Unit): PhotoAdapterComposeLayout {
        itemLongClickListener = black
        return this
    }

    fun setItemClickListener(black: (VisitItem) -> Unit): PhotoAdapterComposeLayout {
        itemClickListener = black
        return this
    }

    fun setAddClickListener(black: () -> Unit): PhotoAdapterComposeLayout {
        addClickListener = black
        return this
    }

    fun setItems(list: List<VisitItem>): PhotoAdapterComposeLayout {
        // Replaces the whole list, ignoring the previous value.
        state.update { list }
        return this
    }
}
