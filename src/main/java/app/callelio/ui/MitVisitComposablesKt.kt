/*
 * Renders a search bar and a shop card for a visit list. The search bar keeps a local draft. It
 * reports the draft to the caller only on the keyboard's search action or when the clear icon is
 * tapped. Because the draft is remembered with the caller's text as its key, any new text the
 * caller passes in replaces the draft. The card turns a MitVisitShop into a name, address,
 * distance and planned visit time, and shows one shared placeholder string for any null or blank
 * field. Clicks on the card are enabled only when the shop id is positive.
 */
package app.callelio.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.text.KeyboardActions
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalFocusManager
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import com.valtaza.agent.modules.MitVisitShop
import java.util.Locale
import modifier.clickNoEffect
import appeal.ui.BasicTextFieldPlaceholder

/**
 * The parent owns text, and typing changes only the local draft, so onTextChange runs once per
 * search action or clear rather than once per keystroke.
 */
@Composable
fun MitVisitSearch(
    modifier: androidx.compose.ui.Modifier = Modifier,
    text: String,
    onTextChange: (String) -> Unit
) {
    // Read during composition because the keyboard callback below runs outside it; clearing focus
    // there dismisses the keyboard after a search.
    val focusManager = LocalFocusManager.current
    // The padding before clip forms the outer margin around the pill shape, and the padding after
    // background insets the icon and field inside the white pill.
    Row(
        modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.dp10, vertical = Dimens.dp12)
            .clip(CircleShape)
            .background(ColorPalette.whiteAlias)
            .padding(horizontal = Dimens.dp10),
        horizontalArrangement = androidx.compose.foundation.layout.Arrangement.spacedBy(Dimens.dp10),
        verticalAlignment = androidx.compose.ui.Alignment.CenterVertically,
    ) {
        Image(
            painterResource(id = R.drawable.data_icon_search), null
        )
        // Local input state, reset whenever the external text changes
        val state = remember(text) {
            mutableStateOf(text)
        }
        // Both value and onValueChange go through the draft state, so typing never reaches the
        // caller directly.
        BasicTextFieldPlaceholder(
            value = state.getStateText(),
            onValueChange = state::setStateText,
            modifier = Modifier
                .weight(1f)
                .padding(vertical = Dimens.dp8),
            textStyle = TextStyle(
                color = ColorPalette.getTextPrimary(),
                fontSize = TextSizes.sp12,
            ),
            keyboardOptions = KeyboardOptions.Default.copy(
                imeAction = ImeAction.Search,
            ),
            keyboardActions = KeyboardActions(
                onSearch = {
                    onTextChange(state.getStateText())
                    focusManager.clearFocus()
                }
            ),
            placeholder = {
                Text(text = stringResource(id = R.string.text_search_hint))
            },
            singleLine = true,
        )
        // The clear icon is shown only while the draft has characters.
        if (state.getStateText().isNotEmpty())
            Image(
                painterResource(id = R.drawable.ic_clear),
                stringResource(id = R.string.text_clear),
                modifier = Modifier
                    .clickNoEffect {
                        // Both steps are needed. If the parent's text is already empty and the
                        // user has typed "ab", calling onTextChange("") leaves the remember key
                        // unchanged, so the draft would stay "ab" without this reset.
                        state.setStateText("")
                        onTextChange("")
                    }
                    .semantics(
                        mergeDescendants = false,
                    ) {
                        // Exposes the tappable image as a button to accessibility services, with
                        // the clear string as its description.
                        role = Role.Button
                    }
                    .padding(Dimens.dp8)
            )
    }
}

/**
 * These accessors let the draft be passed as the method reference state::setStateText for
 * onValueChange.
 */
private fun MutableState<String>.getStateText(): String {
    return this.value
}

private fun MutableState<String>.setStateText(text: String) {
    this.value = text
}

@Composable
fun MitVisitStoreCard(modifier: Modifier = Modifier, shop: MitVisitShop, onClick: () -> Unit) {
    val defaultEmptyText = stringResource(id = R.string.text_default_empty_number)
    // Blank names become null so that listOfNotNull drops them. For example, "A" and "  " give
    // "A", and two blanks give an empty string rather than the placeholder.
    val bindName = shop.bind_name?.run {
        if (isBlank()) null else this
    }
    val officeName = shop.office_name?.run {
        if (isBlank()) null else this
    }
    val storeName = listOfNotNull(bindName, officeName).joinToString(" | ")
    // A null or non-positive shop_id disables the click. For example, an id of 0 gives false, and
    // an id of 7 gives true.
    val clickEnabled = (shop.shop_id ?: 0) > 0
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickNoEffect(enabled = clickEnabled, onClick = onClick),
        shape = RoundedCornerShape(Dimens.dp15),
        backgroundColor = ColorPalette.whiteAlias,
        elevation = Dimens.dp0,
    ) {
        Column(
            modifier = Modifier.padding(horizontal = Dimens.dp16, vertical = Dimens.dp12),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth().padding(horizontal = Dimens.dp8, vertical = Dimens.dp4),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // SpaceBetween pushes the two texts emitted by the header to opposite ends of the
                // row.
                StoreCardHeader(storeName, shop, defaultEmptyText)
            }
            Divider(
                color = ColorPalette.argb4293848814,
                thickness = Dimens.dp0_5,
            )
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
                horizontalAlignment = Alignment.Start,
            ) {
                // The address falls back in order: address, then addr, then the placeholder, with
                // a blank value counting as missing at each step.
                Text(
                    text = shop.address?.run {
                        if (isBlank()) null else this
                    } ?: shop.addr?.run {
                        if (isBlank()) null else this
                    } ?: defaultEmptyText,
                    style = TextStyle(
                        color = ColorPalette.getTextPrimary(),
                        fontSize = TextSizes.sp11
                    )
                )
                Row(
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp2),
                    verticalAlignment = Alignment.CenterVertically
                ) {
                    Text(
                        text = stringResource(R.string.text_visit_map_distance_text),
                        style = TextStyle(
                            color = ColorPalette.argb4288914088,
                            fontSize = TextSizes.sp10
                        )
                    )
                    Text(
                        text = shop.distance?.run {
                            // A negative, NaN or infinite distance shows the placeholder. Any
                            // other value is divided by 1000 and printed with three decimals, so
                            // 2500 becomes "2.500km". The fixed locale keeps the decimal format
                            // the same whatever the device locale is.
                            if (!isFinite() || this < 0) null else this
                        }?.let { distance ->
                            String.format(Locale.CHINA, "%.3fkm", (distance / 1000))
                        } ?: defaultEmptyText,
                        style = TextStyle(
                            color = ColorPalette.argb4278190104,
                            fontSize = TextSizes.sp12
                        )
                    )
                }
                // The visit time, or the placeholder when it is blank, fills the argument slot of
                // the formatted string resource, so the surrounding label text is always shown.
                Text(
                    text = stringResource(
                        R.string.text_visit_map_schedule_visit_time,
                        shop.visit_time?.run { if (isBlank()) null else this } ?: defaultEmptyText
                    ),
                    style = TextStyle(
                        color = ColorPalette.argb4288914088,
                        fontSize = TextSizes.sp10
                    )
                )
            }
        }
    }
}

/**
 * Card header: the shop name on the left, the bound salesman and office on the right.
 */
@Composable
private fun StoreCardHeader(storeName: String, shop: MitVisitShop, defaultEmptyText: String) {
    // Shows the shop name in bold, or the placeholder when the name is null or blank.
    Text(
        text = shop.shop_name?.run { if (isBlank()) null else this } ?: defaultEmptyText,
        style = TextStyle(color = ColorPalette.getTextPrimary(), fontSize = TextSizes.sp14, fontWeight = FontWeight.Bold)
    )
    // storeName is not replaced by the placeholder, so when both names are blank this text is
    // empty.
    Text(text = storeName, style = TextStyle(color = ColorPalette.tipColor, fontSize = TextSizes.sp11))
}
