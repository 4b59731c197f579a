package app.review.state

import androidx.compose.runtime.Composable
import app.theme.Dimens
import com.valtaza.agent.activity.checkStore.manager.EmptyCompose

/** Placeholders of the review lists: the empty-data picture with its label. */
object PlaceholderItems {
    @Composable
    fun EmptyPlaceholder() = EmptyCompose(imageWidth = Dimens.dp100, imageHeight = Dimens.dp100, textMarginTop = Dimens.dp10)
}
