/*
 * Draws a row with a notice title on the left and a switch on the right. The switch is
 * display-only: it has no click handler, so its position follows model.open and changes only when
 * the caller passes a new model. When checked flips, the thumb position and the track colour
 * animate separately toward their new targets. The thumb's offset is the free travel inside the
 * track scaled by the animated 0 to 1 fraction.
 */
package messagesettings

import androidx.compose.animation.animateColorAsState
import androidx.compose.animation.core.animateFloatAsState
import androidx.compose.animation.core.spring
import androidx.compose.animation.core.tween
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.offset
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.Shape
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.Dp
import androidx.compose.ui.unit.dp
import com.valtaza.agent.modules.NoticeItemModel
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes

@Composable
fun NoticeItemCompose(modifier: Modifier = Modifier, model: NoticeItemModel) {
    Row(
        modifier = modifier,
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.SpaceBetween,
    ) {
        Text(
            text = model.title, style = TextStyle(
                color = ColorPalette.textColor,
                fontSize = TextSizes.sp14,
                fontWeight = FontWeight.Normal,
            )
        )
        // Only the open flag is passed on, so every other switch parameter keeps its default here.
        SwitchCheckCompose(checked = model.open)
    }
}

@Composable
fun SwitchCheckCompose(
    checked: Boolean = false,
    thumbColor: Color = ColorPalette.whiteAlias,
    thumbSize: Dp = Dimens.dp16,
    thumbShape: Shape = CircleShape,
    padding: Dp = Dimens.dp1_5,
    trackShape: Shape = CircleShape,
    checkedTrackColor: Color = ColorPalette.switchCheckedColor,
    uncheckedTrackColor: Color = ColorPalette.switchUncheckedColor
) {
    // A damping ratio below 1 lets the spring overshoot, so the fraction briefly passes 1 or 0 and
    // the thumb bounces past its end before settling.
    val thumbOffset = animateFloatAsState(
        targetValue = if (checked) 1f else 0f,
        animationSpec = spring(
            stiffness = 300f, dampingRatio = 0.5f
        )
    )
    // Room for two thumbs plus the padding on both sides
    val trackWidth = thumbSize * 2f + padding * 2f
    // The colour animation runs on a fixed 400 ms tween, separately from the spring-driven thumb,
    // so the two can finish at different times.
    val trackColor = animateColorAsState(
        targetValue = if (checked) checkedTrackColor else uncheckedTrackColor,
        animationSpec = tween(durationMillis = 400)
    )
    // The padding comes after the background, so the colour fills the full track while the thumb
    // is inset by the padding on every side.
    Row(
        modifier = Modifier
            .width(trackWidth)
            .clip(trackShape)
            .background(trackColor.value)
            .padding(padding),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start
    ) {
        // Travel is trackWidth minus the thumb and both paddings, which works out to one thumb
        // width. For example, with a 16dp thumb and 2dp padding the track is 36dp and the travel
        // is 16dp, so a fraction of 0.5 puts the thumb at 8dp.
        Box(
            modifier = Modifier
                .offset(x = (trackWidth - thumbSize - padding * 2f) * thumbOffset.value, y = 0.dp)
                .size(thumbSize)
                .clip(thumbShape)
                .background(thumbColor)
        )
    }
}
