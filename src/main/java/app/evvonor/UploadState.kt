/*
 * Builds Compose pieces for a two-option check row and a collapsible section.
 * CheckLayoutYesCompose shows a title beside two CheckYesCompose options, both driven by one
 * nullable Boolean: true marks the first option, false the second, and null marks neither. Clicks
 * never change state here; they pass the next value to onCheckClick, so the caller must store it
 * and pass it back as checked. DropDownLayoutCompose keeps its own expanded flag, which a tap on
 * the header row toggles to rotate the arrow and animate the content in or out.
 */
package app.evvonor

import com.valtaza.agent.R
import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.clickNoEffect

@Composable
fun CheckLayoutYesCompose(
    modifier: Modifier = Modifier,
    title: String,
    checked: Boolean? = null,
    enabled: Boolean = true,
    onCheckClick: (Boolean) -> Unit,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween
    ) {
        // The title gets 49% of the row's available width, and SpaceBetween pushes the option
        // group to the far end.
        Text(
            text = title,
            modifier = Modifier.fillMaxWidth(0.49f),
            style = TextStyle(
                color = ColorPalette.instance.argb4282795333,
                fontSize = TextSizes.instance.sp14,
            )
        )
        Row(
            modifier = Modifier.wrapContentSize(),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.Start
        ) {
            // Shown checked only when checked is true. A click reports the inverse, and unset
            // counts as true: null becomes true, true becomes false, false becomes true.
            CheckYesCompose(
                modifier = Modifier.clickNoEffect(
                    enabled = enabled,
                    onClick = {
                        onCheckClick(checked.invertOrDefault())
                    }
                ),
                text = stringResource(id = R.string.abnormal_w),
                checked = checked,
                enabled = enabled
            )
            // The gap is 19% of the width left for the inner row, not a fixed size.
            Spacer(modifier = Modifier.fillMaxWidth(0.19f))
            // Shown checked when checked is false, and null stays null so both options look
            // unchecked. A click defaults to false: null becomes false, false becomes true, true
            // becomes false. So from unset each option selects itself, and once a value is set
            // either tap flips it.
            CheckYesCompose(
                modifier = Modifier.clickNoEffect(enabled = enabled,
                    onClick = { onCheckClick(checked.invertOrDefault(false)) }),
                text = stringResource(id = R.string.normal),
                checked = checked?.not(),
                enabled = enabled
            )
        }
    }
}

/**
 * Only draws the icon and label. Clicks must come through the caller's modifier, as
 * CheckLayoutYesCompose does with clickNoEffect.
 */
@Composable
fun CheckYesCompose(
    modifier: Modifier = Modifier,
    text: String,
    checked: Boolean? = null,
    enabled: Boolean = true,
    style: TextStyle = TextStyle(
        color = ColorPalette.instance.argb4278190104,
        fontSize = TextSizes.instance.sp14,
    ),
    checkedPainter: Painter = painterResource(id = R.drawable.checked),
    uncheckedPainter: Painter = painterResource(id = R.drawable.unchecked),
    disabledCheckedPainter: Painter = painterResource(id = R.drawable.disabled_checked),
    disabledUncheckedPainter: Painter = painterResource(id = R.drawable.disabled_unchecked)
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.spacedBy(
            Dimens.instance.dp7
        )
    ) {
        Box(modifier = Modifier.size(Dimens.instance.dp17), contentAlignment = Alignment.Center) {
            // enabled picks the normal or the disabled icon pair. Within each pair only checked ==
            // true gives the checked icon, so false and null look the same.
            Image(
                painter = if (enabled) if (checked == true) checkedPainter else uncheckedPainter else if (checked == true) disabledCheckedPainter else disabledUncheckedPainter,
                contentDescription = "",
            )
        }
        Text(
            text = text,
            style = style
        )
    }
}

@Composable
fun DropDownLayoutCompose(
    modifier: Modifier = Modifier,
    title: @Composable BoxScope.() -> Unit,
    content: @Composable ColumnScope.() -> Unit,
) {
    // Starts collapsed. remember keeps it across recompositions, but unlike rememberSaveable it is
    // not kept when the activity is recreated.
    var expanded by remember {
        mutableStateOf(false)
    }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickNoEffect {
                    // The whole header row is the tap target, not only the arrow.
                    expanded = !expanded
                },
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            // weight(1f) gives the title all the width the arrow leaves, keeping the arrow at the
            // end.
            Box(modifier = Modifier.weight(1f), contentAlignment = Alignment.TopStart) {
                title()
            }
            Image(
                painter = painterResource(id = R.drawable.expand_arrow),
                contentDescription = "",
                modifier = Modifier
                    .size(Dimens.instance.dp18)
                    .rotate(if (expanded) 180f else 0f)
            )
        }
        // content is composed only while expanded or while the shrink animation runs.
        AnimatedVisibility(
            visible = expanded,
            enter = androidx.compose.animation.expandVertically(),
            exit = androidx.compose.animation.shrinkVertically()
        ) {
            content()
        }
    }
}

// Negates a known value; falls back to [default] when the value is unset.
private fun Boolean?.invertOrDefault(default: Boolean = true): Boolean {
    // For example, null with the default gives true, and true gives false whatever default is.
    return if (this != null) !this else default
}
