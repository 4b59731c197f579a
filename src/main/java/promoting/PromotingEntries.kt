/*
 * Compose pieces of the promotion form: an empty-list message, a remark box with a character
 * counter, a promoter dropdown, companion chips and a companion search field. Each holds at most a
 * menu-open flag and leaves all data to the caller's callbacks. Both menus ask for another page
 * when their last item is composed.
 */
package promoting

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.BasicTextField
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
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
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingOption

/**
 * Shared by every entry below, so all of them use the same text colour and hint colour.
 */
private val textStyle = TextStyle(color = ColorPalette.argb4281545523, fontSize = TextSizes.sp14)
private val hintStyle = TextStyle(color = ColorPalette.argb4288256409, fontSize = TextSizes.sp14)

/** Shown in place of a list with no records. */
@Composable
fun promotingEmptyView() {
    Text(
        text = stringResource(R.string.no_data),
        modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.dp20),
        style = hintStyle.copy(textAlign = TextAlign.Center)
    )
}

/** The remark box of a new promotion; the view model caps the text at 100 characters. */
@Composable
fun remarkField(modifier: Modifier, remark: String, onRemarkChanged: (String) -> Unit) {
    // The hint and the counter are drawn over the text field inside one Box. The field's bottom
    // padding keeps typed text clear of the counter.
    Box(modifier = modifier) {
        BasicTextField(
            value = remark,
            onValueChange = onRemarkChanged,
            modifier = Modifier.fillMaxSize().padding(bottom = Dimens.dp20),
            textStyle = textStyle
        )
        if (remark.isEmpty()) Text(stringResource(R.string.promoting_remark_hint), style = hintStyle)
        // Only shows the current length against 100; nothing here stops longer input.
        Text(
            text = "${remark.length}/100",
            modifier = Modifier.align(Alignment.BottomEnd),
            style = hintStyle.copy(fontSize = TextSizes.sp12)
        )
    }
}

/**
 * The promoter picker: the chosen label (or the placeholder) opens a menu of the options. Opening
 * the menu and reaching its last option ask for the next page.
 */
@Composable
fun optionDropdown(
    label: String,
    placeholder: String,
    options: List<SomeonePromotingOption>,
    onLoadMoreFocused: () -> Unit,
    onOptionSelected: (SomeonePromotingOption) -> Unit
) {
    // Remembered per call site, so each dropdown opens and closes on its own.
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxWidth()) {
        Text(
            text = label.ifEmpty { placeholder },
            modifier = Modifier
                .fillMaxWidth()
                .clickable {
                    expanded = true
                    // Opening the menu also asks for the next page, whether or not more options
                    // exist.
                    onLoadMoreFocused()
                }
                .padding(vertical = Dimens.dp10),
            style = if (label.isEmpty()) hintStyle else textStyle,
            maxLines = 1,
            overflow = TextOverflow.Ellipsis
        )
        DropdownMenu(expanded = expanded, onDismissRequest = { expanded = false }) {
            // With an empty list the menu opens with no items, and only the request from the tap
            // is made.
            options.forEachIndexed { index, option ->
                DropdownMenuItem(onClick = {
                    expanded = false
                    onOptionSelected(option)
                }) {
                    Text(option.label.orEmpty(), style = textStyle)
                }
                // Starts when the last item is composed and again whenever the list size changes
                // while the menu shows. A page that adds nothing leaves the size unchanged, so it
                // is not asked for again.
                if (index == options.lastIndex) LaunchedEffect(options.size) { onLoadMoreFocused() }
            }
        }
    }
}

/** A chosen companion; tapping it takes the companion off the list. */
@Composable
fun companionChipEntry(option: SomeonePromotingOption, onRemove: (SomeonePromotingOption) -> Unit) {
    // clip comes before background and clickable, so both the fill and the touch ripple keep the
    // rounded corners.
    Row(
        modifier = Modifier
            .clip(RoundedCornerShape(Dimens.dp4))
            .background(ColorPalette.argb4292203989)
            .clickable { onRemove(option) }
            .padding(horizontal = Dimens.dp8, vertical = Dimens.dp4),
        verticalAlignment = Alignment.CenterVertically
    ) {
        Text(option.label.orEmpty(), style = textStyle.copy(fontSize = TextSizes.sp12))
        Spacer(Modifier.width(Dimens.dp4))
        // The cross is only a visual cue; a tap anywhere on the chip removes it.
        Text("×", style = textStyle.copy(fontSize = TextSizes.sp12))
    }
}

/**
 * Companion search: the keyword is searched on the keyboard's search action, the results open in
 * a menu (chosen ones marked), reaching the last result asks for the next page.
 */
@Composable
fun companionSearchFieldEntry(
    keyword: String,
    options: List<SomeonePromotingOption>,
    selected: List<SomeonePromotingOption>,
    onKeywordChanged: (String) -> Unit,
    onSearch: (String) -> Unit,
    onLoadMore: () -> Unit,
    onPickOption: (SomeonePromotingOption) -> Unit,
) {
    var expanded by remember { mutableStateOf(false) }
    Box(modifier = Modifier.fillMaxWidth()) {
        // The search action both opens the menu and searches the current keyword; typing alone
        // only updates the keyword.
        BasicTextField(
            value = keyword,
            onValueChange = onKeywordChanged,
            modifier = Modifier.fillMaxWidth().padding(vertical = Dimens.dp6),
            textStyle = textStyle,
            singleLine = true,
            keyboardOptions = KeyboardOptions(imeAction = ImeAction.Search),
            keyboardActions = KeyboardActions(onSearch = {
                expanded = true
                onSearch(keyword)
            })
        )
        if (keyword.isEmpty()) {
            Text(stringResource(R.string.promoting_companion_search_hint), modifier = Modifier.padding(vertical = Dimens.dp6), style = hintStyle)
        }
        // The menu needs the flag and results together. Because the flag stays true while the
        // results are empty, the menu opens by itself once results arrive.
        DropdownMenu(expanded = expanded && options.isNotEmpty(), onDismissRequest = { expanded = false }) {
            options.forEachIndexed { index, option ->
                val chosen = selected.any { it.uid == option.uid }
                DropdownMenuItem(onClick = {
                    expanded = false
                    onPickOption(option)
                }) {
                    // The check mark is only a visual mark; tapping a marked option still calls
                    // onPickOption, and the caller decides what happens.
                    Text(if (chosen) "✓ ${option.label.orEmpty()}" else option.label.orEmpty(), style = textStyle)
                }
                // Same paging trigger as the promoter menu, keyed on the result count so each
                // grown list asks once more.
                if (index == options.lastIndex) LaunchedEffect(options.size) { onLoadMore() }
            }
        }
    }
}
