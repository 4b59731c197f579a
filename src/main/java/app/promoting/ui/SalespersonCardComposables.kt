/*
 * Draws two Compose pieces for a salesperson screen: a rounded search bar and a clickable store
 * card. The search bar keeps its own edit buffer keyed on the incoming text. It reports to the
 * caller only when the IME search action fires or the clear button is tapped, so typing alone
 * never calls onValueChange. The store card puts its title content in a FlowRow, then shows a
 * divider, the address, an optional distance line and a last-promotion line, and each line falls
 * back when its field is null or blank. Small private helpers read and write the buffer and format
 * distances.
 */
package app.promoting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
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
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.input.ImeAction
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.text.withStyle
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.BasicTextFieldPlaceholder
import com.google.accompanist.flowlayout.FlowCrossAxisAlignment
import com.google.accompanist.flowlayout.FlowRow
import com.google.accompanist.flowlayout.MainAxisAlignment
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromotingShop
import modifier.clickNoEffect
import java.util.Locale

@Composable
fun SalespersonSearch(
    text: String,
    onValueChange: (String) -> Unit
) {
    // Read here, during composition, so the onSearch lambda can hide the keyboard after it has
    // passed the query on.
    val focusManager = LocalFocusManager.current

    Column(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.dp16, vertical = Dimens.dp10),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clip(CircleShape)
                .background(ColorPalette.whiteAlias)
                .padding(horizontal = Dimens.dp14),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
        ) {
            Image(
                painter = painterResource(R.drawable.ic_appeal_ser),
                contentDescription = null,
            )

            // Local edit buffer, reset whenever the incoming text changes
            val state = remember(text) { mutableStateOf(text) }

            // The field shows and edits the local buffer, not the caller's text. Typing "abc"
            // writes only to state. onValueChange("abc") runs on Search, and when the caller then
            // passes "abc" back as text, the buffer is rebuilt with the same value.
            BasicTextFieldPlaceholder(
                value = getStateValue(state),
                onValueChange = { setStateValue(state, it) },
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Dimens.dp9),
                textStyle = TextStyle(
                    color = ColorPalette.getTextColor(),
                    fontSize = TextSizes.sp12,
                ),
                placeholder = {
                    Text(text = stringResource(R.string.please_input_nickname_or_phone))
                },
                keyboardOptions = KeyboardOptions.Default.copy(imeAction = ImeAction.Search),
                keyboardActions = KeyboardActions(
                    onSearch = {
                        onValueChange(getStateValue(state))
                        focusManager.clearFocus()
                    }
                ),
                singleLine = true,
            )

            // The clear button shows only while the buffer is non-empty. A buffer holding only
            // spaces still counts as non-empty, so the button appears for it.
            if (getStateValue(state).isNotEmpty()) {
                Image(
                    painter = painterResource(R.drawable.clear_search_btn),
                    contentDescription = stringResource(R.string.clear_search_btn_content_description),
                    modifier = Modifier
                        .clickNoEffect {
                            // Both the buffer and the caller are cleared at once, with no Search
                            // press needed. If the caller's text was already "", the remember key
                            // does not change, so this write is what empties the field.
                            setStateValue(state, "")
                            onValueChange("")
                        }
                        .semantics { contentDescription = "clear_search_btn" }
                        .padding(Dimens.dp8),
                )
            }
        }
    }
}

/**
 * The whole card is the click target through clickNoEffect. Nothing inside it handles its own
 * clicks.
 */
@Composable
fun StoreCard(
    shop: SomeonePromotingShop,
    onClick: () -> Unit
) {
    // The label is resolved once here and handed to the title helper, which puts it directly in
    // front of the shop name.
    val storeLabel = stringResource(R.string.salesperson_store)

    Card(
        modifier = Modifier
            .fillMaxWidth()
            .clickNoEffect(onClick = onClick),
        shape = RoundedCornerShape(Dimens.dp8),
        backgroundColor = ColorPalette.whiteAlias,
        elevation = Dimens.dp4
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = Dimens.dp14, vertical = Dimens.dp14),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // SpaceBetween pushes the title to the start and the category to the end. When both do
            // not fit on one line, the category wraps onto a second line with 4dp between the
            // lines.
            FlowRow(
                modifier = Modifier.fillMaxWidth(),
                mainAxisAlignment = MainAxisAlignment.SpaceBetween,
                mainAxisSpacing = Dimens.dp8,
                crossAxisAlignment = FlowCrossAxisAlignment.Center,
                crossAxisSpacing = Dimens.dp4,
            ) {
                StoreCardTitleContent(
                    shop = shop,
                    storeLabel = storeLabel,
                )
            }

            Divider(
                modifier = Modifier.padding(top = Dimens.dp10),
                color = ColorPalette.argb4293848814,
                thickness = Dimens.dp0_5
            )

            Spacer(Modifier.height(Dimens.dp10))

            // Prefer the non-blank address, fall back to addr
            Text(
                text = shop.address?.takeIf { it.isNotBlank() } ?: shop.addr ?: "",
                overflow = TextOverflow.Ellipsis,
                maxLines = 2,
                style = TextStyle(
                    color = ColorPalette.argb4285098345,
                    fontSize = TextSizes.sp11,
                ),
            )

            // When distance is null, this whole block is skipped, so neither the 6dp spacer nor
            // the distance text is drawn.
            shop.distance?.let { distanceValue ->
                val distance = distanceValue.toDouble()
                Spacer(Modifier.height(Dimens.dp6))

                Text(
                    text = buildAnnotatedString {
                        withStyle(
                            SpanStyle(
                                color = ColorPalette.argb4288914088,
                                fontSize = TextSizes.sp10,
                                fontWeight = FontWeight.Normal,
                            )
                        ) {
                            // The prefix uses a smaller, normal-weight grey span and ends with a
                            // space, so it stays apart from the bold value that follows.
                            append(stringResource(R.string.salesperson_distance_prefix))
                            append(' ')
                        }

                        withStyle(
                            SpanStyle(
                                color = ColorPalette.argb4278190104,
                                fontSize = TextSizes.sp12,
                                fontWeight = FontWeight.Bold,
                            )
                        ) {
                            // The value is in meters and is shown as kilometers: 1234 becomes
                            // "1.234km".
                            append(distance.formatDistance())
                        }
                    },
                )
            }

            Spacer(Modifier.height(Dimens.dp6))

            // A non-blank last_promo_time is put into the last-promotion string. A null or blank
            // one, including "", falls back to the prefix string filled with the not-uploaded
            // text, so this line always shows.
            Text(
                text = shop.last_promo_time?.takeIf { it.isNotBlank() }?.let {
                    stringResource(R.string.salesperson_last_promotion_time, it)
                } ?: stringResource(
                    R.string.salesperson_last_promotion_prefix,
                    stringResource(R.string.salesperson_not_uploaded),
                ),
                style = TextStyle(
                    color = ColorPalette.argb4288914088,
                    fontSize = TextSizes.sp10,
                ),
            )
        }
    }
}

/**
 * The read goes through state.value during composition, so a change to the buffer still recomposes
 * the search bar, including the clear button check.
 */
private fun getStateValue(state: MutableState<String>): String {
    return state.value
}

/**
 * Writing state.value schedules a recomposition of every reader of this state, such as the text
 * field and the clear button condition.
 */
private fun setStateValue(state: MutableState<String>, value: String) {
    state.value = value
}

// Distance is given in meters and shown in kilometers
private fun Double.formatDistance(): String {
    // Locale.CHINA fixes the decimal separator as a dot whatever the device locale is. Three
    // decimals keep meter precision: 850.0 gives "0.850km" and 12000.0 gives "12.000km".
    return "%.3fkm".format(Locale.CHINA, this / 1000)
}

/**
 * The card's title row: the store label and name on the left, the category (office_name) on the
 * right when there is one. A missing name shows only the label.
 */
@Composable
private fun StoreCardTitleContent(
    shop: SomeonePromotingShop,
    storeLabel: String,
) {
    // The label and name are joined with no separator. The line is cut to one line with an
    // ellipsis so that a long name cannot push the category out of the row.
    Text(
        text = storeLabel + shop.shop_name.orEmpty(),
        overflow = TextOverflow.Ellipsis,
        maxLines = 1,
        style = TextStyle(
            color = ColorPalette.argb4278190104,
            fontSize = TextSizes.sp14,
            fontWeight = FontWeight.Bold,
        ),
    )
    // A category of only spaces is treated like null, so no second Text is added, and the FlowRow
    // then holds only the title.
    shop.office_name?.takeIf { it.isNotBlank() }?.let {
        Text(
            text = it,
            style = TextStyle(
                color = ColorPalette.argb4288914088,
                fontSize = TextSizes.sp11,
            ),
        )
    }
}
