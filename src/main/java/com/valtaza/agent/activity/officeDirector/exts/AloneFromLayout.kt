/*
 * Holds a list of GroupAloneDialogItem in the flow-backed state of AbComposeView and renders it
 * through AloneLayoutCompose, with minimum intrinsic height and 5 dp vertical padding from Dimens;
 * setList replaces the list and returns the view so calls can be chained.
 */
package com.valtaza.agent.activity.officeDirector.exts

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.height
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import app.dialog.model.AloneLayoutCompose
import app.dialog.model.GroupAloneDialogItem
import app.theme.Dimens
import com.valtaza.agent.compose.base.AbComposeView
import kotlinx.coroutines.flow.update
import modifier.paddingVertical

/**
 * packageName : com.valtaza.agent.activity.officeDirector.exts
 */
class AloneFromLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbComposeView<List<GroupAloneDialogItem>>(context, attrs) {


    fun setList(list: List<GroupAloneDialogItem>): AloneFromLayout {
        // toList() stores a separate copy, so later changes to the caller's mutable list do not
        // alter the stored state.
        state.update { list.toList() }
        return this@AloneFromLayout
    }


    @Composable
    override fun renderContent(state: List<GroupAloneDialogItem>) {
        // An empty list, including the initial one, renders nothing at all.
        if (state.isNotEmpty()) {
            AloneLayoutCompose(
                modifier = Modifier
                    .height(IntrinsicSize.Min)
                    .paddingVertical(vertical = Dimens.instance.dp5),
                list = state
            )
        }
    }

    override fun createInitialState() = listOf<GroupAloneDialogItem>()

}
