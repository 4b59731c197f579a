/*
 * Shows a store-visit photo screen built with Compose, with its state held in a Mavericks view
 * model. When the activity is created, the visit parameters are read from the intent extras and
 * passed to the view model once. The view model's item list is shown as expandable sections, and
 * each section's callbacks route settings changes, item taps, photo uploads and delete requests
 * back into that same view model. The bottom confirm bar and the delete dialog also redraw from
 * fields of the same state, so they stay in step with the list.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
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
import com.valtaza.agent.activity.kpi.mileMex.widgets.SettingsItemModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import com.valtaza.agent.api.datamodule.VisitItem
import com.valtaza.agent.base.AbBaseComposeActivity
import com.valtaza.agent.compose.providers.OnLifecycleEventChange
import app.evvonor.DelPictureDialog
import app.visit2.dropDownTakeItem
import app.theme.Dimens
import app.theme.TextSizes
import modifier.click
import app.evvonor.StoreInfoTakePictureState
import app.evvonor.StoreInfoTakePictureViewModel
import com.valtaza.agent.R

class StoreInfoTakePictureCpActivity : AbBaseComposeActivity(){

    @Composable
    override fun OnLauncherCompose() {
        // Every collectAsState call below reads this one view model, so the list, the bottom bar
        // and the dialog all update from a single state object.
        val viewModel: StoreInfoTakePictureViewModel = mavericksViewModel()

        //页面ON_CREATE执行一次，接收参数
        OnLifecycleEventChange { event ->
            if (event == Lifecycle.Event.ON_CREATE){
                // If the activity starts without any extras, initParams is never called, and the
                // view model keeps whatever values it began with.
                intent.extras?.let {
                    // A missing key falls back to a default: ints to 0, strings to an empty string
                    // and booleans to false. The view model therefore always receives non-null
                    // values.
                    val storeId = it.getInt("_key_sid", 0)
                    val visitId = it.getInt("step_visit_id", 0)
                    val visitOfficeId = it.getInt("step_visit_office_id", 0)
                    val tempLat = it.getString("_lat", "")
                    val tempLng = it.getString("_lng", "")
                    val visitRecord = it.getBoolean("_key_visit_record", false)
                    val visitSituation = it.getBoolean("_visit_situation", false)
                    val fakePosition = it.getInt("_key_fake_position", 0)
                    // The arguments are passed by position, so their order must match the
                    // parameter order of initParams.
                    viewModel.initParams(
                        storeId,
                        visitId,
                        visitOfficeId,
                        tempLat,
                        tempLng,
                        visitRecord,
                        visitSituation,
                        fakePosition,
                    )
                }
            }
        }

        Scaffold(
            modifier = Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val lastEdit by viewModel.collectAsState(StoreInfoTakePictureState::hasEdit)
                if (lastEdit) {
                    // This bar is only composed while hasEdit is true; otherwise the scaffold has
                    // no bottom bar and reserves no space for one.
                    val text = stringResource(R.string.store_info_last_edit)
                    val style = TextStyle(
                        color = colorResource(R.color.color_white),
                        fontSize = TextSizes.normal,
                        textAlign = TextAlign.Center,
                    )
                    // Modifiers apply from the outside in. The white background fills the full
                    // width, and the outer padding leaves a white margin. The clip then rounds
                    // both the click area and the coloured background, and the inner padding sits
                    // inside the coloured area.
                    val modifier = Modifier
                        .background(Color.White)
                        .fillMaxWidth()
                        .wrapContentHeight()
                    Text(
                        text = text,
                        modifier = modifier
                            .padding(Dimens.spacingMedium)
                            .clip(RoundedCornerShape(Dimens.cornerRadius))
                            .click {
                                // The screen closes only when onConfirm invokes this callback;
                                // otherwise it stays open.
                                viewModel.onConfirm {
                                    // finish closes this activity and returns to the screen that
                                    // launched it.
                                    finish()
                                }
                            }
                            .background(colorResource(R.color.C1777FE))
                            .padding(Dimens.spacingSmall),
                        style = style,
                    )
                }
            },
        ) { paddingValues ->
            val sections by viewModel.collectAsState(StoreInfoTakePictureState::itemList)
            // The scaffold padding keeps the last section from being hidden behind the bottom bar
            // when the bar is shown.
            LazyColumn(modifier = Modifier.padding(paddingValues)) {
                // No key is given, so each section is tracked by its position in itemList and
                // appears as one expandable block, open from the start.
                items(sections) { section ->
                    dropDownTakeItem(
                        title = section.title,
                        review = section.toReview,
                        initialExpanded = true,
                    ) {
                        // Each callback captures the section it was built for. A photo taken here
                        // is therefore uploaded with this section's item, converted to a string,
                        // and its dis_id. The path only arrives once the dialog from
                        // showCallDialog returns it.
                        VisitItemList(
                            section = section,
                            onSettingChange = { value: SettingsItemModel ->
                                viewModel.applySettingsItem(value, AdapterType.Visits)
                            },
                            onItemClick = { x: VisitItem ->
                                viewModel.showItemDialog(supportFragmentManager, x)
                            },
                            onTakePicture = {
                                viewModel.showCallDialog { path: String ->
                                    viewModel.uploadImage(
                                        supportFragmentManager,
                                        path,
                                        section.item.toString(),
                                        section.dis_id,
                                    )
                                }
                            },
                            onItemChange = { tempItem: VisitItem ->
                                viewModel.showDelDialog(section, tempItem)
                            },
                        )
                    }
                }
            }
        }

        // The delete dialog shows while showDelDialog.show is true: its delete button removes the
        // picture through doDelImage, and back or the other button hides it again.
        val delDialog by viewModel.collectAsState(StoreInfoTakePictureState::showDelDialog)
        // The dialog is composed on every pass and is only shown when its show flag is true, so it
        // is opened and closed purely through view-model state.
        DelPictureDialog(
            show = delDialog.show,
            title = delDialog.title,
            onCancel = { viewModel.doDelImage() },
            onDismissRequest = { viewModel.hideDeleteDialog() },
        )
    }
}
