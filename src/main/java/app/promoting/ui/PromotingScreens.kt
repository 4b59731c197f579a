/*
 * Builds the Compose pieces of a promoting list screen: a filter bar that pairs a search field
 * with a status picker, and a card that renders one SomeonePromoting record. The card builds its
 * detail rows from promotingInfoEntry (an icon plus ellipsized text) with promotingDividerEntry
 * between them, so every detail row shares one text style and spacing. All state belongs to the
 * caller: the filter text, the picker hint and the reject/xhs flags come in as parameters, and
 * changes go back out through the lambdas. currentUserLevel reads the cached user level and, for
 * three specific values, replaces it with the level stored in the login bean.
 */
package app.promoting.ui

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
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
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.semantics.contentDescription
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.BasicTextFieldPlaceholder
import com.valtaza.agent.R
import com.valtaza.agent.modules.SomeonePromoting
import com.valtaza.agent.utils.PrefsCache
import modifier.clickNoEffect

@Composable
internal fun promotingDividerEntry() {
    // The dp10 vertical padding sits on both sides of the line, so each call also supplies the gap
    // between the rows above and below it; the card adds no other spacing between rows.
    Divider(
        modifier = Modifier.padding(vertical = Dimens.dp10),
        color = ColorPalette.divider,
        thickness = Dimens.dp0_5,
    )
}

/**
 * The default modifier fills the width, but a caller that passes its own modifier replaces it and
 * must add fillMaxWidth itself, as the card's time row does.
 */
@Composable
internal fun promotingInfoEntry(
    modifier: Modifier = Modifier.fillMaxWidth(),
    iconRes: Int,
    text: String,
    maxLines: Int = 2,
) {
    Row(
        modifier = modifier,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp2),
        verticalAlignment = Alignment.CenterVertically,
    ) {
        Image(
            painter = painterResource(id = iconRes),
            contentDescription = null,
        )
        // weight(1f) gives the text the width left after the icon, so long text is cut with an
        // ellipsis at maxLines instead of pushing the icon out of the row.
        Text(
            modifier = Modifier.weight(1f),
            text = text,
            style = TextStyle(
                color = ColorPalette.bcd,
                fontSize = TextSizes.text12,
            ),
            maxLines = maxLines,
            overflow = TextOverflow.Ellipsis,
        )
    }
}

/**
 * Lays out two pills of equal width: the left one edits free text and the right one only reports a
 * tap through onSelect, leaving the caller to open the picker and pass back a new hint.
 */
@Composable
internal fun promotingManagerFiltersEntry(
    value: String,
    hint: String,
    onValueChange: (String) -> Unit,
    onSelect: () -> Unit,
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(horizontal = Dimens.dp12, vertical = Dimens.dp10),
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp10),
    ) {
        // Both inner rows use weight(1f), so they split the width left after the dp10 gap into
        // equal halves.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(CircleShape)
                .background(ColorPalette.white)
                .padding(horizontal = Dimens.dp12),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The field is controlled: it shows only the value the caller passes, so onValueChange
            // must feed the new text back or typing has no visible effect. The empty placeholder
            // lambda means nothing is drawn while the value is empty.
            BasicTextFieldPlaceholder(
                value = value,
                onValueChange = onValueChange,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Dimens.dp9),
                textStyle = TextStyle(
                    color = ColorPalette.textPrimary,
                    fontSize = TextSizes.text12,
                ),
                placeholder = {},
                singleLine = true,
            )
            Image(
                painter = painterResource(R.mipmap.ic_search),
                contentDescription = null,
            )
        }
        // The semantics block gives screen readers a button role and a fixed label, because the
        // arrow icon below has no content description. Padding is applied after background, so the
        // white fill also covers the padded area.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(CircleShape)
                .clickNoEffect(onClick = onSelect)
                .semantics {
                    role = Role.Button
                    contentDescription = "选择状态"
                }
                .background(ColorPalette.white)
                .padding(vertical = Dimens.dp9)
                .padding(horizontal = Dimens.dp12),
            horizontalArrangement = Arrangement.Start,
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // An empty hint falls back to the select_status string. For example, "" shows that
            // resource text, while any non-empty hint is shown as given and cut to one line.
            Text(
                modifier = Modifier.weight(1f),
                text = if (hint.isEmpty()) stringResource(R.string.select_status) else hint,
                style = TextStyle(
                    color = ColorPalette.textPrimary,
                    fontSize = TextSizes.text12,
                ),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
            )
            Image(
                painter = painterResource(R.mipmap.ic_arrows_down),
                contentDescription = null,
            )
        }
    }
}

@Composable
internal fun promotingRecordCardEntry(
    item: SomeonePromoting,
    showReject: Boolean,
    xhsDoing: Boolean,
    onMarkXhs: () -> Unit,
) {
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.dp8),
        backgroundColor = ColorPalette.white,
        elevation = Dimens.dp4,
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = Dimens.dp10,
                vertical = Dimens.dp14,
            ),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp8),
                verticalAlignment = Alignment.CenterVertically,
            ) {
                // A null name shows as empty text, and weight(1f) keeps the reject button or
                // status label pinned to the right end of the row.
                Text(
                    modifier = Modifier.weight(1f),
                    text = item.name.orEmpty(),
                    style = TextStyle(
                        color = ColorPalette.bb13,
                        fontSize = TextSizes.text16,
                        fontWeight = FontWeight.Bold,
                    ),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                )
                // showReject takes precedence: when it is true the bordered button appears
                // whatever the status is. The status label appears only when showReject is false
                // and status is 0, and every other status leaves the right side empty.
                if (showReject) {
                    Text(
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp4))
                            .border(
                                width = Dimens.dp0_5,
                                color = ColorPalette.bf5,
                                shape = RoundedCornerShape(Dimens.dp4),
                            )
                            .clickNoEffect(enabled = xhsDoing, onClick = onMarkXhs)
                            .semantics {
                                role = Role.Button
                            }
                            .padding(horizontal = Dimens.dp6, vertical = Dimens.dp2),
                        text = stringResource(R.string.pro_explain_rep_btn),
                        style = TextStyle(
                            color = ColorPalette.bf5,
                            fontSize = TextSizes.text12,
                        ),
                        maxLines = 1,
                    )
                } else if (item.status == 0) {
                    // status_name is used only when it is neither null nor blank; a value of "   "
                    // falls back to the promote_pre_R50 string.
                    Text(
                        text = item.status_name.takeIf { it.isNullOrBlank().not() }
                            ?: stringResource(R.string.promote_pre_R50),
                        style = TextStyle(
                            color = ColorPalette.bb13,
                            fontSize = TextSizes.text12,
                        ),
                    )
                }
            }

            // Each end of the range uses the *_time field when it is non-blank, otherwise the
            // *_date field or an empty string, and then keeps at most the first 16 characters. For
            // example, a 19-character value loses its last three characters, while a 10-character
            // value is kept whole. The top padding separates these rows from the header.
            promotingInfoEntry(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.dp18),
                iconRes = R.mipmap.time_pro,
                text = stringResource(
                    R.string.promote_R51,
                    (item.start_time.takeIf { it.isNullOrBlank().not() }
                        ?: item.start_date.orEmpty())
                        .take(16),
                    (item.end_time.takeIf { it.isNullOrBlank().not() }
                        ?: item.end_date.orEmpty())
                        .take(16),
                ),
                maxLines = 1,
            )

            // Each divider is emitted before the row it introduces, so the card never ends with a
            // trailing divider.
            promotingDividerEntry()
            promotingInfoEntry(
                iconRes = R.mipmap.ic_pro_face,
                text = stringResource(
                    R.string.promoting_R898,
                    item.promoter_name.orEmpty(),
                ),
            )

            promotingDividerEntry()
            promotingInfoEntry(
                iconRes = R.mipmap.people,
                text = stringResource(
                    R.string.promote_peo,
                    item.companion_names.orEmpty(),
                ),
            )
            // The remark row and its divider appear only when the remark is non-empty. The check
            // is isEmpty, not isBlank, so a whitespace-only remark still adds a row. Its maxLines
            // of Int.MAX_VALUE lets the remark wrap in full instead of being ellipsized.
            item.remark.orEmpty()
                .takeIf { it.isEmpty().not() }
                ?.let { text ->
                    promotingDividerEntry()
                    promotingInfoEntry(
                        iconRes = R.mipmap.ic_promoting_remark,
                        text = stringResource(
                            R.string.pro_R988,
                            text,
                        ),
                        maxLines = Int.MAX_VALUE,
                    )
                }
        }
    }
}

// For these user types the level from the stored login info takes precedence.
internal fun currentUserLevel(): Int {
    // The Int returned by PrefsCache.getUser() is taken as the starting level.
    var level = PrefsCache.getUser()
    // For 47, 81 or 481 the level is replaced by the login bean's user_info.level. If the bean,
    // its user_info or that level is null, the cached value is kept; a new set is built on every
    // call.
    if (level in setOf(47, 81, 481)) {
        (PrefsCache.getLoginBean()?.user_info?.level ?: level).also { level = it }
    }
    // Any other value is returned unchanged.
    return level
}
