/*
 * Shows a message-settings screen backed by a Mavericks view model. On every resume it reloads
 * permission items and the notice list, then lays them out as two stacked cards, with a
 * notification-activation dialog and a loading overlay on top. Each section reads its own property
 * of MessageSettingsActivityState through collectAsState and recomposes when that property
 * changes. User actions all go back to the view model: permission rows open app settings, notice
 * rows toggle, and the dialog buttons either clear the permission flag or close the dialog and
 * open settings.
 */
package com.valtaza.agent.compose.activity

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.modules.NoticeDes
import messagesettings.MessageSettingsActivityState
import messagesettings.MessageSettingsViewModel
import messagesettings.NoticeItemCompose
import messagesettings.PermissionItemCard
import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.LoadingDialog
import modifier.click
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingStart
import modifier.paddingVertical
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.ShapeTheme
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.billdetails.BaseDialog
import app.billdetails.DialogResult
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import app.util.safeText

/**
 * Screen activity whose whole UI is built in OnLauncherCompose; it keeps no state of its own and
 * leaves all of it to MessageSettingsViewModel.
 */
class MessageSettingsActivity : AbBaseComposeActivity() {

    /**
     * Builds the screen: a toolbar, a card of permission rows, a nested card of notice rows, the
     * activation dialog and the loading overlay, all driven by one view model instance.
     */
    @Composable
    override fun OnLauncherCompose() {
        // mavericksViewModel gives back the same instance on later recompositions, so the resume
        // handler, the rows and the dialog all act on one shared state.
        val viewModel = mavericksViewModel<MessageSettingsViewModel, MessageSettingsActivityState>()
        // Both lists are reloaded on every ON_RESUME, not just once. Coming back to the screen,
        // for example after openAppSettings has sent the user away, therefore fetches fresh
        // permission and notice data.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                viewModel.loadPermissionItems()
                viewModel.queryNoticeList()
            }
        }
        // navigationBarsPadding keeps the content clear of the system navigation bar, and the
        // Scaffold's paddingValues are passed on to the inner Column.
        Scaffold(
            modifier = Modifier
                .navigationBarsPadding()
                .fillMaxSize(),
            backgroundColor = ColorPalette.bgColor4294309365,
        ) { paddingValues: PaddingValues ->
            Column(
                modifier = Modifier.padding(paddingValues),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                toolBarWithActions(
                    title = stringResource(id = R.string.settings_message),
                    onBack = { finish() },
                )
                // Subscribes to listItems alone, so changes to the notices, dialog or loading do
                // not force this value to be read again.
                val items by viewModel.collectAsState(prop1 = MessageSettingsActivityState::listItems)
                // Modifier order matters here: the outer padding insets the card from the page,
                // clip and background then paint the rounded white card, and the last padding adds
                // 10dp inside it.
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(horizontal = Dimens.pagePadding, vertical = Dimens.dp10)
                        .clip(shape = ShapeTheme.shape7)
                        .background(color = ColorPalette.bgColor4294967295)
                        .padding(Dimens.dp10),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start
                ) {
                    // If the list is empty, no permission rows are drawn, but the notice card
                    // below is still composed.
                    if (items.isNotEmpty()) {
                        // The index is ignored: each row, whatever item it shows, calls the same
                        // openAppSettings action when tapped.
                        items.forEachIndexed { _, item ->
                            PermissionItemCard(
                                model = item,
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .wrapContentHeight()
                                    .click {
                                        viewModel.openAppSettings()
                                    }
                                    .padding(horizontal = Dimens.itemPadding, vertical = Dimens.dp10)
                            )
                        }
                    }

                    // Nested card with its own shape and background that holds the notice rows
                    // under the permission rows.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .clip(shape = ShapeTheme.shape2)
                            .background(color = ColorPalette.bgColor4293454056),
                        verticalArrangement = Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Collected inside this Column, so a change to listNotice recomposes the
                        // notice card and not the permission rows.
                        val notices by viewModel
                            .collectAsState(prop1 = MessageSettingsActivityState::listNotice)
                        if (notices.isNotEmpty()) {
                            notices.forEachIndexed { index, item ->
                                NoticeItemCompose(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .click {
                                            // Passes the negation of the row's current flag. A row
                                            // at index 2 with open = true sends
                                            // toggleNoticeItem(2, false), and the view model is
                                            // expected to update listNotice to match.
                                            viewModel.toggleNoticeItem(index = index, open = !item.open)
                                        }
                                        .paddingStart(Dimens.dp10)
                                        .paddingEnd(Dimens.pagePadding)
                                        .paddingVertical(Dimens.dp20),
                                    model = item
                                )
                                // Puts dividers between rows but not after the last one. With 3
                                // notices, lastIndex is 2, so lines follow the rows at index 0 and
                                // 1.
                                if (index != notices.lastIndex)
                                    HorSpacerLine(height = Dimens.dp0_5, color = ColorPalette.dividerColor)
                            }
                        }
                    }
                }
            }
            // The dialog composable is called on every composition. Whether anything appears is
            // left to BaseDialog.showDialog and the DialogResult it receives.
            val dialog by viewModel
                .collectAsState(prop1 = MessageSettingsActivityState::noticeDialog)

            // Dismissing only clears the permission flag, while confirming closes the dialog with
            // isHideDialog = true and opens settings.
            ActivateNotificationDialog(
                modifier = Modifier
                    .fillMaxWidth(0.86f)
                    .clip(shape = ShapeTheme.shape6)
                    .background(color = ColorPalette.bgColor4294967295)
                    .padding(horizontal = Dimens.dp34, vertical = Dimens.dp40),
                model = dialog,
                onDismissRequest = {
                    viewModel.clearPermissionFlag()
                },
                onConfirm = {
                    viewModel.closeDialogAndOpenSettings(isHideDialog = true)
                }
            )
        }
        // The loading flag is read outside the Scaffold's content. The lambda given to
        // LoadingDialog calls viewModel.onResume, and LoadingDialog decides when it runs.
        val loading by viewModel.collectAsState(prop1 = MessageSettingsActivityState::loading)
        LoadingDialog(show = loading) {
            viewModel.onResume()
        }
    }

    /**
     * Draws the dialog body: a centred bold title, the description, and a row with a Cancel and a
     * Confirm button that forward to the callbacks given by the caller.
     */
    @Composable
    fun ActivateNotificationDialog(
        modifier: Modifier = Modifier,
        model: DialogResult<NoticeDes>,
        onDismissRequest: () -> Unit,
        onConfirm: () -> Unit,
    ) {
        BaseDialog.showDialog(modifier = modifier, model = model, onDismissRequest = onDismissRequest) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.CenterHorizontally
            ) {
                // this@showDialog is the NoticeDes receiver of the content lambda and may be null.
                // The safe call plus safeText keeps a null receiver or null title from breaking
                // the Text.
                Text(
                    text = this@showDialog?.title.safeText(),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = ColorPalette.bgColor0000,
                        fontSize = TextSizes.sp18,
                        fontWeight = FontWeight.Bold,
                        textAlign = TextAlign.Center
                    )
                )
                // Fixed gap between the title and the description.
                HeightSpacer(height = Dimens.dp41)
                Text(
                    text = this@showDialog?.des.safeText(),
                    modifier = Modifier.fillMaxWidth(),
                    style = TextStyle(
                        color = ColorPalette.bgColor0000,
                        fontSize = TextSizes.sp16,
                        fontWeight = FontWeight.Normal,
                    )
                )
                // Gap between the description and the button row.
                HeightSpacer(height = Dimens.contentSpacing)
                Row(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(Dimens.rowPadding),
                    verticalAlignment = Alignment.CenterVertically,
                    horizontalArrangement = Arrangement.spacedBy(Dimens.dp20, Alignment.CenterHorizontally)
                ) {
                    // weight(1f) on both buttons splits the width left after the 20dp spacedBy gap
                    // equally. Clipping before click keeps the touch feedback inside the circle,
                    // and the padding after click makes the whole pill tappable.
                    Text(
                        text = stringResource(id = R.string.cancel),
                        modifier = Modifier
                            .weight(1f)
                            .clip(shape = CircleShape)
                            .click { onDismissRequest() }
                            .border(Dimens.dp0_5, ColorPalette.accentColor, CircleShape)
                            .padding(vertical = Dimens.dp10),
                        style = TextStyle(
                            color = ColorPalette.accentColor,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )

                    // Same layout as Cancel, but filled with buttonColor and white text instead of
                    // an outline. It calls onConfirm, which here closes the dialog and opens
                    // settings.
                    Text(
                        text = stringResource(id = R.string.common_confirm),
                        modifier = Modifier
                            .weight(1f)
                            .clip(shape = CircleShape)
                            .click { onConfirm() }
                            .background(color = ColorPalette.buttonColor)
                            .padding(vertical = Dimens.dp10),
                        style = TextStyle(
                            color = ColorPalette.bgColor4294967295,
                            fontSize = TextSizes.sp16,
                            fontWeight = FontWeight.Normal,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        }
    }
}
