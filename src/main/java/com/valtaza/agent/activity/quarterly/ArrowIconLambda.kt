/*
 * Draws the arrow-head image only while the shared filter model is enabled, rotated 180° unless
 * selected; callers invoke an instance like a composable function.
 */
package com.valtaza.agent.activity.quarterly

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterModel

class ArrowIconLambda(private val filterState: State<FilterModel>) {
    @Composable
    operator fun invoke(selected: Boolean) {
        // Reading the State value inside the composable makes the arrow recompose when the filter
        // model changes.
        val isEnable = filterState.value.isEnable
        if (isEnable) {
            Image(
                painterResource(id = R.drawable.arrow_head),
                contentDescription = "",
                modifier = Modifier.rotate(if (selected) 0f else 180f),
            )
        }
    }
}
