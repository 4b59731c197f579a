/*
 * Builds the Compose screen for adding an asset: a toolbar over a scrollable form, a tappable
 * bottom bar, and a modal bottom sheet for picking entries. A Mavericks view model supplies two
 * paged flows plus the search text and load-more flag, and these feed the sheet. The sheet sends
 * search input back to the view model and reports whether its dialog is open. Tapping the bottom
 * bar opens the sheet, fully expanded if the soft keyboard or that dialog is open, and calls the
 * view model's submit with a callback that finishes the activity. A launched effect hides the
 * keyboard whenever the sheet leaves the expanded state.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Text
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.paging.compose.collectAsLazyPagingItems
import asset.AddAssetForm
import asset.AddAssetState
import asset.AddAssetViewModel
import asset.AssetSelectSheet
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.blankj.utilcode.util.KeyboardUtils
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import kotlinx.coroutines.launch
import modifier.click
import modifier.paddingBottom
import modifier.paddingHorizontal
import modifier.paddingVertical
import theme.AppSpacing
import theme.AppTextStyles
import appeal.ui.toolBarWithActions

/**
 * Supplies its whole UI by overriding OnLauncherCompose from AbBaseComposeActivity.
 */
class AddAssetActivity : AbBaseComposeActivity() {
    /**
     * The opt-ins are needed because this method uses the experimental Material bottom sheet, the
     * software keyboard controller and the Material3 Scaffold.
     */
    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class, ExperimentalMaterial3Api::class)
    @Composable
    override fun OnLauncherCompose() {
        // mavericksViewModel scopes the view model to this activity, so the same instance and its
        // state survive recomposition.
        val viewModel: AddAssetViewModel = mavericksViewModel()
        // This can be null, which is why the effect at the end hides the keyboard through a safe
        // call.
        val keyboardController = LocalSoftwareKeyboardController.current
        val coroutineScope = rememberCoroutineScope()
        // The sheet starts hidden. The click handler, the onOpen callback and the final effect all
        // read or drive this one state object.
        val modalBottomSheetState =
            rememberModalBottomSheetState(ModalBottomSheetValue.Hidden)
        // This flag mirrors the last value the sheet passed to onOpen, and the bottom bar reads it
        // to choose between expanding and a plain show.
        val isOpenDialog = remember {
            mutableStateOf(false)
        }
        // collectAsLazyPagingItems turns each paged flow into LazyPagingItems at this level, so
        // the sheet receives already-collected items.
        val bossState = viewModel.bossFlow.collectAsLazyPagingItems()
        val basicsLoadingState = viewModel.basicsLoadingFlow.collectAsLazyPagingItems()
        // Selecting a single property means a change to that field alone triggers recomposition.
        // searchText makes a round trip: onSearch, then updateSearchText, then state, then the
        // sheet's search parameter.
        val loadMoreEnable = viewModel.collectAsState(AddAssetState::loadMoreEnable)
        val searchText = viewModel.collectAsState(AddAssetState::searchText)
        // The sheet background is transparent so that AssetSelectSheet draws its own surface over
        // the screen content.
        ModalBottomSheetLayout(
            sheetContent = {
                val testList = listOf("000", "111", "222")
                AssetSelectSheet(
                    myself = testList,
                    search = searchText.value,
                    boss = bossState,
                    basicsLoading = basicsLoadingState,
                    loadMoreEnable = loadMoreEnable.value,
                    onOpen = {
                        isOpenDialog.value = it
                        if (it) {
                            // The sheet is expanded only when it is already visible and not yet
                            // expanded. A hidden sheet stays hidden, and an expanded one is not
                            // animated again. For example, a sheet in HalfExpanded moves to
                            // Expanded when the dialog opens.
                            if (modalBottomSheetState.isVisible && modalBottomSheetState.currentValue != ModalBottomSheetValue.Expanded) {
                                // animateTo is a suspend function, so the non-suspending callback
                                // launches it in the remembered composition scope.
                                coroutineScope.launch {
                                    modalBottomSheetState.animateTo(ModalBottomSheetValue.Expanded)
                                }
                            }
                        }
                    },
                    onSearch = {
                        viewModel.updateSearchText(it)
                    },
                    loadMore = { coroutineScope.launch { modalBottomSheetState.hide() } },
                    onSave = {
                        coroutineScope.launch { modalBottomSheetState.hide() }
                    })
            },
            sheetState = modalBottomSheetState,
            sheetBackgroundColor = Color.Transparent,
            sheetElevation = AppSpacing.sheetElevation,
            content = {
                Scaffold(modifier = Modifier.fillMaxSize().navigationBarsPadding(), bottomBar = {
                    val textTitle = stringResource(id = R.string.warehouse_dialog_title)
                    val titleStyle = TextStyle(
                        color = colorResource(id = R.color.text_black),
                        fontSize = AppTextStyles.titleFontSize,
                        textAlign = TextAlign.Center,
                    )
                    val modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()
                        .wrapContentHeight()

                    Text(
                        text = textTitle,
                        modifier = modifier
                            .padding(AppSpacing.buttonMargin)
                            .clip(RoundedCornerShape(AppSpacing.buttonCorner))
                            .click {
                                // Expand the sheet when the keyboard or the dialog is open, otherwise just show it
                                coroutineScope.launch {
                                    // The keyboard check is made first, but both it and the dialog
                                    // flag lead to Expanded. Otherwise show() is used, which can
                                    // stop at the half-expanded state when the sheet is tall
                                    // enough.
                                    if (KeyboardUtils.isSoftInputVisible(this@AddAssetActivity)) {
                                        modalBottomSheetState.animateTo(ModalBottomSheetValue.Expanded)
                                    } else if (isOpenDialog.value) {
                                        modalBottomSheetState.animateTo(ModalBottomSheetValue.Expanded)
                                    } else {
                                        modalBottomSheetState.show()
                                    }
                                }
                                // submit runs right after the animation coroutine is launched and
                                // does not wait for it. The lambda finishes the activity whenever
                                // the view model invokes it.
                                viewModel.submit {
                                    finish()
                                }
                            }
                            .background(colorResource(id = R.color.bg_card))
                            .paddingVertical(AppSpacing.buttonTextPadding),
                        style = titleStyle,
                    )
                }, content = {
                    Column(
                        Modifier
                            .fillMaxSize()
                            .paddingBottom(it.calculateBottomPadding()),
                        verticalArrangement = Arrangement.Top
                    ) {
                        // Back closes the activity directly, without going through submit.
                        toolBarWithActions(
                            title = "新增资产", onBack = {
                                finish()
                            })

                        // weight(1f) gives the scrolling area all the height left under the
                        // toolbar. The outer Column's bottom padding from the Scaffold keeps it
                        // above the bottom bar.
                        Column(
                            modifier = Modifier
                                .verticalScroll(rememberScrollState())
                                .background(colorResource(id = R.color.bg_content))
                                .padding(AppSpacing.contentPadding)
                                .fillMaxWidth()
                                .weight(1f),
                            verticalArrangement = Arrangement.spacedBy(AppSpacing.itemSpacing),
                        ) {
                            // Only the card styling is applied here. The fields themselves come
                            // from AddAssetForm.
                            AddAssetForm(
                                modifier = Modifier
                                    .fillMaxWidth()
                                    .clip(RoundedCornerShape(AppSpacing.contentPadding))
                                    .background(Color.White)
                                    .paddingHorizontal(
                                        AppSpacing.itemSpacing
                                    ))
                        }
                    }
                })
            })

        // The effect is keyed on currentValue, so it restarts on every transition of the sheet.
        LaunchedEffect(
            modalBottomSheetState.currentValue,
        ) {
            // Hidden and HalfExpanded both count as not expanded. For example, dragging the sheet
            // from Expanded down to HalfExpanded dismisses the keyboard.
            if (modalBottomSheetState.currentValue != ModalBottomSheetValue.Expanded) {
                // When no keyboard controller is available, this does nothing.
                keyboardController?.hide()
            }
        }
    }
}
