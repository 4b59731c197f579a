/*
 * A Jetpack Compose screen that shows the asset list from a Mavericks view model, one card per
 * asset, and sends every user action back to that view model. Each card has a header row with the
 * asset code, two photo grids, a checklist and a remark field. The screen reads separate slices of
 * TerminalTakePhotoAssetState (isEdited, title, assetList, loading), so each part recomposes only
 * when its own slice changes. Intent extras go to onRestoreState on ON_CREATE. The red bottom
 * button only appears while isEdited is true.
 */
package com.valtaza.agent.activity.overseer.terminal

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.ExperimentalMaterial3Api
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
import common.DividerLine
import modifier.LoadingDialog
import common.VerticalSpacer
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingTop
import modifier.paddingVertical
import modifier.click
import appeal.ui.BasicTextFieldPlaceholder
import component.TitleBar
import app.visit2.photoAdapter
import theme.AppColors
import app.theme.Dimens
import theme.FontSizes
import app.overseer.TerminalTakePhotoAssetState
import app.overseer.AssetOverseerViewModel
import app.evvonor.CheckLayoutYesCompose
import app.evvonor.DropDownLayoutCompose

/**
 * Activity whose whole UI comes from OnLauncherCompose, which the AbBaseComposeActivity base class
 * asks subclasses to override.
 */
class TerminalTakePhotoAssetActivity : AbBaseComposeActivity() {

    /**
     * The opt-in lets this method use Material 3 APIs marked experimental without a compile error.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun OnLauncherCompose() {
        // Gets the view model through the Mavericks compose helper instead of constructing it, so
        // recompositions reuse the existing instance and do not start from an empty state.
        val viewModel: AssetOverseerViewModel = mavericksViewModel()
        // Only ON_CREATE is handled, so the intent extras reach onRestoreState once per created
        // activity; every other lifecycle event is ignored.
        OnLifecycleEventChange {
            when (it) {
                Lifecycle.Event.ON_CREATE -> viewModel.onRestoreState(intent.extras)
                else -> {}
            }
        }
        // editEnable drives two things further down: whether the bottom button is drawn, and the
        // editable flag passed to each remark field.
        val editEnable by viewModel.collectAsState(TerminalTakePhotoAssetState::isEdited)
        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                if (editEnable) {
                    // Modifier order sets the hit area. The white background and banner margin sit
                    // outside the clip. The clip comes before click and the red background, so
                    // only the rounded red area reacts to taps and the white margin around it does
                    // not.
                    Text(
                        stringResource(id = R.string.pass_asset_check_back),
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.bannerMargin)
                            .clip(RoundedCornerShape(Dimens.bannerCorner))
                            .click {
                                // finish is handed over as a callback, so the activity closes only
                                // if withLocation invokes it; this click does not close the screen
                                // on its own.
                                viewModel.withLocation(supportFragmentManager) { finish() }
                            }
                            .background(
                                colorResource(id = R.color.color_common_red)
                            )
                            .paddingHorizontal(Dimens.bannerPadding),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_text_black_normal),
                            fontSize = FontSizes.titleSize,
                            textAlign = TextAlign.Center
                        )
                    )
                }
            }
        ) {
            // The scaffold's bottom padding is applied here so the last card is not drawn under
            // the bottom button when it is shown.
            Column(
                Modifier
                    .fillMaxSize()
                    .paddingBottom(it.calculateBottomPadding())
            ) {
                val mTitle by viewModel.collectAsState(TerminalTakePhotoAssetState::title)
                // The title bar's back action closes the screen directly and never calls into the
                // view model.
                TitleBar(mTitle) { finish() }
                // weight(1f) gives this column all height left under the title bar. verticalScroll
                // comes before background and padding, so the grey background and spacing scroll
                // with the cards instead of staying fixed.
                Column(
                    modifier = Modifier
                        .verticalScroll(rememberScrollState())
                        .background(colorResource(id = R.color.color_ececec))
                        .paddingVertical(Dimens.cardSpacing)
                        .fillMaxWidth()
                        .weight(1f)
                        .padding(bottom = Dimens.cardSpacing),
                    verticalArrangement = Arrangement.spacedBy(Dimens.cardSpacing)
                ) {
                    Text(
                        stringResource(id = R.string.terminal_migration),
                        modifier = Modifier
                            .padding(horizontal = Dimens.itemPadding)
                            .padding(top = Dimens.itemPadding, bottom = Dimens.sectionPadding),
                        style = TextStyle(color = AppColors.textColor, fontSize = FontSizes.titleSize)
                    )
                    // Recomposes when assetList changes in state. Each entry is drawn as one card,
                    // in list order.
                    val list by viewModel.collectAsState(TerminalTakePhotoAssetState::assetList)
                    list.forEachIndexed { _, result ->
                        DropDownLayoutCompose(
                            Modifier
                                .fillMaxWidth()
                                .clip(RoundedCornerShape(Dimens.itemPadding))
                                .background(Color.White)
                                .paddingVertical(Dimens.cardSpacing),
                            {
                                // The first lambda is the header row holding the asset code. The
                                // trailing lambda after it holds the photo, checklist and remark
                                // sections.
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .paddingHorizontal(Dimens.itemPadding)
                                        .paddingVertical(Dimens.headerPadding),
                                    horizontalArrangement = Arrangement.SpaceBetween,
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    val style = TextStyle(color = AppColors.labelColor, fontSize = FontSizes.bodySize)
                                    Text(stringResource(id = R.string.label_asset_code), style = style)
                                    // A null asset_code shows as empty text, so the row keeps its
                                    // layout instead of failing.
                                    Text(result.asset_code ?: "", style = style.copy(color = AppColors.textColor))
                                }
                            }
                        ) {
                            Column(
                                Modifier
                                    .fillMaxWidth()
                                    .paddingVertical(Dimens.sectionPadding)
                            ) {
                                DividerLine(Dimens.dividerHeight, AppColors.dividerColor)
                                VerticalSpacer(Dimens.itemPadding)
                                Text(
                                    stringResource(id = R.string.label_photo_tip),
                                    style = TextStyle(
                                        color = AppColors.sectionTitleColor,
                                        fontSize = FontSizes.sectionTitleSize
                                    )
                                )
                                VerticalSpacer(Dimens.titleSpacing)
                                // A null visit_img_list draws as a grid with no photos. Tapping a
                                // photo passes it to showVisitPicture. The add action launches
                                // pickPhoto from this activity, and its returned path is uploaded
                                // together with this card's asset_id, which ties the upload to
                                // this asset.
                                photoAdapter(
                                    result.visit_img_list.orEmpty(),
                                    horizontalSpacing = Dimens.dp9,
                                    verticalSpacing = Dimens.dp9,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .paddingHorizontal(Dimens.sectionPadding),
                                    onItemClick = { x ->
                                        viewModel.showVisitPicture(supportFragmentManager, x)
                                    },
                                    onAddClick = {
                                        viewModel.pickPhoto(this@TerminalTakePhotoAssetActivity) { path ->
                                            viewModel.uploadPhotoWithLocation(supportFragmentManager, path, result.asset_id)
                                        }
                                    }
                                )
                                VerticalSpacer(Dimens.dividerSpacing)
                                DividerLine(Dimens.dividerHeight, AppColors.dividerColor)
                                VerticalSpacer(Dimens.dividerSpacing)
                                Text(
                                    stringResource(id = R.string.employee_add_tip),
                                    style = TextStyle(
                                        color = AppColors.sectionTitleColor,
                                        fontSize = FontSizes.sectionTitleSize
                                    )
                                )
                                VerticalSpacer(Dimens.titleSpacing)
                                // Second grid, built from img_list with the same null handling.
                                // Its tap and add callbacks make the same calls as the grid above,
                                // with the same asset_id.
                                photoAdapter(
                                    result.img_list.orEmpty(),
                                    horizontalSpacing = Dimens.dp9,
                                    verticalSpacing = Dimens.dp9,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .paddingHorizontal(Dimens.sectionPadding),
                                    onItemClick = { x ->
                                        viewModel.showVisitPicture(supportFragmentManager, x)
                                    },
                                    onAddClick = {
                                        viewModel.pickPhoto(this@TerminalTakePhotoAssetActivity) { path ->
                                            viewModel.uploadPhotoWithLocation(supportFragmentManager, path, result.asset_id)
                                        }
                                    }
                                )
                                VerticalSpacer(Dimens.dividerSpacing)
                                DividerLine(Dimens.dividerHeight, AppColors.dividerColor)
                                // After this spacer, a null checks list is treated as empty and no
                                // check rows are drawn. Each toggle sends toggleCheckItem a copy
                                // of the item with select set to the new value; the item in state
                                // is not changed in place here.
                                VerticalSpacer(Dimens.dividerSpacing)
                                (result.checks ?: emptyList()).forEachIndexed { _, item ->
                                    CheckLayoutYesCompose(
                                        Modifier
                                            .fillMaxWidth()
                                            .background(Color.White)
                                            .paddingHorizontal(Dimens.itemPadding)
                                            .paddingTop(Dimens.sectionPadding),
                                        item.title,
                                        item.select,
                                        item.enable
                                    ) { checked ->
                                        viewModel.toggleCheckItem(item.copy(select = checked))
                                    }
                                    // One divider follows every check row, the last one included.
                                    DividerLine(Dimens.dividerHeight, AppColors.dividerColor)
                                }
                                // Remark row: label on the left, with the text field taking the
                                // remaining width through weight(1f).
                                Row(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .paddingVertical(Dimens.sectionPadding)
                                        .paddingHorizontal(Dimens.itemPadding),
                                    horizontalArrangement = Arrangement.spacedBy(Dimens.titleSpacing),
                                    verticalAlignment = Alignment.CenterVertically
                                ) {
                                    Text(
                                        stringResource(id = R.string.label_remark),
                                        style = TextStyle(color = AppColors.labelColor, fontSize = FontSizes.bodySize)
                                    )
                                    // A null note starts the field empty.
                                    val initialNote = result.note ?: ""
                                    // remember has no key, so initialNote only seeds the field the
                                    // first time this row is composed. Later changes to
                                    // result.note in state do not replace the text the field
                                    // already holds.
                                    var note by remember { mutableStateOf(initialNote) }
                                    BasicTextFieldPlaceholder(
                                        note,
                                        { str ->
                                            // Notes are limited to 50 characters
                                            if (str.length <= 50) {
                                                // Input over 50 characters is dropped whole, not cut
                                                // down. Pasting 60 characters into an empty field
                                                // leaves it empty, while exactly 50 is accepted.
                                                // Local state updates first so the field shows the
                                                // text at once.
                                                note = str
                                                // The view model receives the original result object
                                                // together with the new text; it is not given an
                                                // updated copy.
                                                viewModel.updateAssetNote(result, str)
                                            }
                                        },
                                        Modifier.weight(1f),
                                        editEnable,
                                        textStyle = TextStyle(color = AppColors.textColor, fontSize = FontSizes.bodySize)
                                    )
                                }
                            }
                        }
                    }
                }
            }
        }
        // loading is read from state and decides whether LoadingDialog is shown.
        val loading by viewModel.collectAsState(TerminalTakePhotoAssetState::loading)
        // The trailing lambda calls viewModel.onResume. When that lambda runs is decided inside
        // LoadingDialog, not here.
        LoadingDialog(loading) {
            viewModel.onResume()
        }
    }

}
