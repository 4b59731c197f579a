/*
 * Shows an image loaded through Coil from any model Coil accepts, with a crossfade and an optional
 * placeholder drawable. The circular variant only sets a circle clip as its default modifier and
 * forwards to the general loader.
 */
package modifier

import androidx.annotation.DrawableRes
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import coil.compose.AsyncImage
import coil.request.ImageRequest

/**
 * Passing your own modifier replaces the circle clip, so add clip(CircleShape) to it to keep the
 * round shape.
 */
@Composable
fun LoadHttpImageCircle(
    any: Any,
    @DrawableRes placeholderRes: Int = -1,
    scale: ContentScale = ContentScale.Fit,
    modifier: Modifier = Modifier.clip(CircleShape),
) = LoadHttpImage(any, modifier, scale, placeholderRes)

@Composable
fun LoadHttpImage(
    any: Any,
    modifier: Modifier = Modifier,
    scale: ContentScale = ContentScale.Fit,
    @DrawableRes placeholderRes: Int = -1,
) {
    AsyncImage(
        contentDescription = "",
        model = ImageRequest.Builder(LocalContext.current).data(any).crossfade(true).build(),
        modifier = modifier,
        placeholder = if (placeholderRes > 0) painterResource(placeholderRes) else null,
        contentScale = scale
    )
}
