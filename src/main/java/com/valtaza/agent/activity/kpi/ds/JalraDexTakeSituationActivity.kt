/*
 * Builds a photo-capture screen where each store display item from the view model's state gets a
 * collapsible section with its own photo grid, plus a submit button that appears only while the
 * state is editable. The Mavericks view model owns all state; the screen collects separate slices
 * of it (editable flag, processed situations, image pending deletion, loading flag), each
 * collected on its own. User actions are forwarded to the view model by row index and item. When
 * no cached coordinates exist, the screen asks for location permission on entry and passes the
 * resulting coordinates to the view model as strings.
 */
package com.valtaza.agent.activity.kpi.ds

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.getValue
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
import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.ToastUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.data.DsStoreSituationItemStatus
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import com.valtaza.agent.utils.LocationHelper
import app.jalradex.DelStoreSituationImageDialog
import app.jalradex.JalraDexTakeSituationState
import app.jalradex.VisitCheckViewModel
import modifier.HorSpacerLine
import modifier.LoadingDialog
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import permission.PermissionRationale
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.util.requestLocationPermission
import visit.DropDownTakeItemCompose
import app.visit2.photoAdapter

/**
 * Activity whose whole UI comes from the compose hook it overrides; it keeps no fields, so every
 * piece of screen state lives in VisitCheckViewModel.
 */
class JalraDexTakeSituationActivity :
    AbBaseComposeActivity() {

    @Composable
    override fun OnLauncherCompose() {
        // mavericksViewModel gives back the same instance across recompositions, so the lifecycle
        // handler, the lists and the dialogs below all act on one shared state.
        val mViewModel: VisitCheckViewModel =
            mavericksViewModel<VisitCheckViewModel, JalraDexTakeSituationState>()
        // Only ON_CREATE is handled, so the intent extras are handed to the view model once per
        // creation; later lifecycle events pass through without effect.
        OnLifecycleEventChange { event ->
            when (event) {
                Lifecycle.Event.ON_CREATE -> mViewModel.onRestoreState(intent.extras)
                else -> {}
            }

        }
        // The bottom bar exists only while the editable slice is true, so a non-editable state
        // shows the list with no submit action.
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val isEdit by mViewModel.collectAsState(JalraDexTakeSituationState::editable)
                if (isEdit) {
                    val textStyle = TextStyle(
                        color = colorResource(R.color.white),
                        fontSize = TextSizes.sp16,
                        textAlign = TextAlign.Center
                    )
                    // The white background spans the full width, so the padding applied below
                    // leaves a white band around the button.
                    val textModifier =
                        Modifier
                            .background(Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                    // Modifier order matters: outer padding first, then the circle clip, then the
                    // blue background drawn inside the clip, then inner vertical padding around
                    // the label, which is why white text sits on a blue pill.
                    Text(
                        text = stringResource(R.string.submit),
                        modifier = textModifier.padding(
                            horizontal = Dimens.dp35,
                            vertical = Dimens.dp15
                        )
                            .clip(CircleShape)
                            .click {
                                // The button only triggers submitCheck; any checks and the result
                                // are handled inside the view model.
                                mViewModel.submitCheck()
                            }
                            .background(ColorPalette.brandBlue)
                            .paddingVertical(Dimens.dp9),
                        style = textStyle
                    )
                }
            },
            content = {
                Column(
                    modifier = Modifier
                        .background(ColorPalette.pageBackground)
                        .fillMaxSize()
                        .paddingBottom(
                            it.calculateBottomPadding()
                        ),
                    verticalArrangement = Arrangement.Top,
                    horizontalAlignment = Alignment.Start,
                ) {
                    // The toolbar's trailing lambda closes the activity.
                    toolBarWithActions(stringResource(R.string.take_situation_title)) {
                        finish()
                    }

                    // weight(1f) makes the scrollable list take whatever height the toolbar
                    // leaves, so scrolling happens inside this column and not across the whole
                    // page.
                    Column(
                        modifier = Modifier
                            .verticalScroll(rememberScrollState())
                            .fillMaxWidth()
                            .weight(1f)
                            .padding(Dimens.dp10),
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                        horizontalAlignment = Alignment.Start
                    ) {
                        // Recollecting this slice recomposes the list whenever the processed
                        // situations change, for example after an upload or a delete.
                        val listPro by mViewModel.collectAsState(JalraDexTakeSituationState::processedSituations)
                        // The index identifies the row in the callbacks below, so the view model's
                        // list order must match the rendered order.
                        listPro.forEachIndexed { index, situation ->
                            val header = when (situation.item) {
                                DsStoreSituationItemStatus.冰柜.item -> "冰柜排面拍照"
                                DsStoreSituationItemStatus.货架.item -> "货架排面拍照"
                                DsStoreSituationItemStatus.堆箱.item -> "堆箱排面拍照"
                                DsStoreSituationItemStatus.其他.item -> "其他排面拍照"
                                else -> ""
                            }
                            // Each situation is wrapped in a collapsible container with the header
                            // computed above; the body is a divider followed by the photo grid.
                            DropDownTakeItemCompose(
                                header = header,
                                modifier = Modifier
                                    .clip(RoundedCornerShape(Dimens.dp10))
                                    .background(ColorPalette.whiteAlias)
                                    .fillMaxWidth()
                                    .wrapContentHeight(),
                                isScroll = true
                            ) {
                                Column(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .paddingHorizontal(Dimens.dp15),
                                    verticalArrangement = Arrangement.Top,
                                    horizontalAlignment = Alignment.Start
                                ) {
                                    HorSpacerLine(
                                        height = Dimens.dp0_5,
                                        color = ColorPalette.dividerColor
                                    )
                                    // A null image_list is shown as an empty grid, so only the add
                                    // control appears for that section.
                                    photoAdapter(
                                        list = situation.image_list.orEmpty(),
                                        horizontalSpacing = Dimens.dp9,
                                        verticalSpacing = Dimens.dp9,
                                        modifier = Modifier
                                            .fillMaxWidth()
                                            .wrapContentHeight()
                                            .paddingVertical(Dimens.dp15),
                                        onItemClick = {
                                            mViewModel.showBigPicDialog(
                                                supportFragmentManager, it
                                            )
                                        },
                                        onAddClick = {
                                            mViewModel.uploadImage(index, situation.item)
                                        },
                                        onDeleteClick = {
                                            mViewModel.showDeleteImage(index, it)
                                        }
                                    )
                                }
                            }
                        }
                    }
                }
            })

        //权限请求
        DisposableEffect(Unit) {
            // If coordinates are already cached, no permission request or location lookup is
            // started here.
            val cachedLatLng = LocationHelper.getCachedLatLng()
            // Kept outside the permission callback so onDispose can reach the helper; it stays
            // null if permission is never granted, and then disposal does nothing.
            var locationHelper: LocationHelper? = null
            if (cachedLatLng == null) {
                requestLocationPermission(
                    PermissionRationale(
                        StringUtils.getString(R.string.permission_issue),
                        StringUtils.getString(R.string.permissionContentStr)
                    )
                ) {
                    locationHelper = LocationHelper(
                        this@JalraDexTakeSituationActivity,
                        supportFragmentManager
                    ).apply {
                        // When the request completes, the current location is read; a null result
                        // shows a failure toast and leaves the view model's location unchanged.
                        requestLocation {
                            val location = getCurrentLocation()
                            if (location != null) {
                                // Latitude and longitude are converted with toString, so the view
                                // model gets plain decimal strings, for example "31.2" and
                                // "121.5".
                                mViewModel.setLocation(
                                    location.latitude.toString(),
                                    location.longitude.toString()
                                )
                            } else {
                                ToastUtils.showLong(StringUtils.getString(R.string.location_failed))
                            }
                        }
                    }
                }
            }
            onDispose {
                // Stops the location updates this screen started, so they do not run after the
                // screen is gone.
                locationHelper?.stopLocationUpdates()
            }
        }
        // The image chosen for deletion is held in state; this value is passed to the dialog as
        // its model.
        val delDocumentImage by mViewModel.collectAsState(JalraDexTakeSituationState::delDocumentImage)
        // Confirming calls onImageSelected, and dismissing clears the pending image, so each
        // choice goes back through the view model.
        DelStoreSituationImageDialog(
            modifier = Modifier.fillMaxWidth(0.8f),
            model = delDocumentImage,
            onAffirm = {
                mViewModel.onImageSelected()
            },
            onDismissRequest = {
                mViewModel.clearDeleteImage()
            }
        )
        // The loading flag drives the dialog's visibility, and dismissing the dialog calls the
        // view model's onResume.
        val loading by mViewModel.collectAsState(JalraDexTakeSituationState::loading)
        LoadingDialog(show = loading, onDismiss = {
            mViewModel.onResume()
        })
    }

}
