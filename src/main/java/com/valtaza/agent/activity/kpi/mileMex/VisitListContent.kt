/*
 * A composable that renders the visits from a Compose State as a photo grid with an add action.
 * Because visitItems.value is read during invoke, recomposition follows that State. Item taps go
 * to OpenVisitFromListLambda, and the add action goes to TakePhotoClickAction, which opens the
 * view model's call dialog.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.paddingVertical
import app.theme.Dimens
import milemex.MileMexVisitViewModel
import app.visit2.photoAdapter

// Content of the noodles section: the visit photo grid with a take-photo action.
class VisitListContent(private val visitItems: State<List<VisitItem>>, private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        // Uses 9 dp grid spacing and 15 dp vertical padding, the same as the collaborative visits
        // grid. Both callbacks are rebuilt on every recomposition.
        photoAdapter(
            visitItems.value,
            horizontalSpacing = Dimens.dp9,
            verticalSpacing = Dimens.dp9,
            modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingVertical(Dimens.dp15),
            onItemClick = OpenVisitFromListLambda(this.viewModel, this.activity),
            onAddClick = TakePhotoClickAction(this.viewModel, this.activity)
        )
    }
}
