package com.valtaza.agent.activity.checkStore.manager

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.SpanStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.buildAnnotatedString
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.withStyle
import com.valtaza.agent.R
import com.valtaza.agent.api.data.SpecialStoreStatus
import app.checkstore.CheckTextCompose
import app.checkstore.OfflineStoreState
import app.checkstore.OfflineStoreViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import com.airbnb.mvrx.compose.collectAsState

class LauncherContent(private val viewModel: OfflineStoreViewModel) {

    /** Batch review bar (select all, refuse, pass); not shown while the list is empty. */
    @Composable
    operator fun invoke() {
        // Collected as state, so the bar appears or disappears by recomposition as soon as isEmpty
        // changes.
        if (!viewModel.collectAsState(OfflineStoreState::isEmpty).value)
            Row(
                modifier = Modifier
                    .fillMaxWidth()
                    .background(ColorPalette.background)
                    .paddingVertical(Dimens.dp24)
                    .paddingHorizontal(Dimens.dp10),
                horizontalArrangement = Arrangement.SpaceBetween,
                verticalAlignment = Alignment.CenterVertically
            ) {
                // One checkedValue snapshot feeds the checkbox, the count and both buttons, so
                // they always agree within a composition.
                viewModel.collectAsState(OfflineStoreState::checkedValue).let {
                    Row(
                        horizontalArrangement = Arrangement.spacedBy(space = Dimens.dp10),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {

                        CheckTextCompose(
                            modifier = Modifier.click {
                                // Inverts the combined flag: when checked is false (none or only
                                // some selected) every item becomes checked; when true, all are
                                // cleared.
                                viewModel.setAllChecked(!it.value.checked)
                            },
                            model = it.value,
                            checkedRes = R.mipmap.icon_check_select_red_60_enable,
                            uncheckedRes = R.mipmap.icon_check_select_red_60_disable
                        )

                        // Three spans, with only the count enlarged; with checkedCount 3 it reads
                        // hint, then a large "3", then the items text.
                        Text(buildAnnotatedString {
                            withStyle(SpanStyle(color = ColorPalette.textColor, fontSize = TextSizes.small)) {
                                append(stringResource(id = R.string.offline_selected_hint))
                            }
                            withStyle(SpanStyle(color = ColorPalette.textColor, fontSize = TextSizes.large)) {
                                append(it.value.checkedCount.toString())
                            }
                            withStyle(SpanStyle(color = ColorPalette.textColor, fontSize = TextSizes.small)) {
                                append(stringResource(id = R.string.offline_items_text))
                            }
                        })
                    }

                    Row(
                        horizontalArrangement = Arrangement.spacedBy(space = Dimens.dp15),
                        verticalAlignment = Alignment.CenterVertically,
                    ) {
                        // Refuse and pass both take their enabled flag from isEnable, so they
                        // always switch on and off together.
                        Text(
                            text = stringResource(id = R.string.offline_refuse_text),
                            modifier = Modifier
                                .clip(CircleShape)
                                .click(enabled = it.value.isEnable) {
                                    // Sends CheckRefuse as the batch status; the pass button sends
                                    // CheckPass through the same call.
                                    viewModel.submitBatchStatus(SpecialStoreStatus.CheckRefuse)
                                }
                                .border(Dimens.dp1, ColorPalette.black, CircleShape)
                                .padding(horizontal = Dimens.dp29, vertical = Dimens.dp9),
                            style = TextStyle(
                                color = ColorPalette.black,
                                fontWeight = FontWeight.Normal,
                                fontSize = TextSizes.large
                            )
                        )

                        Text(
                            text = stringResource(id = R.string.offline_pass_btn),
                            modifier = Modifier
                                .clip(CircleShape)
                                .click(enabled = it.value.isEnable) {
                                    viewModel.submitBatchStatus(SpecialStoreStatus.CheckPass)
                                }
                                .background(ColorPalette.brandColor)
                                .padding(horizontal = Dimens.dp29, vertical = Dimens.dp9),
                            style = TextStyle(
                                color = ColorPalette.whiteAlias,
                                fontWeight = FontWeight.Normal,
                                fontSize = TextSizes.large
                            )
                        )
                    }
                }
            }
    }
}
