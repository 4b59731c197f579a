/*
 * A composable section that puts a localized "see visits" title above a photo grid of the visits
 * held in a Compose State. Because visitItems.value is read inside invoke, the section recomposes
 * whenever that State changes. Tapping a grid item goes through CollaborativeVisitClickHandler to
 * the view model's big-picture dialog.
 */
package com.valtaza.agent.activity.kpi.mileMex

import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.paddingTop
import modifier.paddingVertical
import app.theme.Dimens
import milemex.MileMexVisitViewModel
import app.visit2.labelTitle
import app.visit2.photoAdapter

// Content of the collaborative visits section: a title followed by the visit photo grid.
class CollaborativeVisitsContent(private val visitItems: State<List<VisitItem>>, private val viewModel: MileMexVisitViewModel, private val activity: MileMexTakeSituationActivity) {
    @Composable
    operator fun invoke(scope: ColumnScope) {
        Column(modifier = Modifier.fillMaxWidth().wrapContentHeight()) {
            labelTitle(stringResource(R.string.label_see_visits), Modifier.wrapContentSize().paddingTop(Dimens.dp15))
            // Both grid spacings are 9 dp, with 15 dp of padding above and below the grid. Each
            // recomposition builds a new click handler bound to the same view model and activity.
            photoAdapter(
                visitItems.value,
                horizontalSpacing = Dimens.dp9,
                verticalSpacing = Dimens.dp9,
                modifier = Modifier.fillMaxWidth().wrapContentHeight().paddingVertical(Dimens.dp15),
                onItemClick = CollaborativeVisitClickHandler(viewModel, activity)
            )
        }
    }
}
