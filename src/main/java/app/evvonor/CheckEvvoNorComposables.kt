/*
 * Draws one PhotoGroup as a title above a photo grid, applying the caller's modifier only to the
 * outer column. photoAdapter draws the grid in five columns, using the same spacing as the gap
 * between the title and the grid. Tapping a photo passes its VisitItem to onItemClick, which
 * defaults to the shared DefaultItemClickAction.DEFAULT that does nothing.
 */
package app.evvonor

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import app.visit2.photoAdapter
import com.valtaza.agent.api.datamodule.VisitItem

@Composable
fun GroupPhotoCompose(
    modifier: Modifier = Modifier,
    state: PhotoGroup,
    onItemClick: (VisitItem) -> Unit = DefaultItemClickAction.DEFAULT
) {
    Column(
        horizontalAlignment = Alignment.Start,
        verticalArrangement = Arrangement.spacedBy(Dimens.dp15),
        modifier = modifier
    ) {
        Text(
            text = state.title.orEmpty(),
            style = TextStyle(
                color = ColorPalette.Gray3,
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Medium
            ),
            modifier = Modifier.fillMaxWidth()
        )

        photoAdapter(
            list = state.images,
            columns = 5,
            horizontalSpacing = Dimens.dp15,
            verticalSpacing = Dimens.dp15,
            modifier = Modifier.fillMaxWidth(),
            onItemClick = onItemClick,
        )
    }
}
