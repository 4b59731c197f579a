/*
 * Shows a padded column with a title, a dp10 gap and a photo grid fed from the visit detail's
 * item_images. Tapping a photo opens the view model's large-picture dialog through the activity's
 * fragment manager. The add action first opens showCallDialog, and the image path that dialog
 * hands back is uploaded with upType 13.
 */
package com.valtaza.agent.activity.overseer

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource

import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitNoodles

import modifier.HeightSpacer
import modifier.paddingHorizontal
import modifier.paddingVertical
import app.theme.Dimens
import overseer.MileMexTakeSituationViewModel
import visit2.labelTitle
import visit2.photoAdapter

class VivifyPhotosContent(
    private val noodlesState: State<VisitNoodles>,
    private val viewModel: MileMexTakeSituationViewModel,
    private val activity: OverseerStoreSituationActivity,
) {
    @Composable
    operator fun ColumnScope.invoke() {
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .wrapContentHeight()
                .paddingHorizontal(Dimens.instance.dp15)
                .paddingVertical(Dimens.instance.dp15),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {
            labelTitle(title = stringResource(R.string.text2))
            HeightSpacer(height = Dimens.instance.dp10)
            // readVivifyDetail must return non-null here; unlike ArrangeNoodlesHost there is no
            // null branch, so a null result makes the !! throw a NullPointerException during
            // composition.
            photoAdapter(
                url = OverseerStoreScreenContent.readVivifyDetail(noodlesState)!!.item_images,
                m = Dimens.instance.dp9,
                size = Dimens.instance.dp9,
                modifier = Modifier
                    .fillMaxWidth()
                    .wrapContentHeight(),
                onPreview = {
                    viewModel.showBigPicDialog(activity.supportFragmentManager, it)
                },
                onAdd = {
                    viewModel.showCallDialog {
                        // This runs only when the dialog invokes its callback, whose argument is
                        // taken as the compressed image path; the upload also receives the
                        // activity's fragment manager.
                        viewModel.uploadImageFile(
                            compressedImagePath = it,
                            upType = 13,
                            supportFragmentManager = activity.supportFragmentManager
                        )
                    }
                },
            )
        }
    }
}
