package callelio

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.DropdownMenu
import androidx.compose.material.DropdownMenuItem
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLioOption
import modifier.clickNoEffect
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Today as yyyy-MM-dd, the format the team dates are kept and compared in; read anew each time. */
val todayText: String
    get() = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())

/**
 * The leader row's text: the leader's name (or label) and mobile, then the team's date range
 * once both dates are chosen. Empty when nothing is chosen yet.
 */
fun buildLeaderText(leader: CalleLioOption?, startDate: String, endDate: String): String {
    val person = listOfNotNull(
        (leader?.name ?: leader?.label)?.takeIf { it.isNotBlank() },
        leader?.mobile?.takeIf { it.isNotBlank() }
    ).joinToString(" ")
    val range = if (startDate.isNotEmpty() && endDate.isNotEmpty()) "$startDate ~ $endDate" else ""
    return listOf(person, range).filter { it.isNotEmpty() }.joinToString("  ")
}

/**
 * One row of the team form: icon and label on the left, the row's own content filling the rest.
 * labelAlignment places the icon and label against taller content.
 */
@Composable
fun redrawFormRow(
    image: Int,
    label: String,
    labelAlignment: Alignment.Vertical = Alignment.CenterVertically,
    content: @Composable RowScope.() -> Unit
) {
    Row(verticalAlignment = labelAlignment, horizontalArrangement = Arrangement.spacedBy(Dimens.dp8)) {
        Row(modifier = Modifier.width(Dimens.dp100), verticalAlignment = Alignment.CenterVertically) {
            Image(painter = painterResource(id = image), contentDescription = null, modifier = Modifier.size(Dimens.dp16))
            Text(
                text = label,
                modifier = Modifier.padding(start = Dimens.dp4),
                style = TextStyle(color = ColorPalette.textColor, fontSize = TextSizes.sp14)
            )
        }
        Row(modifier = Modifier.weight(1f), verticalAlignment = Alignment.CenterVertically) {
            content()
        }
    }
}

/**
 * A tappable field that shows value, or label as a grey hint while value is empty, with a down
 * arrow. The tap itself belongs to modifier.
 */
@Composable
fun showSelectField(value: String, label: String, modifier: Modifier = Modifier) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically) {
        Text(
            text = value.ifEmpty { label },
            modifier = Modifier.weight(1f),
            maxLines = 1,
            overflow = TextOverflow.Ellipsis,
            style = TextStyle(
                color = if (value.isEmpty()) ColorPalette.gray else ColorPalette.textColor,
                fontSize = TextSizes.sp14
            )
        )
        Image(painter = painterResource(id = R.mipmap.ic_arrow_down), contentDescription = null, modifier = Modifier.size(Dimens.dp12))
    }
}

/**
 * A select field that opens a menu of options. Showing the last option asks for the next page
 * through onLoadMore; the chosen option goes to onSelect and closes the menu.
 */
@Composable
fun showLabeledOptionDropdown(
    value: String,
    label: String,
    options: List<CalleLioOption>,
    onLoadMore: () -> Unit,
    onSelect: (CalleLioOption) -> Unit
) {
    var expanded by remember { mutableStateOf(false) }
    Box {
        showSelectField(
            value = value,
            label = label,
            modifier = Modifier
                .clickNoEffect { expanded = true }
                .padding(vertical = Dimens.dp6)
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            options.forEachIndexed { index, option ->
                if (index == options.lastIndex) {
                    LaunchedEffect(options.size) { onLoadMore() }
                }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onSelect(option)
                }) {
                    Text(text = option.label ?: option.name.orEmpty(), style = TextStyle(fontSize = TextSizes.sp14))
                }
            }
        }
        if (expanded && options.isEmpty()) {
            LaunchedEffect(Unit) { onLoadMore() }
        }
    }
}

/** A selected member as a small chip; tapping it hands the member to onRemove. */
@Composable
fun showMemberChip(member: CalleLioOption, onRemove: (CalleLioOption) -> Unit) {
    Text(
        text = "${member.label ?: member.name.orEmpty()} ×",
        modifier = Modifier
            .padding(end = Dimens.dp6, bottom = Dimens.dp4)
            .clip(CircleShape)
            .background(ColorPalette.primary.copy(alpha = 0.1f))
            .clickNoEffect { onRemove(member) }
            .padding(horizontal = Dimens.dp8, vertical = Dimens.dp4),
        style = TextStyle(color = ColorPalette.primary, fontSize = TextSizes.sp12)
    )
}
