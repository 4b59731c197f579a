/*
 * Renders a list of team cards in Jetpack Compose, together with a filter bar made of a keyword
 * field and a team picker. calleLioListContent shows either one centered empty-state item or one
 * calleLioCard per CalleLio, and passes the cancel flag, the set of cancelable ids and the cancel
 * callback into each card. Each card has a header with the name and either a confirm action or a
 * status label. Below the header come icon-and-text rows built by calleLioInfo, separated by
 * calleLioDivider. calleLioFilterBar keeps no state of its own: the keyword and the team title
 * come in as arguments, and every edit or tap goes back out through callbacks, so the caller owns
 * both values.
 */
package app.callelio.ui

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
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
import androidx.compose.ui.semantics.role
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextOverflow
import com.valtaza.agent.R
import com.valtaza.agent.modules.CalleLio
import appeal.ui.BasicTextFieldPlaceholder
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.*

@Composable
private fun calleLioCard(
    team: CalleLio,
    showAction: Boolean,
    actionEnabled: Boolean,
    onAction: () -> Unit,
) {
    // Draws one team as a card. Every optional string field goes through orEmpty, so a null value
    // shows as blank text inside its string template instead of failing.
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(Dimens.dp80),
        backgroundColor = ColorPalette.whiteAlias,
        elevation = Dimens.dp46,
    ) {
        Column(
            modifier = Modifier.padding(
                horizontal = Dimens.dp0_5,
                vertical = Dimens.dp8
            )
        ) {
            Row(
                modifier = Modifier.fillMaxWidth(),
                verticalAlignment = Alignment.CenterVertically,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp80),
            ) {
                // weight(1f) gives the name whatever width the trailing action or label leaves. A
                // long name is cut to one ellipsized line rather than pushing that trailing
                // element out of the row.
                Text(
                    text = team.name.orEmpty(),
                    modifier = Modifier.weight(1f),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1,
                    style = TextStyle(
                        color = ColorPalette.argb4294967295,
                        fontSize = TextSizes.sp13,
                        fontWeight = FontWeight.Bold,
                    )
                )

                // The status label sits in the else branch, so whenever showAction is true the
                // label is hidden, even for a team with status 0. When showAction is false, only
                // status 0 gets a label, and any other status shows nothing after the name.
                if (showAction) {
                    // Modifier order matters here. clip and border come before click, and padding
                    // comes last, so the rounded outline wraps the padded text and the padded area
                    // lies inside the clickable node. The semantics call marks the text as a
                    // button for accessibility services.
                    Text(
                        text = stringResource(R.string.confirm),
                        modifier = Modifier
                            .clip(RoundedCornerShape(Dimens.dp46))
                            .border(Dimens.dp0_2, ColorPalette.accent, RoundedCornerShape(Dimens.dp46))
                            .click(enabled = actionEnabled, block = onAction)
                            .semantics { role = Role.Button }
                            .padding(
                                horizontal = Dimens.dp65,
                                vertical = Dimens.dp19
                            ),
                        maxLines = 1,
                        style = TextStyle(
                            color = ColorPalette.accent,
                            fontSize = TextSizes.sp9,
                        )
                    )
                } else if (team.status == 0) {
                    // ifBlank means a null, empty or whitespace-only status_name falls back to the
                    // unreviewed string resource. For example, a status_name of two spaces shows
                    // that resource text.
                    Text(
                        text = team.status_name.orEmpty().ifBlank {
                            stringResource(R.string.mit_team_unreviewed_selection)
                        },
                        style = TextStyle(
                            color = ColorPalette.argb4294967295,
                            fontSize = TextSizes.sp9,
                        )
                    )
                }
            }

            // One style is shared by the date, leader, member, vehicle and remark rows, so all
            // info text in the card looks the same.
            val infoStyle = TextStyle(
                color = ColorPalette.textSecondary,
                fontSize = TextSizes.sp9,
                fontWeight = FontWeight.Normal,
            )

            // Each date entry takes weight(1f), so the start and end dates split the row width
            // evenly and each is held to one line.
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = Dimens.smallSpacing),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.spacedBy(Dimens.dp80),
            ) {
                // The modifier is passed positionally, so it replaces calleLioInfo's default
                // fillMaxWidth. Both date entries reuse the start_time icon.
                calleLioInfo(
                    Modifier.weight(1f),
                    R.drawable.start_time,
                    stringResource(R.string.mit_team_start_date, team.start_date.orEmpty()),
                    infoStyle,
                    maxLines = 1,
                )
                calleLioInfo(
                    Modifier.weight(1f),
                    R.drawable.start_time,
                    stringResource(R.string.mit_team_end_date, team.end_date.orEmpty()),
                    infoStyle,
                    maxLines = 1,
                )
            }

            // Dividers sit only between rows, so the card ends without a trailing line after the
            // last row.
            calleLioDivider()

            calleLioInfo(
                icon = R.drawable.tower_crane,
                text = stringResource(R.string.mit_team_leader, team.leader_name.orEmpty()),
                style = infoStyle,
            )

            calleLioDivider()

            calleLioInfo(
                icon = R.drawable.team_members,
                text = stringResource(R.string.mit_team_members, team.member_names.orEmpty()),
                style = infoStyle,
            )

            calleLioDivider()

            calleLioInfo(
                icon = R.drawable.workers,
                text = stringResource(R.string.mit_team_vehicle_type, team.vehicle_type_text.orEmpty()),
                style = infoStyle,
            )

            // takeIf drops both null and empty remarks, and then neither the divider nor the row
            // appears. A remark of one space is not empty, so it still shows. The divider is
            // inside the let, so a missing remark leaves no stray divider.
            team.remark?.takeIf { it.isNotEmpty() }?.let { remark ->
                calleLioDivider()

                // Int.MAX_VALUE lifts the two-line default, so the whole remark wraps instead of
                // being ellipsized.
                calleLioInfo(
                    icon = R.drawable.remarker,
                    text = stringResource(R.string.mit_team_remark_prefix, remark),
                    style = infoStyle,
                    maxLines = Int.MAX_VALUE,
                )
            }
        }
    }
}

/**
 * A thin separator for the card's info rows. Its vertical padding keeps it apart from the rows
 * above and below.
 */
@Composable
private fun calleLioDivider() {
    Divider(
        modifier = Modifier.padding(vertical = Dimens.dp0_5),
        color = ColorPalette.divider,
        thickness = Dimens.dp0_2
    )
}

/**
 * Lays out two pills of equal weight side by side: a keyword text field on the left and a tappable
 * team selector on the right.
 */
@Composable
internal fun calleLioFilterBar(
    applicantKeyword: String,
    teamTitle: String,
    onApplicantChange: (String) -> Unit,
    onTeamClick: () -> Unit
) {
    Row(
        modifier = Modifier
            .fillMaxWidth()
            .padding(
                horizontal = Dimens.dp13,
                vertical = Dimens.dp0_5
            ),
        verticalAlignment = Alignment.Top,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp0_5)
    ) {
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(CircleShape)
                .background(ColorPalette.whiteAlias)
                .padding(horizontal = Dimens.dp8),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // The displayed value comes from the caller, and every edit goes out through
            // onApplicantChange, so the keyword lives outside this composable.
            BasicTextFieldPlaceholder(
                value = applicantKeyword,
                onValueChange = onApplicantChange,
                modifier = Modifier
                    .weight(1f)
                    .padding(vertical = Dimens.dp6),
                textStyle = TextStyle(
                    color = ColorPalette.inputText,
                    fontSize = TextSizes.sp9,
                ),
                singleLine = true,
                placeholder = CalleLioSingletons.titleContent
            )

            Image(
                painter = painterResource(R.drawable.my_search_icon), contentDescription = null
            )
        }

        // padding follows click, so the whole pill, padding included, is the click target. clip
        // comes before background, so the fill is drawn inside the circle shape.
        Row(
            modifier = Modifier
                .weight(1f)
                .clip(CircleShape)
                .click(block = onTeamClick)
                .semantics { role = Role.Button }
                .background(ColorPalette.whiteAlias)
                .padding(vertical = Dimens.dp6)
                .padding(start = Dimens.chipStartPadding, end = Dimens.smallSpacing),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // ifEmpty, not ifBlank: only an empty teamTitle shows the select placeholder, while a
            // title made of spaces is shown as it is.
            Text(
                text = teamTitle.ifEmpty { stringResource(R.string.mit_team_select_placeholder) },
                modifier = Modifier.weight(1f),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1,
                style = TextStyle(
                    color = ColorPalette.inputText,
                    fontSize = TextSizes.sp9,
                )
            )

            Image(
                painter = painterResource(R.drawable.history_down_icon), contentDescription = null
            )
        }
    }
}

/**
 * An icon followed by text. The text takes the remaining width and is ellipsized after maxLines,
 * which is two by default. The icon has no content description, so accessibility services read
 * only the text.
 */
@Composable
private fun calleLioInfo(
    modifier: Modifier = Modifier.fillMaxWidth(),
    icon: Int,
    text: String,
    style: TextStyle,
    maxLines: Int = 2,
) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.spacedBy(Dimens.dp19),
    ) {
        Image(painter = painterResource(icon), contentDescription = null)

        Text(
            text = text,
            modifier = Modifier.weight(1f),
            overflow = TextOverflow.Ellipsis,
            maxLines = maxLines,
            style = style,
        )
    }
}

/**
 * Every card gets the same cancelEnabled as its showAction. onAction passes the team id to
 * onCancel only when the id is non-null, so tapping the action on a team without an id calls
 * nothing.
 */
@Composable
internal fun calleLioListContent(
    teams: List<CalleLio>,
    cancelableIds: Set<Int>,
    cancelEnabled: Boolean,
    onCancel: (Int) -> Unit,
) {
    // fillMaxSize gives the column a full-height viewport. For an empty list, Arrangement.Center
    // uses that height to center the single empty-state item vertically; otherwise the cards are
    // stacked with dp0_5 gaps.
    LazyColumn(
        modifier = Modifier.fillMaxSize(),
        contentPadding = PaddingValues(
            start = Dimens.dp13,
            end = Dimens.dp13,
            bottom = Dimens.smallSpacing
        ),
        verticalArrangement = if (teams.isEmpty()) Arrangement.Center else Arrangement.spacedBy(
            Dimens.dp0_5
        )
    ) {
        if (teams.isEmpty()) {
            // The empty state is a single item whose content comes from CalleLioSingletons, and no
            // card is composed.
            item(content = CalleLioSingletons.itemContent)
        } else {
            // Each card's confirm action is enabled only while that team's id is in cancelableIds.
            items(teams) { team ->
                calleLioCard(
                    team,
                    showAction = cancelEnabled,
                    actionEnabled = team.id in cancelableIds,
                    onAction = { team.id?.let(onCancel) },
                )
            }
        }
    }
}
