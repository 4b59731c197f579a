package app.visit2

import androidx.annotation.DrawableRes
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.animation.expandVertically
import androidx.compose.animation.shrinkVertically
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.activity.kpi.visit.model.ToReview

/**
 * Passing any modifier replaces the whole default chain, so the caller loses the rounded clip,
 * background and full width unless it supplies them again.
 */
@Composable
fun dropDownTakeItem(
    title: String,
    @DrawableRes iconRes: Int = 0,
    highlighted: Boolean = false,
    review: ToReview? = null,
    initialExpanded: Boolean = false,
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.cornerRadius))
        .background(colorResource(2131100021))
        .fillMaxWidth()
        .wrapContentHeight(),
    onClick: () -> Unit = {},
    content: @Composable ColumnScope.() -> Unit
) {
    Column(modifier) {
        // Without keys, remember reads initialExpanded only on first composition, so later changes
        // to that argument do not reopen or close an item already shown.
        var expanded by remember { mutableStateOf(initialExpanded) }

        // Header row; tapping it toggles the expanded state
        reviewIconRow(
            title,
            iconRes,
            expanded,
            highlighted,
            review,
            { expanded = !expanded },
            onClick
        )

        // Dropdown content under the row
        AnimatedVisibility(
            visible = expanded,
            enter = expandVertically(),
            exit = shrinkVertically()
        ) {
            // Once the exit animation finishes, the content leaves composition, so state it
            // remembers is lost on collapse.
            content()
        }
    }
}

@Composable
fun labelTitle(title: String, modifier: Modifier= Modifier,) {
    Text(
        modifier = modifier,
        text = title,
        style = TextStyle(
            color = colorResource(2131099809),
            fontSize = TextSizes.sp14,
            fontWeight = FontWeight.Bold
        )
    )
}
