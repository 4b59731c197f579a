package app.visit2

import androidx.compose.foundation.layout.BoxScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import com.valtaza.agent.api.datamodule.VisitItem
import modifier.LoadHttpImage

/**
 * Content of one photo cell in photoAdapter: the item's thumbnail (its full image when it has no
 * thumbnail), cropped to fill the cell.
 */
fun PhotoItemContent(item: VisitItem): @Composable BoxScope.() -> Unit = {
    LoadHttpImage(
        item.thumb_url.ifEmpty { item.img_url },
        Modifier.matchParentSize(),
        ContentScale.Crop
    )
}
