package components

import androidx.compose.foundation.layout.padding
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.google.accompanist.flowlayout.FlowRow

/** How an [AppTextField] lays out its children: Expand shows every row. */
enum class ExpansionMode { Expand }

/**
 * A box whose children flow left to right and wrap onto further rows, [space] apart both ways,
 * with [topPadding] and [bottomPadding] above and below. A child that fills the width takes a
 * row of its own.
 */
@Composable
fun AppTextField(
    modifier: Modifier = Modifier,
    mode: ExpansionMode = ExpansionMode.Expand,
    space: Dp = 0.dp,
    topPadding: Dp = 0.dp,
    bottomPadding: Dp = 0.dp,
    content: @Composable () -> Unit
) {
    FlowRow(
        modifier = modifier.padding(top = topPadding, bottom = bottomPadding),
        mainAxisSpacing = space,
        crossAxisSpacing = space,
        content = content
    )
}
