/*
 * Shows a list of assets from a Mavericks view model, lets the user type a note of up to 50
 * characters for each one, and submits them from a bottom button. On ON_CREATE, the intent extras
 * (ids, coordinates and two flags) are passed once to updateLocation. After that the screen only
 * reads editEnabled, assets and loading from TakePhotoAssetState. The editEnabled flag both shows
 * the bottom button and enables every note field. The submit button finishes the activity only
 * from inside the locateThen callback, while back finishes it directly.
 */
package com.valtaza.agent.activity.kpi.visit

import app.evvonor.AssetViewModel
import app.evvonor.TakePhotoAssetState
import androidx.activity.compose.BackHandler
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.DropDownLayoutCompose
import modifier.LoadingDialog
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

class TakePhotoAssetActivity : AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // The view model comes from mavericksViewModel, so recompositions reuse the same instance
        // and the state written by updateLocation and updateAssetNote survives them.
        val viewModel: AssetViewModel = mavericksViewModel<AssetViewModel, TakePhotoAssetState>()
        OnLifecycleEventChange {
            // Filtering on ON_CREATE keeps the extras from being pushed into the view model again
            // on later lifecycle events.
            if (it == Lifecycle.Event.ON_CREATE) {
                // When the intent has no extras, updateLocation is never called.
                intent.extras?.let { extras ->
                    val sid = extras.getInt("_key_sid", 0)
                    // Missing int keys fall back to 0, and the two boolean flags below fall back
                    // to false.
                    val visitId = extras.getInt("step_visit_id", 0)
                    val visitOfficeId = extras.getInt("step_visit_office_id", 0)
                    // Bundle.getString with a default returns that default when the key is absent.
                    val tempLat = extras.getString("_lat", "")
                    val tempLng = extras.getString("_lng", "")
                    val isVisitRecord = extras.getBoolean("_key_visit_record", false)
                    val isVisitAsset = extras.getBoolean("_visit_asset", false)
                    viewModel.updateLocation(
                        sid,
                        visitId,
                        visitOfficeId,
                        tempLat,
                        tempLng,
                        isVisitRecord,
                        isVisitAsset,
                    )
                }
            }
        }
        // This single flag hides the submit bar and disables all the note fields at once, so
        // editing and submitting are switched together.
        val isVisible by viewModel.collectAsState(TakePhotoAssetState::editEnabled)
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                if (isVisible) {
                    // Padding is applied before clip, so the red, rounded, clickable area sits
                    // inside a white band. The red background comes after the clip, which gives it
                    // the rounded corners.
                    Text(
                        text = stringResource(id = R.string.title_photograph_limit_to_a_visit),
                        modifier = Modifier
                            .background(color = Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.dp20)
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .click(onClick = {
                                viewModel.locateThen(supportFragmentManager) {
                                    // The activity closes only when locateThen invokes this
                                    // callback. If the view model never calls it, the screen stays
                                    // open.
                                    finish()
                                }
                            })
                            .background(colorResource(id = R.color.red))
                            .paddingVertical(Dimens.dp13),
                        style = TextStyle(
                            color = colorResource(id = R.color.white),
                            fontSize = TextSizes.sp16,
                            textAlign = TextAlign.Center,
                        )
                    )
                }
            },
            content = { contentPadding ->
                BackHandler {
                    // Back closes the screen without going through locateThen.
                    finish()
                }
                val assets by viewModel.collectAsState(TakePhotoAssetState::assets)
                Column(
                    modifier = Modifier
                        .fillMaxSize()
                        .padding(contentPadding)
                ) {
                    // The note text below is remembered per position in this loop. It always
                    // starts empty and is never read back from the view model state.
                    assets.forEach { result ->
                        var assetText by remember { mutableStateOf("") }
                        DropDownLayoutCompose(title = {
                            Row(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingVertical(Dimens.itemPaddingVertical)
                                    .paddingHorizontal(Dimens.itemPaddingHorizontal),
                                horizontalArrangement = Arrangement.SpaceBetween,
                                verticalAlignment = Alignment.CenterVertically,
                            ) {
                                // A single style is shared by the label and the value. The value
                                // only overrides the colour through copy.
                                val style = TextStyle(
                                    color = ColorPalette.labelColor,
                                    fontSize = TextSizes.itemTextSize,
                                )
                                Text(
                                    text = stringResource(id = R.string.asset_code),
                                    style = style,
                                )
                                // A null asset_code is shown as empty text.
                                Text(
                                    text = result.asset_code ?: "",
                                    style = style.copy(color = ColorPalette.valueColor),
                                )
                            }
                        }) {
                            // The field keeps its own local text. Each accepted edit is also
                            // forwarded to updateAssetNote together with its asset.
                            OutlinedTextField(
                                value = assetText,
                                onValueChange = { str ->
                                    // input is limited to 50 characters
                                    if (str.length <= 50) {
                                        // An edit longer than 50 characters is dropped whole. For
                                        // example, pasting 60 characters leaves the previous text
                                        // and does not call updateAssetNote.
                                        assetText = str
                                        viewModel.updateAssetNote(result, str)
                                    }
                                },
                                enabled = isVisible,
                                modifier = Modifier.fillMaxWidth(),
                            )
                        }
                    }
                }
            }
        )
        // The loading dialog is declared after the Scaffold, so it is drawn over it while loading
        // is true.
        val isLoading by viewModel.collectAsState(TakePhotoAssetState::loading)
        // Dismissing the dialog calls the view model's onResume.
        LoadingDialog(isLoading, onDismiss = {
            viewModel.onResume()
        })
    }

}
