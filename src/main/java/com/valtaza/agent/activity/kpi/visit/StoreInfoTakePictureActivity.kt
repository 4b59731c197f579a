/*
 * Hosts the Compose screen for visit pictures, driven by one Mavericks view model. The view model
 * is restored from the intent extras when the activity is created. Each part of the screen reads
 * only its own field of the state: the edit flag, the page model, the delete dialog, and the
 * loading flag. User actions go back to the view model, with supportFragmentManager passed for its
 * dialogs. onConfirm receives finish as a callback, so the view model decides when the page
 * closes.
 */
package com.valtaza.agent.activity.kpi.visit

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.navigationBarsPadding
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Text
import androidx.compose.material3.Scaffold
import androidx.compose.runtime.Composable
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
import app.evvonor.DelPictureDialog
import app.evvonor.StoreInfoTakePictureState
import app.evvonor.StoreInfoTakePictureViewModel
import com.valtaza.agent.activity.kpi.visit.model.AdapterType
import storeinfo.TakePictureScreen
import app.theme.Dimens
import app.theme.TextSizes
import modifier.LoadingDialog
import modifier.click
import modifier.paddingVertical

/**
 * 到访影像拍照页面
 */
class StoreInfoTakePictureActivity:AbBaseComposeActivity(){
    /**
     * Builds the whole page: the Scaffold with its optional save bar, then the delete dialog and
     * the loading dialog drawn after it, so both overlay the page.
     */
    @Composable
    override fun OnLauncherCompose(){
        // The view model is obtained through Mavericks rather than constructed here, so the same
        // instance is returned on every recomposition.
        val viewModel=mavericksViewModel<StoreInfoTakePictureViewModel, StoreInfoTakePictureState>()
        OnLifecycleEventChange { event ->
            when(event){
                // Only ON_CREATE is handled, so the extras are passed in once per created
                // activity; every other lifecycle event falls into the empty branch.
                Lifecycle.Event.ON_CREATE->viewModel.onRestoreState(intent.extras)
                else->{}
            }
        }

        // paddingValues from this Scaffold go to TakePictureScreen, so the content is not drawn
        // under the bottom bar when that bar is shown.
        Scaffold(
            Modifier
                .fillMaxSize()
                .navigationBarsPadding(),
            bottomBar = {
                val lastEdit=viewModel.collectAsState(StoreInfoTakePictureState::hasEdit).value
                if(lastEdit){
                    // Shown only while hasEdit is true. The modifier order matters. The white
                    // background comes before padding(20dp), so it fills the outer margin. Clip
                    // comes after, so both the click area and the coloured background stay inside
                    // the rounded 24dp shape. The 13dp vertical padding is applied last, inside
                    // that colour.
                    Text(
                        stringResource(id = R.string.save_temp_picture),
                        modifier=Modifier
                            .background(Color.White)
                            .fillMaxWidth()
                            .wrapContentHeight()
                            .padding(Dimens.dp20)
                            .clip(RoundedCornerShape(Dimens.dp24))
                            .click(onClick ={
                                viewModel.onConfirm { finish() }
                            })
                            .background(colorResource(id = R.color.bottom_button_background))
                            .paddingVertical(Dimens.dp13),
                        style = TextStyle(
                            color = colorResource(id = R.color.color_5065FF),
                            textAlign = TextAlign.Center,
                            fontSize= TextSizes.sp16
                        )
                    )
                }
            }
        ){ paddingValues ->
            val pageModel=viewModel.collectAsState(StoreInfoTakePictureState::pageModel).value
            // Submit confirms like the save button, through the view model's onConfirm.
            TakePictureScreen(
                paddingValues,
                pageModel,
                onBack = { finish() },
                onSubmit = { viewModel.onConfirm { finish() } }
            ) {
                // Clicking an item opens its picture dialog. A new photo's path is uploaded with
                // the item and its display id, both taken from the pageModel of this composition.
                VisitItemList(
                    pageModel,
                    onItemClick = { x -> viewModel.showItemDialog(supportFragmentManager, x) },
                    onTakePicture = {
                        viewModel.showCallDialog { path ->
                            viewModel.uploadImage(supportFragmentManager, path, pageModel.item.toString(), pageModel.dis_id)
                        }
                    },
                    onItemChange = { tempItem -> viewModel.showDelDialog(pageModel, tempItem) },
                    onSettingChange = { value -> viewModel.applySettingsItem(value, AdapterType.Visits) }
                )
            }
        }
        // The dialog shows while showDelDialog.show is true: its delete button removes the picture
        // through doDelImage, and back or the other button hides it again.
        val delDialog= viewModel.collectAsState(StoreInfoTakePictureState::showDelDialog)
        // Drawn outside the Scaffold on every composition, and its visibility comes only from the
        // show field of the collected state.
        DelPictureDialog(
            show = delDialog.value.show,
            title = delDialog.value.title,
            onCancel = {viewModel.doDelImage()},
            onDismissRequest = {viewModel.hideDeleteDialog()}
        )

        // Loading is read as its own state field, so the dialog shows and hides independently of
        // the page content.
        val showLoading= viewModel.collectAsState(StoreInfoTakePictureState::loading)
        // Pressing back while loading clears the loading flag (onResume on the view model).
        LoadingDialog(showLoading.value, onDismiss = {viewModel.onResume()})
    }
}
