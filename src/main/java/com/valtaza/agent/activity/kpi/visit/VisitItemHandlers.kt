/*
 * Lays out the photo and label section of a store visit screen as a composable inside a
 * ColumnScope, choosing its shape from flags and lists on SituationsConfig and from two boolean
 * states collected from the view model. For SDH items it shows a single photo grid, taken from
 * imageList or coByImageList depending on isSdh, plus an optional read-only SpuList. For all other
 * items it shows label groups, the main photo grid, and then either a second labelled coBy section
 * or the plain SKU list, depending on assistDefense. Every grid and list gets newly built action
 * objects made from the same viewModel, activity and config, and the class holds no other state.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import com.valtaza.agent.R

import modifier.HorSpacerLine
import modifier.HeightSpacer
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingVertical

import app.evvonor.LabelQualifiedCompose
import app.evvonor.StoreInfoTakePictureState
import app.evvonor.StoreInfoTakePictureViewModel

import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

import viewstate.collectState

import app.visit.SituationsConfig

import visitview.ColumnSnakeText
import app.visit2.SpuList
import app.visit2.photoAdapter

/**
 * The composable is a member extension on ColumnScope, so it can only be called where both this
 * object and a ColumnScope are receivers in scope.
 */
class VisitItemHandlers(
    private val viewModel: StoreInfoTakePictureViewModel,
    private val config: SituationsConfig,
    private val activity: StoreInfoTakePictureActivity
) {

    @Composable
    operator fun ColumnScope.invoke() {
        // Collected once at the top because assistDefense steers three separate places in the
        // non-SDH layout: the header, the divider and the choice between the coBy section and the
        // SKU list.
        val assistDefense = collectState(
            viewModel, StoreInfoTakePictureState::assistDefense
        )
        // The SDH path never shows labels or the coBy section, and it never reads assistDefense.
        if (config.isSdhItem) {
            Column(
                modifier = Modifier.fillMaxWidth(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start,
            ) {
                // isSdh picks the photo list and its matching set of show, open and remove
                // actions. The main list goes with the dialog, upload and temp-save actions, and
                // the coBy list goes with the picker, camera and select actions.
                if (config.isSdh) {
                    photoAdapter(
                        config.imageList,
                        horizontalSpace = Dimens.dp9,
                        verticalSpace = Dimens.dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingVertical(Dimens.dp5)
                            .paddingHorizontal(Dimens.dp15),
                        showFile = ShowVisitDialogAction(viewModel, activity),
                        openFile = ConfirmUploadAction(viewModel, activity, config),
                        onRemove = SaveTempItemAction(viewModel, config)
                    )
                    // The SpuList is drawn only when there are entries, and it is always passed
                    // enabled = false here, with ApplySettingsAction as its save callback.
                    if (config.vivifys.isNotEmpty()) {
                        SpuList(
                            Modifier
                                .fillMaxWidth(),
                            config.vivifys,
                            enabled = false,
                            saveDataTemp = ApplySettingsAction(viewModel)
                        )
                    }
                } else {

                    photoAdapter(
                        config.coByImageList,
                        horizontalSpace = Dimens.dp9,
                        verticalSpace = Dimens.dp9,
                        modifier = Modifier.fillMaxWidth()
                            .paddingVertical(Dimens.dp5)
                            .paddingHorizontal(Dimens.dp15),
                        showFile = ShowVisitPickerAction(viewModel, activity),
                        openFile = CameraLaunchAction(viewModel, activity, config),
                        onRemove = VisitItemSelectHandler(viewModel, config)
                    )
                    if (config.coVivifys.isNotEmpty()) {
                        SpuList(
                            Modifier
                                .fillMaxWidth(),
                            config.coVivifys,
                            enabled = false,
                            saveDataTemp = SettingsItemSelectHandler(viewModel)
                        )
                    }
                }
                // A bottom spacer that both SDH variants share.
                HeightSpacer(Dimens.dp10)
            }
        } else {
            Column(
                modifier = Modifier.fillMaxWidth(),
                Arrangement.Top, Alignment.Start
            ) {
                // An inner column with horizontal padding holds the header, the label groups and
                // the divider, so they line up with the padded photo grid below.
                Column(
                    Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(Dimens.dp15), Arrangement.Top, horizontalAlignment = Alignment.Start
                ) {
                    // Collected inside this lambda and used only by the divider condition further
                    // down.
                    val visitRecord = collectState(
                        viewModel, StoreInfoTakePictureState::visitRecord
                    )
                    // The heading from R.string.csc, with a divider line above it, appears only
                    // when assistDefense is true.
                    if (isStateTrue(assistDefense)) {
                        HorSpacerLine()
                        HeightSpacer(Dimens.dp5)
                        Text(
                            text = stringResource(R.string.csc),
                            style = TextStyle(
                                color = ColorPalette.argb4278190104,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Bold,
                            )
                        )
                    }
                    // spacedBy puts dp10 between the disabled-label group and the red-label group
                    // when both are present.
                    Column(
                        modifier = Modifier,
                        verticalArrangement = Arrangement.spacedBy(Dimens.dp10),
                        horizontalAlignment = Alignment.Start
                    ) {
                        val disLabels = config.disLabels
                        // Copying the property to a local val lets the null check smart-cast it,
                        // so disLabels.list and disLabels.state can be read without a second
                        // lookup.
                        if (disLabels != null) {
                            LabelQualifiedCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.dp23),
                                disLabels.list,
                                qualifiedState = disLabels.state,
                            )
                        }

                        val redLabels = config.redLabels
                        if (redLabels != null) {
                            // Unlike the disabled labels, the red labels get a custom TextStyle as
                            // the fourth positional argument, using labelColor and labelSize.
                            LabelQualifiedCompose(
                                Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.dp23),
                                redLabels.list,
                                qualifiedState = redLabels.state,
                                TextStyle(
                                    color = ColorPalette.labelColor,
                                    fontSize = TextSizes.labelSize,
                                )
                            )
                        }
                    }

                    // The divider is hidden only when assistDefense is true and visitRecord is
                    // false. For example, assistDefense=false shows it whatever visitRecord is,
                    // assistDefense=true with visitRecord=true shows it, and assistDefense=true
                    // with visitRecord=false hides it.
                    if (!isStateTrue(assistDefense) || isOtherStateTrue(visitRecord)) {
                        HeightSpacer(Dimens.dp5)
                        HorSpacerLine()
                    }

                }
                // The main photo grid is always drawn in the non-SDH path, with dp10 vertical
                // padding where the SDH grids use dp5, and it has its own edit, retake and remove
                // handlers.
                photoAdapter(
                    config.imageList,
                    horizontalSpace = Dimens.dp9,
                    verticalSpace = Dimens.dp9,
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingVertical(Dimens.dp10)
                        .paddingHorizontal(Dimens.dp15),
                    showFile = VisitItemEditDialogHandler(viewModel, activity),
                    openFile = PhotoRetakeAction(viewModel, activity, config),
                    onRemove = VisitItemRetakeHandler(viewModel, config)
                )

                // With assistDefense on, a second section follows, made of a divider, the
                // R.string.bch heading, optional coBy labels, the coBy photo grid and the coBy SKU
                // list.
                if (isStateTrue(assistDefense)) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(Dimens.dp15),
                        Arrangement.Top,
                        horizontalAlignment = Alignment.Start
                    ) {
                        HorSpacerLine()
                        HeightSpacer(Dimens.dp5)
                        Text(
                            text = stringResource(R.string.bch),
                            style = TextStyle(
                                color = ColorPalette.argb4278190104,
                                fontSize = TextSizes.sp14,
                                fontWeight = FontWeight.Bold,
                            )
                        )
                        val coByDisLabels = config.coByDisLabels
                        if (coByDisLabels != null) {
                            LabelQualifiedCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.dp23),
                                coByDisLabels.list,
                                qualifiedState = coByDisLabels.state,
                            )
                        }
                    }

                    // This grid uses the coBy-specific handlers, so actions on these photos are
                    // kept apart from those on the main grid above.
                    photoAdapter(
                        config.coByImageList,
                        horizontalSpace = Dimens.dp9,
                        verticalSpace = Dimens.dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingVertical(Dimens.dp10)
                            .paddingHorizontal(Dimens.dp15),
                        showFile = CoByEditDialogHandler(viewModel, activity),
                        openFile = CoByPhotoRetakeAction(viewModel, activity, config),
                        onRemove = CoByRetakeHandler(viewModel, config)
                    )

                    // A null coBySkuList counts as empty, so ColumnSnakeText is drawn only when
                    // there is at least one entry.
                    val coBySkuList = config.coBySkuList ?: emptyList()
                    if (coBySkuList.isNotEmpty()) {
                        ColumnSnakeText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .paddingHorizontal(Dimens.dp15),
                            payload = coBySkuList,
                            onClickSubmit = VisitTextSubmitHandler(viewModel, config)
                        )
                    }
                } else {
                    // Without assistDefense, the plain skuList is shown instead, with the same
                    // null-as-empty rule but a different submit handler, VisitTextConfirmHandler.
                    val skuList = config.skuList ?: emptyList()
                    if (skuList.isNotEmpty()) {
                        ColumnSnakeText(
                            modifier = Modifier
                                .fillMaxWidth()
                                .paddingHorizontal(Dimens.dp15),
                            payload = skuList,
                            onClickSubmit = VisitTextConfirmHandler(viewModel, config)
                        )
                    }
                }
                // A bottom spacer for the non-SDH layout, matching the one in the SDH path.
                HeightSpacer(Dimens.dp10)
            }
        }
    }

    companion object {

        /**
         * Returns the current value. Because it is called during composition, reading State.value
         * subscribes the calling composable, which then recomposes when assistDefense changes.
         */
        @JvmStatic
        fun isStateTrue(assistDefense: State<Boolean>): Boolean = run { assistDefense.value }

        /**
         * Has the same body as isStateTrue. It is used only for the visitRecord state in the
         * divider condition.
         */
        @JvmStatic
        fun isOtherStateTrue(visitRecord: State<Boolean>): Boolean = run { visitRecord.value }
    }
}
