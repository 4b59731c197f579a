/*
 * Draws a list of strings through ListHeaderCompose inside a full-width strip with rounded top
 * corners and a gold-to-blueAA horizontal gradient. setList replaces the whole state, and the view
 * starts with an empty list.
 */
package com.valtaza.agent.activity.officeDirector.activity.compose

import android.content.Context
import android.util.AttributeSet
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Brush
import androidx.compose.ui.unit.dp
import allocation.compose.ListHeaderCompose
import app.theme.ColorPalette
import app.theme.Dimens
import com.valtaza.agent.compose.base.AbComposeView
import kotlinx.coroutines.flow.update

class ListHeaderLayout @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null
) : AbComposeView<List<String>>(context, attrs) {

    @Composable
    override fun renderContent(model: List<String>) {
        // The clip comes before the background, so the gradient is cut to the rounded corners. The
        // padding is applied last and sits inside the painted area.
        ListHeaderCompose(
            modifier = Modifier.fillMaxWidth()
                .clip(
                    RoundedCornerShape(
                        topStart = Dimens.dp6,
                        topEnd = Dimens.dp6,
                        bottomEnd = 0.dp,
                        bottomStart = 0.dp
                    )
                )
                .background(
                    brush = Brush.horizontalGradient(
                        listOf(
                            ColorPalette.gold,
                            ColorPalette.blueAA
                        )
                    )
                )
                .padding(Dimens.dp10),
            state = model
        )
    }

    fun setList(
        list: List<String>
    ): ListHeaderLayout {
        // The given list becomes the state as it is, with no copy, and setList returns the view so
        // calls can be chained.
        state.update {
            list
        }
        return this
    }

    override fun createInitialState(): List<String> {
        return listOf()
    }

}
