/*
 * Shows a Compose screen that reads a BrandItem from the launching intent and sends it to
 * ConfirmOrderViewModel as DealerEvent.LoadInit when the content first composes. The confirm,
 * dealer search, call and select actions are each turned into a DealerEvent and passed to the view
 * model's handleAction. A modal bottom sheet lists the dealers and search keyword from the view
 * model's uiState. Selecting a dealer or dismissing the sheet hides it, and the keyboard is closed
 * whenever the sheet is not fully expanded. The file-level suppression lets this file compile
 * references the compiler would otherwise reject as invisible.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package com.valtaza.agent.activity.writeOff

import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.ExperimentalMaterialApi
import androidx.compose.material.ModalBottomSheetLayout
import androidx.compose.material.ModalBottomSheetState
import androidx.compose.material.ModalBottomSheetValue
import androidx.compose.material.Scaffold
import androidx.compose.material.TextButton
import androidx.compose.material.rememberModalBottomSheetState
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalSoftwareKeyboardController
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import com.valtaza.agent.activity.writeOff.viewModels.ConfirmOrderViewModel
import com.valtaza.agent.api.data.BrandItem
import androidx.compose.material.TopAppBar
import androidx.compose.material.Text
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import com.valtaza.base.BaseActivity
import app.order.ui.DealerSelectSheet
import app.returnflow.DealerEvent
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import refresh.rememberRefreshState
import app.theme.MainTheme
import app.util.toIntOrDefault

class ConfirmOrderActivity : BaseActivity() {
    /**
     * The viewModels delegate creates the view model lazily on first access and scopes it to this
     * activity, so it survives configuration changes while the composables keep reading it.
     */
    private val viewModel by viewModels<ConfirmOrderViewModel>()
    /**
     * Stays null when the intent has no extras or nothing under "_parameter", and is then passed
     * on as null inside LoadInit.
     */
    private var brandItem: BrandItem? = null

    /**
     * Opt-in is needed because the modal bottom sheet API and LocalSoftwareKeyboardController are
     * marked experimental.
     */
    @OptIn(ExperimentalMaterialApi::class, ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Must run before setContent, because the LoadInit effect reads this field; a recreated
        // activity reads it again from the same intent.
        brandItem = intent.extras?.getParcelable("_parameter")
        //自行处理状态栏
        WindowCompat.setDecorFitsSystemWindows(window, false)
        setContent {
            val systemDarkTheme = isSystemInDarkTheme()
            // Starts from the system setting at first composition and is remembered, so a later
            // system theme change does not update it while this composition lives.
            val preferDarkTheme = remember { mutableStateOf(systemDarkTheme) }
            MainTheme(
                darkTheme = preferDarkTheme.value,
                content = {
                    // Collapses the dealer bottom sheet
                    fun hideSheet(scope: CoroutineScope, sheetState: ModalBottomSheetState) {
                        // hide() suspends while the sheet animates, so it is launched in the
                        // remembered composition scope, letting plain click lambdas call it.
                        scope.launch {
                            sheetState.hide()
                        }
                    }

                    val sheetState = rememberModalBottomSheetState(initialValue = ModalBottomSheetValue.Hidden)
                    val scope = rememberCoroutineScope()
                    val menuIsVisible = remember {
                        // Set from the search field's focus callback.
                        mutableStateOf(false)
                    }
                    val refreshState = rememberRefreshState(viewModel.shownHandler())
                    val loadState = rememberRefreshState(viewModel.loadingHandler())
                    val softwareKeyboardController = LocalSoftwareKeyboardController.current
                    Scaffold(
                        topBar = {
                            TopAppBar(
                                title = { Text(text = "写金额") },
                                actions = {
                                    TextButton(
                                        onClick = {
                                            viewModel.handleAction(DealerEvent.Confirm)
                                        },
                                    ) {
                                        // Confirm carries no data, so the view model must act only
                                        // on the state it already holds.
                                        Text(text = "确认")
                                    }
                                },
                            )
                        },
                    ) { innerPadding ->
                        LaunchedEffect(sheetState.currentValue) {
                            // Keyed on currentValue, this runs each time the sheet settles in a
                            // new state; settling at Hidden or HalfExpanded closes the keyboard,
                            // while Expanded leaves it open.
                            if (sheetState.currentValue != ModalBottomSheetValue.Expanded) {
                                softwareKeyboardController?.hide()
                            }
                        }
                        // Placed inside the scaffold's padding, so the sheet and its scrim start
                        // below the top bar.
                        ModalBottomSheetLayout(
                            modifier = Modifier.padding(innerPadding),
                            sheetContent = {
                                DealerSelectSheet(
                                    dealers = viewModel.uiState.dealers,
                                    searchText = viewModel.uiState.dealerSearchKeyword,
                                    refreshState = refreshState,
                                    loadState = loadState,
                                    hasMore = !viewModel.uiState.isSkuSelectionVisible,
                                    onSearchFocusChanged = { hasFocus ->
                                        menuIsVisible.value = hasFocus
                                        if (hasFocus && sheetState.isVisible && sheetState.currentValue != ModalBottomSheetValue.Expanded) {
                                            // Focusing the search field while the sheet is only
                                            // half shown animates it to full height; once
                                            // currentValue becomes Expanded the keyboard effect
                                            // above leaves the keyboard open for typing.
                                            scope.launch { sheetState.animateTo(ModalBottomSheetValue.Expanded) }
                                        }
                                    },
                                    onSearchTextChanged = { text -> viewModel.handleAction(DealerEvent.SearchText(text = text)) },
                                    onCallDealer = { dealer ->
                                        viewModel.handleAction(
                                            DealerEvent.CallPhoneNumber(
                                                uid = dealer.id.toIntOrDefault(),
                                                manager = supportFragmentManager
                                            )
                                        )
                                    },
                                    onSelectDealer = { dealer ->
                                        hideSheet(scope, sheetState)
                                        viewModel.handleAction(DealerEvent.SelectDealer(dealer))
                                    },
                                    onDismiss = { hideSheet(scope, sheetState) },
                                )
                            },
                            sheetState = sheetState,
                            sheetShape = RoundedCornerShape(topStart = 10.dp, topEnd = 10.dp),
                        ) {
                            // Keyed on Unit, so LoadInit is sent once when this content enters
                            // composition, not on every recomposition; a recreated activity sends
                            // it again.
                            LaunchedEffect(Unit) {
                                viewModel.handleAction(
                                    DealerEvent.LoadInit(
                                        data = brandItem
                                    )
                                )
                            }
                            // Fills the content area below the top bar and holds only two spacers,
                            // 15dp and 20dp, for 35dp of vertical space.
                            Column(modifier = Modifier.fillMaxSize()) {
                                Spacer(modifier = Modifier.height(15.dp))
                                Spacer(modifier = Modifier.height(20.dp))
                            }
                        }
                    }
                }
            )
        }
    }

    companion object {
        /** The screen's view model, for the content and action classes built around it. */
        fun viewModelOf(activity: ConfirmOrderActivity): ConfirmOrderViewModel = activity.viewModel
    }
}
