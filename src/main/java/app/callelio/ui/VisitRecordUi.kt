/*
 * Draws one visit record as a tappable card, plus a bar with a search field and a filter pill
 * above the record list. The card reads each field straight from the record, and a missing or
 * blank value becomes one shared placeholder string. Its title joins the shop name with an
 * optional formatted shop id. The search text is controlled by the caller through query and
 * onQueryChange, while the pill shows the hint or a default label and reports taps through
 * onClick. Both composables put private test tags on their clickable parts.
 */
package app.callelio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Card
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import com.valtaza.agent.R
import com.valtaza.agent.modules.MitVisitRecord
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.clickNoEffect
import appeal.ui.BasicTextFieldPlaceholder

@Composable
internal fun MitVisitRecordCard(
    modifier: Modifier = Modifier,
    record: MitVisitRecord,
    onClick: () -> Unit,
) {
    // This is read once, so shop name, address and visit time all fall back to the same
    // placeholder text.
    val placeholder = stringResource(R.string.visit_record_empty_placeholder)
    Card(
        modifier = modifier
            .fillMaxWidth()
            .clickNoEffect(onClick = onClick)
            .semantics(mergeDescendants = true) {
                // With mergeDescendants the card and its texts form one semantics node, so a test
                // that finds this tag also sees the merged text.
                testTag = VisitRecordCardSemantics
            },
        shape = RoundedCornerShape(Dimens.dp15),
        backgroundColor = ColorPalette.whiteAlias,
        elevation = Dimens.dp0,
    ) {
        Column(
            modifier = Modifier
                .padding(horizontal = Dimens.dp16, vertical = Dimens.dp12),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp8),
        ) {
            // A null, empty or whitespace-only name shows the placeholder.
            val shopName = record.shop_name?.takeIf { it.isNotBlank() } ?: placeholder
            // Only positive ids are appended, so null, zero or negative ids give a title with just
            // the name. For example, name "Ace" with id 12 gives "Ace" plus the formatted suffix
            // for 12, and with id 0 it gives "Ace" alone.
            val shopId = record.shop_id?.takeIf { it > 0 }
            val title = buildString {
                append(shopName)
                if (shopId != null) {
                    // stringResource is composable, and it can be called here because buildString
                    // takes an inline lambda that runs during composition.
                    append(stringResource(R.string.visit_record_shop_id_format, shopId))
                }
            }
            // One line with an ellipsis keeps a long name plus id from making the card taller.
            Text(
                text = title,
                style = TextStyle(
                    color = ColorPalette.argb4278190104,
                    fontSize = TextSizes.sp16,
                    fontWeight = FontWeight.Bold
                ),
                maxLines = 1,
                overflow = TextOverflow.Ellipsis
            )
            Divider(color = ColorPalette.argb4293848814, thickness = Dimens.dp0_5)
            Column(
                verticalArrangement = Arrangement.spacedBy(Dimens.dp4),
                horizontalAlignment = Alignment.Start
            ) {
                // Falls back to addr when address is blank
                val address = record.address?.takeIf { it.isNotBlank() }
                    ?: record.addr?.takeIf { it.isNotBlank() }
                    ?: placeholder
                Text(
                    text = address,
                    style = TextStyle(
                        color = ColorPalette.contentTextColor,
                        fontSize = TextSizes.sp11
                    )
                )
                // A blank time still goes through the format string, so the label stays and only
                // the value becomes the placeholder.
                val visitTime = record.visit_time?.takeIf { it.isNotBlank() } ?: placeholder
                Text(
                    text = stringResource(R.string.visit_record_visit_time_format, visitTime),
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
 * The search text is hoisted, so the field only shows the query the caller passes back.
 * onQueryChange must update query, or typing has no visible effect.
 */
@Composable
internal fun MitVisitRecordFilters(
    modifier: Modifier = Modifier,
    query: String,
    hint: String,
    onQueryChange: (String) -> Unit,
    onClick: () -> Unit,
) {
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.dp10, vertical = Dimens.dp12),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp14)
    ) {
        // weight(1f) gives the search pill all the width that is left after the filter pill and
        // the gap.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(CircleShape)
                .background(ColorPalette.whiteAlias)
                .padding(horizontal = Dimens.dp10),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
        ) {
            Image(
                painter = painterResource(id = R.drawable.search_gray_16),
                contentDescription = null
            )
            // The placeholder slot is an empty lambda, so an empty field shows nothing except the
            // search icon.
            BasicTextFieldPlaceholder(
                query,
                onQueryChange,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Dimens.dp8),
                textStyle = TextStyle(
                    color = ColorPalette.contentTextColor,
                    fontSize = TextSizes.sp12,
                ),
                placeholder = {},
                singleLine = true
            )
        }
        Row(
            modifier = Modifier
                .clip(CircleShape)
                .background(ColorPalette.whiteAlias)
                .clickNoEffect(onClick = onClick)
                .semantics(mergeDescendants = true) {
                    // This tag is on the filter pill only, not on the whole bar, so tests that tap
                    // it hit onClick.
                    testTag = VisitRecordFilterSemantics
                }
                .padding(
                    horizontal = Dimens.dp20,
                    vertical = Dimens.dp8,
                ),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.spacedBy(Dimens.dp4)
        ) {
            // ifEmpty replaces only an empty hint. A hint of only spaces is shown as it is, unlike
            // the isNotBlank checks in the card.
            val hintText = hint.ifEmpty {
                stringResource(R.string.visit_record_filter_default)
            }
            // weight with fill = false lets a long label shrink so the arrow icon keeps its room,
            // and a short label is not stretched.
            Text(
                text = hintText,
                modifier = Modifier.weight(1f, fill = false),
                style = TextStyle(
                    color = ColorPalette.filterLabelColor,
                    fontSize = TextSizes.sp12,
                    textAlign = TextAlign.Center
                ),
            )
            Image(
                painter = painterResource(id = R.drawable.icon_b_trangle_down),
                contentDescription = null
            )
        }
    }
}

private const val VisitRecordCardSemantics = "mitVisitRecordCard"

private const val VisitRecordFilterSemantics = "mitVisitRecordFilters"
