package app.visit2

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.res.painterResource
import app.theme.Dimens

// Rounded photo cell; by default it is clipped first and then given its minimum size.
@Composable
fun PhotoAdapterItemCompose(
    modifier: Modifier = Modifier
        .clip(RoundedCornerShape(Dimens.dp6))
        .defaultMinSize(Dimens.dp58, Dimens.dp58),
    content: @Composable BoxScope.() -> Unit
) {
    // A caller's modifier replaces the default, dropping the clip and minimum size unless
    // repeated.
    Box(modifier) {
        content()
    }
}

@Composable
fun PhotoTakeAdapterItemCompose(
    modifier: Modifier = Modifier
) {
    // With no default size, this box wraps the centered image unless the modifier sets one.
    Box(modifier) {
        Image(
            painter = painterResource(id = R.drawable.square),
            contentDescription = "",
            modifier = Modifier.align(Alignment.Center)
        )
    }
}
