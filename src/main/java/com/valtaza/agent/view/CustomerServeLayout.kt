/*
 * Hosts the CustomerServeCompose composable inside a view whose model lives in the base class's
 * state flow. Callers push a new CustomerServeUiState with setModel and register a click handler
 * with setOnModelClick. Both return the view so calls can be chained, and each click hands the
 * handler the model that was last rendered.
 */
package com.valtaza.agent.view

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import com.valtaza.agent.compose.base.AbComposeView
import kotlinx.coroutines.flow.update
import modifier.clickNoEffect
import app.util.AppUtils2
import app.text.watcher.CustomerServeUiState
import app.text.watcher.CustomerServeCompose

/**
 * Compose-backed view rendering CustomerServeCompose. The state starts as
 * AppUtils2.defaultCustomerServeState() and is replaced through setModel.
 */
class CustomerServeLayout @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null
) : AbComposeView<CustomerServeUiState>(context, attrs) {
    /**
     * Null until setOnModelClick runs, so clicks before that do nothing.
     */
    private var onModelClick: ((CustomerServeUiState) -> Unit)? = null
    override fun createInitialState(): CustomerServeUiState = AppUtils2.defaultCustomerServeState()

    @Composable
    override fun renderContent(model: CustomerServeUiState) {
        CustomerServeCompose(
            modifier = Modifier
                .wrapContentSize()
                .clickNoEffect {
                    // Passes the model captured in this composition, so the handler gets what is
                    // on screen, not a later value.
                    onModelClick?.invoke(model)
                },
            model
        )

    }

    fun setModel(body: CustomerServeUiState = AppUtils2.defaultCustomerServeState()): CustomerServeLayout {
        state.update { body }
        return this
    }

    fun setOnModelClick(block: (CustomerServeUiState) -> Unit): CustomerServeLayout {
        onModelClick = block
        return this
    }

}
