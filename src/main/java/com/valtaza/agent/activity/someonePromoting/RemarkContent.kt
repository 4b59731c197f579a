/*
 * Draws the remark text field at a fixed height with a thin, rounded border. The text shown is
 * remark.value, and each edit goes to viewModel::setRemark. This class keeps no text state of its
 * own.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.border
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.unit.dp
import app.promoting.ui.SomeonePromotingViewModel
import promoting.remarkField
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme

internal class RemarkContent(
    private val viewModel: SomeonePromotingViewModel,
    private val remark: State<String>
) {
    @Composable
    operator fun invoke() {
        // The two padding calls add together. The first gives dp10 left and right and 0 top and
        // bottom. The second adds dp10 top and dp6 bottom and nothing at the sides. The result is
        // dp10 at each side, dp10 at the top and dp6 at the bottom. Because clip and border come
        // first, the border frames the full dp180 height outside that padding.
        remarkField(
            modifier = Modifier
                .fillMaxWidth()
                .height(Dimens.instance.dp180)
                .clip(ShapeTheme.instance.shape10)
                .border(
                    Dimens.instance.dp0_5,
                    ColorPalette.instance.argb4292203989,
                    ShapeTheme.instance.shape10
                )
                .padding(horizontal = Dimens.instance.dp10, vertical = 0.dp)
                .padding(
                    start = 0.dp,
                    top = Dimens.instance.dp10,
                    end = 0.dp,
                    bottom = Dimens.instance.dp6
                ),
            remark = remark.value,
            onRemarkChanged = viewModel::setRemark,
        )
    }
}
