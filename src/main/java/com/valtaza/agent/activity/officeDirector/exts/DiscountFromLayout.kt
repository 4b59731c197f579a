/*
 * Holds a single GroupAloneDialogItem as its state and renders it full width through
 * DiscountLayoutCompose; setModel replaces the item and returns the view so calls can be chained.
 */
package com.valtaza.agent.activity.officeDirector.exts

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.model.DiscountLayoutCompose
import app.dialog.model.GroupAloneDialogItem
import com.valtaza.agent.compose.base.AbComposeView
import kotlinx.coroutines.flow.update

class DiscountFromLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbComposeView<GroupAloneDialogItem>(context, attrs) {


    fun setModel(value: GroupAloneDialogItem): DiscountFromLayout {
        // Unlike the list view, the item is stored as given, not copied.
        state.update { value }
        return this
    }

    @Composable
    override fun renderContent(model: GroupAloneDialogItem) {
        DiscountLayoutCompose(
            Modifier
                .fillMaxWidth(),
            model
        )

    }

    /**
     * Until setModel is called, a default-constructed GroupAloneDialogItem is rendered.
     */
    override fun createInitialState() = GroupAloneDialogItem()

}
