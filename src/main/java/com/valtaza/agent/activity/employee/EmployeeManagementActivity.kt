/*
 * Builds a staff-management screen in Compose: a toolbar with an optional add action, a search
 * field, and a pull-to-refresh list of staff rows, with a loading dialog over them. All data comes
 * from one StaffViewModel, and each part of the UI reads a single property of
 * EmployeeManagementState through collectAsState instead of keeping its own copy. User actions go
 * back as view-model calls: each resume runs a query, typing calls onSearchTextChanged, the add
 * action calls openAddStaff, a row's delete calls removeStaff with its uid, and dismissing the
 * dialog calls onResume.
 */
package com.valtaza.agent.activity.employee

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.lifecycle.Lifecycle
import com.airbnb.mvrx.compose.collectAsState
import com.airbnb.mvrx.compose.mavericksViewModel
import com.valtaza.agent.R
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import modifier.LoadingDialog
import modifier.click
import modifier.paddingHorizontal
import modifier.paddingStart
import refresh.PullRefreshLayout
import refresh.rememberRefreshState
import search.searchAppCompatEditView
import app.employee.EmployeeItem
import app.employee.EmployeeManagementState
import app.employee.StaffViewModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import appeal.ui.toolBarWithActions
import app.telemetry.iconPainterText

class EmployeeManagementActivity : AbBaseComposeActivity() {

    /**
     * All of the screen's UI is declared in this one override, and every block below reads from
     * the same view model.
     */
    @Composable
    override fun OnLauncherCompose() {
        // The same view-model instance is used by the lifecycle hook, the toolbar, the search
        // field, the list and the dialog, so they all see one shared state.
        val viewModel = mavericksViewModel<StaffViewModel, EmployeeManagementState>()
        // Reload the staff list whenever the screen is resumed
        OnLifecycleEventChange { lifecycleEvent ->
            if (lifecycleEvent == Lifecycle.Event.ON_RESUME) {
                // ON_RESUME also fires when the activity first appears, so this one call is both
                // the first load and every reload after returning to the screen.
                viewModel.queryByRefreshLayout(2)
            }
        }
        // The Box holds two children, the Column and the LoadingDialog; the dialog is composed
        // after the Column, and navigationBarsPadding keeps all content above the system
        // navigation bar.
        Box(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            contentAlignment = Alignment.TopStart
        ) {
            Column(
                modifier = Modifier.fillMaxSize(),
                verticalArrangement = Arrangement.Top,
                horizontalAlignment = Alignment.Start
            ) {
                val title by viewModel.collectAsState(EmployeeManagementState::title)
                // This one flag controls two things: whether the add action shows, and whether
                // each staff row is enabled.
                val showEditMenu by viewModel.collectAsState(EmployeeManagementState::showEditMenu)
                toolBarWithActions(
                    title = title,
                    actions = {
                        if (showEditMenu) {
                            // When showEditMenu is false, the actions slot is left empty and only
                            // the title and back button remain.
                            iconPainterText(
                                icon = painterResource(id = R.drawable.app_add_icon),
                                text = stringResource(id = R.string.app_personnel_add),
                                style = TextStyle(
                                    color = ColorPalette.toolbarActionText,
                                    fontSize = TextSizes.toolbarAction
                                ),
                                modifier = Modifier.wrapContentSize().click {
                                    // The qualified this passes the activity itself, not the
                                    // receiver of the click lambda.
                                    viewModel.openAddStaff(this@EmployeeManagementActivity)
                                }
                            )
                        }
                    },
                    onBack = { finish() }
                )

                val keyword by viewModel.collectAsState(EmployeeManagementState::keyword)
                // A null keyword becomes an empty string, so the field always gets a non-null
                // text; for example, null gives "".
                val searchText = keyword ?: ""
                val hint = stringResource(R.string.app_personnel_hint)
                // Modifier order matters here: the first background and padding paint the outer
                // search band, then clip, border and the second background draw the rounded field
                // inside that padding, and the last padding keeps the text away from the border.
                searchAppCompatEditView(
                    text = searchText,
                    hint = hint,
                    modifier = Modifier
                        .fillMaxWidth()
                        .height(IntrinsicSize.Min)
                        .background(ColorPalette.searchBarBackground)
                        .padding(horizontal = Dimens.screenPadding, vertical = Dimens.spacing)
                        .clip(RoundedCornerShape(Dimens.cornerRadius))
                        .border(
                            Dimens.borderWidth,
                            colorResource(R.color.search_border),
                            RoundedCornerShape(Dimens.cornerRadius)
                        )
                        .background(ColorPalette.searchFieldBackground)
                        .padding(horizontal = Dimens.spacing, vertical = Dimens.inputPaddingVertical),
                    onFocusChange = {
                    },
                    onValueChange = { keyword: String ->
                        viewModel.onSearchTextChanged(keyword)
                    }
                )

                // Refresh and load-more each get their own state, built from separate actions that
                // the view model creates.
                val refreshState = rememberRefreshState(viewModel.createFailureStopAction())
                val loadMoreState = rememberRefreshState(viewModel.createSuccessStopAction())
                // When this is false, the layout is told load-more is disabled, while
                // pull-to-refresh still gets its own state.
                val loadMoreEnable by viewModel.collectAsState(EmployeeManagementState::loadMoreEnable)
                // weight(1f) makes the list area take all the height left under the toolbar and
                // search field.
                PullRefreshLayout(
                    refreshState = refreshState,
                    loadMoreState = loadMoreState,
                    modifier = Modifier
                        .fillMaxWidth()
                        .weight(1f),
                    loadMoreEnable = loadMoreEnable
                ) {
                    // The list is read inside the refresh content, so this block is the part that
                    // depends on list changes.
                    val list by viewModel.collectAsState(EmployeeManagementState::list)
                    LazyColumn(
                        modifier = Modifier
                            .background(Color.White)
                            .fillMaxSize(),
                        verticalArrangement = if (list.isEmpty()) Arrangement.Center else Arrangement.Top
                    ) {
                        // An empty list still gives the column one blank item, and the Center
                        // arrangement chosen above places it in the middle.
                        if (list.isEmpty()) {
                            item {
                            }
                        } else {
                            // With key null, rows are identified by position, so removing a staff
                            // member moves the following rows' item state up one slot.
                            items(
                                items = list,
                                key = null
                            ) { staff ->
                                EmployeeItem(
                                    model = staff,
                                    enabled = showEditMenu,
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .height(IntrinsicSize.Min)
                                        .background(Color.White)
                                        .paddingHorizontal(Dimens.spacing)
                                        .paddingStart(Dimens.itemInset),
                                    onDelete = {
                                        viewModel.removeStaff(staff.uid)
                                    }
                                )
                                // A divider follows every row, the last one included, and starts
                                // at the same inset as the row content.
                                Divider(
                                    modifier = Modifier
                                        .fillMaxWidth()
                                        .paddingStart(Dimens.itemInset),
                                    color = ColorPalette.divider,
                                    thickness = Dimens.dividerThickness
                                )
                            }
                        }
                    }
                }
            }
            val loading by viewModel.collectAsState(EmployeeManagementState::loading)
            // Dismissing the dialog calls viewModel.onResume() and does not change the loading
            // flag directly.
            LoadingDialog(
                show = loading,
                onDismiss = {
                    viewModel.onResume()
                }
            )
        }
    }
}
