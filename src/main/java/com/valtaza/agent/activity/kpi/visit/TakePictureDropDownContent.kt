/*
 * Builds the collapsible photo section of a store visit screen as a Compose body. It picks one of
 * three layouts from the flags on SituationsConfig and from state collected from the view model.
 * Each layout stacks qualification labels, a photo grid drawn by photoAdapter and an optional
 * product list. Every grid gets three callback objects, each built from the view model plus the
 * activity, the config or both, so show, capture and remove events go back through them. The class
 * keeps only its three constructor references, and recomposition follows the values read through
 * collectState, so it must be invoked from a composable context.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight

import app.evvonor.VisitDialogs
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit.SituationsConfig
import app.visit.StoreVisitViewModel
import visit2.ColumnSnakeText
import app.visit2.SpuList
import app.visit2.photoAdapter

import com.valtaza.agent.R

import modifier.HeightSpacer
import modifier.HorSpacerLine
import modifier.paddingEnd
import modifier.paddingHorizontal
import modifier.paddingVertical

import viewstate.collectState

/**
 * The config supplies every flag and list read below; the view model and activity are used mainly
 * to build the callback objects and to collect state.
 */
internal class TakePictureDropDownContent(
    private val viewModel: StoreVisitViewModel,
    private val config: SituationsConfig,
    private val activity: StoreInfoTakePictureCpActivity,
) {

    // REGION [Invoke]
    @Composable
    operator fun invoke(self: ColumnScope) {
        // Collected before the branch, so this collectState call runs on every invocation
        // whichever layout is drawn. Its value is read only in the layout that is not isSdhItem,
        // where it adds the re-entry heading, the second photo grid and the coBy product list.
        val isVisitReborn = viewModel.collectState(AssistDefenseAccessor)
        // isSdhItem selects the first layout family. Inside it, isSdh chooses between the plain
        // lists (disLabels, imageList, vivifys) and the coBy lists, so one label set, one photo
        // grid and at most one product list are drawn.
        if (config.isSdhItem) {
            Column(Modifier.fillMaxWidth()) {
                if (config.isSdh) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(Dimens.instance.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10)
                    ) {
                        // When disLabels is null the spaced column is still emitted but stays
                        // empty; with wrapContentHeight it takes no height, and only its padding
                        // box remains.
                        config.disLabels?.let { qualifiedResult ->
                            VisitDialogs.LabelQualifiedCompose(
                                Modifier.fillMaxWidth().paddingEnd(Dimens.instance.dp23),
                                qualifiedResult.list,
                                qualifiedResult.state,
                            )
                        }
                    }
                    // Each photo grid gets its own callback classes, so changing the tap, capture
                    // or remove handling of one layout leaves the other grids untouched.
                    photoAdapter(
                        photoList = config.imageList,
                        showPhoto = ShowVisitDetailAction(viewModel, activity),
                        photoPreview = LaunchCameraAction(viewModel, activity, config),
                        removePhoto = UpdateVisitAction(viewModel, config),
                        horizontalSpacing = Dimens.instance.dp9,
                        verticalSpacing = Dimens.instance.dp9,
                        modifier = Modifier.fillMaxWidth()
                            .paddingVertical(Dimens.instance.dp5)
                            .paddingHorizontal(Dimens.instance.dp15)
                    )
                    // An empty vivifys list skips SpuList entirely, so no empty list container is
                    // drawn.
                    if (config.vivifys.isNotEmpty()) {
                        SpuList(
                            modifier = Modifier.fillMaxWidth(),
                            spuList = config.vivifys,
                            isInnerList = false,
                            settingsItemCallback = SettingsItemCallback(viewModel),
                        )
                    }
                } else {
                    // Mirrors the isSdh branch with the coBy sources: coByDisLabels, coByImageList
                    // and coVivifys, each paired with a separate set of callbacks.
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(Dimens.instance.dp15),
                        verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10)
                    ) {
                        config.coByDisLabels?.let { qualifiedResult ->
                            VisitDialogs.LabelQualifiedCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.instance.dp23),
                                tags = qualifiedResult.list,
                                state = qualifiedResult.state,
                            )
                        }
                    }
                    // Same spacing and padding as the isSdh grid; only the source list and the
                    // three callbacks differ.
                    photoAdapter(
                        photoList = config.coByImageList,
                        showPhoto = ShowVisitItemCallback(viewModel, activity),
                        photoPreview = OpenPhotoCallback(viewModel, activity, config),
                        removePhoto = SaveVisitItemCallback(viewModel, config),
                        horizontalSpacing = Dimens.instance.dp9,
                        verticalSpacing = Dimens.instance.dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingVertical(Dimens.instance.dp5)
                            .paddingHorizontal(Dimens.instance.dp15)
                    )
                    // As above, the product list is drawn only when coVivifys has at least one
                    // entry.
                    if (config.coVivifys.isNotEmpty()) {
                        SpuList(
                            modifier = Modifier.fillMaxWidth(),
                            spuList = config.coVivifys,
                            isInnerList = false,
                            settingsItemCallback = SelectItemAction(viewModel),
                        )
                    }
                }
                // Bottom gap shared by both isSdh sub-branches, drawn after whichever one
                // rendered.
                HeightSpacer(Dimens.instance.dp10)
            }
        } else {
            // Second layout family: labels and the main photo grid always appear, and
            // isVisitReborn adds a coBy section below them.
            Column(Modifier.fillMaxWidth()) {
                Column(
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingHorizontal(Dimens.instance.dp15)
                ) {
                    // Collected only on this path, and its value is used only in the divider test
                    // further down.
                    val isVisitRebornCrossRegion = viewModel.collectState(VisitRecordFlagAccessor)
                    // When the visit is reborn, a divider and a bold re-entry heading sit above
                    // the labels.
                    if (isVisitReborn.value) {
                        HorSpacerLine()
                        HeightSpacer(Dimens.instance.dp5)
                        Text(
                            text = stringResource(R.string.tips_re_enter_store),
                            style = TextStyle(
                                color = ColorPalette.instance.argb4278190104,
                                fontSize = TextSizes.instance.sp14,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                    }
                    Column(verticalArrangement = Arrangement.spacedBy(Dimens.instance.dp10)) {
                        // Both label sets are optional and independent; either, both or neither
                        // may render, spaced 10 apart by the enclosing column.
                        config.disLabels?.let { qualifiedResult ->
                            VisitDialogs.LabelQualifiedCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.instance.dp23),
                                tags = qualifiedResult.list,
                                state = qualifiedResult.state,
                            )
                        }
                        // redLabels reuse the same label composable but pass their own text style
                        // with a different colour and sp13 size.
                        config.redLabels?.let { qualifiedResult ->
                            VisitDialogs.LabelQualifiedCompose(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.instance.dp23),
                                tags = qualifiedResult.list,
                                state = qualifiedResult.state,
                                labelTextStyle = TextStyle(
                                    color = ColorPalette.instance.argb4294705320,
                                    fontSize = TextSizes.instance.sp13,
                                )
                            )
                        }
                    }
                    // Worked cases: reborn false gives the divider whatever the cross-region flag;
                    // reborn true with cross-region true gives the divider; reborn true with
                    // cross-region false omits it here.
                    if (!isVisitReborn.value || isVisitRebornCrossRegion.value) {
                        HeightSpacer(Dimens.instance.dp5)
                        HorSpacerLine()
                    }
                }
                // The main grid always renders in this layout and always reads imageList, whatever
                // the reborn flag.
                photoAdapter(
                    photoList = config.imageList,
                    showPhoto = ShowVisitListCallback(viewModel, activity),
                    photoPreview = OpenCameraCallback(viewModel, activity, config),
                    removePhoto = SaveTempVisitItemCallback(viewModel, config),
                    horizontalSpacing = Dimens.instance.dp9,
                    verticalSpacing = Dimens.instance.dp9,
                    modifier = Modifier
                        .fillMaxWidth()
                        .paddingVertical(Dimens.instance.dp10)
                        .paddingHorizontal(Dimens.instance.dp15)
                )
                // The reborn section opens with a divider and the take-photo heading, then the
                // optional coByDisLabels row.
                if (isVisitReborn.value) {
                    Column(
                        modifier = Modifier
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .paddingHorizontal(Dimens.instance.dp15)
                    ) {
                        HorSpacerLine()
                        HeightSpacer(Dimens.instance.dp5)
                        Text(
                            text = stringResource(R.string.takePhoto),
                            style = TextStyle(
                                color = ColorPalette.instance.argb4278190104,
                                fontSize = TextSizes.instance.sp14,
                                fontWeight = FontWeight.Bold,
                            ),
                        )
                        config.coByDisLabels?.let { qualifiedResult ->
                            VisitDialogs.LabelQualifiedCompose(
                                Modifier
                                    .fillMaxWidth()
                                    .paddingEnd(Dimens.instance.dp23),
                                qualifiedResult.list,
                                qualifiedResult.state,
                            )
                        }
                    }
                    // Second grid, fed from coByImageList with its own callback trio, so events
                    // from the two grids stay separate.
                    photoAdapter(
                        photoList = config.coByImageList,
                        showPhoto = ShowCoByVisitListCallback(viewModel, activity),
                        photoPreview = OpenGalleryCallback(viewModel, activity, config),
                        removePhoto = SaveTempItem2Callback(viewModel, config),
                        horizontalSpacing = Dimens.instance.dp9,
                        verticalSpacing = Dimens.instance.dp9,
                        modifier = Modifier
                            .fillMaxWidth()
                            .paddingVertical(Dimens.instance.dp10)
                            .paddingHorizontal(Dimens.instance.dp15)
                    )
                    (config.coBySkuList ?: emptyList()).takeIf { it.isNotEmpty() }?.let {
                        // Reached only when coBySkuList is non-null and non-empty, because null is
                        // mapped to an empty list and takeIf then drops empty lists, so both cases
                        // take one path.
                        ColumnSnakeText(
                            Modifier
                                .fillMaxWidth()
                                .paddingHorizontal(Dimens.instance.dp15),
                            it,
                            SubmitTypedValueCallback(viewModel, config),
                        )
                    }
                } else {
                    (config.skuList ?: emptyList()).takeIf { it.isNotEmpty() }?.let {
                        // Non-reborn counterpart: skuList with the same null and empty handling,
                        // but its entries go to SubmitTextCallback instead of
                        // SubmitTypedValueCallback.
                        ColumnSnakeText(
                            Modifier
                                .fillMaxWidth()
                                .paddingHorizontal(Dimens.instance.dp15),
                            it,
                            SubmitTextCallback(viewModel, config),
                        )
                    }
                }
                // Bottom gap for this layout, drawn after whichever sku list ran, or straight
                // after the grids when neither did.
                HeightSpacer(Dimens.instance.dp10)
            }
        }
    }
    // ENDREGION
}
