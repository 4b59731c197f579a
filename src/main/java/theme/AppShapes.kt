package theme

import androidx.compose.foundation.shape.RoundedCornerShape
import app.theme.Dimens
import app.theme.ShapeTheme

/** Shapes read as AppShapes, from the app's [ShapeTheme]. */
object AppShapes {
    val cardShape: RoundedCornerShape get() = ShapeTheme.cardShape
    val imageShape: RoundedCornerShape = RoundedCornerShape(Dimens.dp5)
    val tagShape: RoundedCornerShape = RoundedCornerShape(Dimens.dp4)
}
