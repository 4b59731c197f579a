/*
 * Builds a Compose screen where photos, arranged in groups with notes, are added, previewed,
 * removed and then submitted. A Mavericks view model holds all the state. The screen reads
 * separate state fields with collectAsState and passes each user action to a view model method.
 * Once the state reports a successful submit, the activity closes itself. When readOnly is set,
 * the submit button is hidden and each group receives the flag. A preview dialog and a loading
 * dialog are drawn over the page according to state.
 */
package com.valtaza.agent.activity.someonePromoting

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import app.promoting.ui.PromotePhotoViewModel
import app.promoting.ui.SomeonePromotingActivityPhotoState
import app.promoting.ui.PhotoGroup
import app.promoting.ui.PhotoPreviewDialog
import app.promoting.ui.SubmitButton
import app.theme.ColorPalette
import app.theme.Dimens
import appeal.ui.toolBarWithActions

class SomeonePromotingActivityPhotoActivity : AbBaseComposeActivity() {
    companion object

    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call below reads from this one view model instance, so the bottom
        // bar, the groups and the dialogs all show the same state.
        val viewModel: PromotePhotoViewModel = mavericksViewModel()
        // Restoring only on ON_CREATE means the intent extras are applied once for each created
        // activity, not again on every resume.
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE) {
                viewModel.onRestoreState(intent.extras)
            }
        }

        val submitSuccess by viewModel.collectAsState(SomeonePromotingActivityPhotoState::submitSuccess)
        // The effect is keyed on submitSuccess, so it runs again only when the value changes. The
        // first false value does nothing, and a change from false to true finishes the activity.
        LaunchedEffect(submitSuccess) {
            if (submitSuccess) finish()
        }

        Scaffold (
            backgroundColor = ColorPalette.pageBackground,
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val readOnly by viewModel.collectAsState(SomeonePromotingActivityPhotoState::readOnly)
                if (!readOnly) {
                    // The button is composed only when readOnly is false, and canSubmit then
                    // decides whether it can be pressed.
                    val submitEnabled by viewModel.collectAsState(SomeonePromotingActivityPhotoState::canSubmit)
                    SubmitButton(
                        enabled = submitEnabled,
                        onClick = viewModel::savePhotos
                    )
                }
            }
        ) { contentPaddingValues ->
            Column(
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
                modifier = Modifier
                    .fillMaxSize()
                    .padding(bottom = contentPaddingValues.calculateBottomPadding())
            ) {
                // Back calls finish directly and does not call savePhotos, so leaving this way
                // does not submit anything.
                toolBarWithActions(title = stringResource(id = R.string.screen_promote_activity_page_photo), onBack = ::finish)

                Column(
                    verticalArrangement = Arrangement.spacedBy(Dimens.itemSpacing),
                    horizontalAlignment = Alignment.Start,
                    modifier = Modifier
                        .fillMaxSize()
                        .verticalScroll(rememberScrollState())
                        .padding(horizontal = Dimens.pagePadding, vertical = Dimens.pagePadding)
                ) {
                    // A Column with verticalScroll composes every group at once, not lazily, and
                    // shows them in the order of the groups list.
                    val groups by viewModel.collectAsState(SomeonePromotingActivityPhotoState::groups)
                    val readOnly by viewModel.collectAsState(SomeonePromotingActivityPhotoState::readOnly)
                    // In this wiring, a tap on a photo removes it, a tap on a tag opens the
                    // preview, and note edits go straight to setNote.
                    groups.forEach { group ->
                        PhotoGroup(
                            group = group,
                            readOnly = readOnly,
                            onAddClick = viewModel::pickImage,
                            onTagClick = viewModel::showPreview,
                            onPhotoClick = viewModel::removePhoto,
                            onNoteChange = viewModel::setNote
                        )
                    }
                }
            }
        }

        // The preview dialog sits outside the Scaffold and overlays the whole page. Closing it
        // goes through clearPreview, which hides the preview.
        val previewImageModel by viewModel.collectAsState(SomeonePromotingActivityPhotoState::previewImageModel)
        PhotoPreviewDialog(previewImageModel, viewModel::clearPreview)

        val loading by viewModel.collectAsState(SomeonePromotingActivityPhotoState::loading)
        // The empty onDismiss ignores dismiss requests, so only the loading state controls this
        // dialog.
        LoadingDialog(loading, onDismiss = {})
    }
}
