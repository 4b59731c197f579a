/*
 * Small stateless Compose pieces for order and search screens: drawable toggles driven by a
 * Boolean, a length-capped remarks field with a live counter, a tappable refresh label, a search
 * bar and a corner badge. Callers own every text value and receive edits through callbacks. The
 * search bar is the one piece with internal state: it keeps a local copy of the text, keyed on the
 * value the caller passes in. Drawable choices come from resource ids, and iconFor is shared by
 * the collapse arrow.
 */
package app.compose.checkbox

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.BoxScope
import androidx.compose.foundation.layout.IntrinsicSize
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.defaultMinSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentSize
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.onFocusChanged
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.PlatformTextStyle
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import com.valtaza.agent.R
import modifier.WidthSpacer
import modifier.click
import modifier.paddingBottom
import modifier.paddingEnd
import appeal.ui.BasicTextFieldPlaceholder
import appeal.ui.BasicTextFieldHint
import app.theme.Dimens
import app.theme.TextSizes

@Composable
fun CheckItemCompose(checked: Boolean) {
    // The checked flag only picks which of two drawables is painted. The content description is
    // empty.
    Image(
        painter = painterResource(id = if (checked) R.drawable.connectsvc_order_check else R.drawable.connectsvc_order_normal),
        contentDescription = "",
        modifier = Modifier.wrapContentSize()
    )
}

@Composable
fun CollapseImageCompose(expanded: Boolean = false, modifier: Modifier = Modifier.defaultMinSize(minWidth = Dimens.dp13, minHeight = Dimens.dp13)) {
    // The drawable comes from iconFor, so expanded = true paints the up arrow and false the down
    // arrow. The default modifier only sets a 13dp minimum size, so a caller's modifier replaces
    // that minimum.
    Image(painter = painterResource(id = iconFor(expanded)), contentDescription = "", modifier = modifier)
}

@Composable
fun OrderRemarksEditTextCompose(
    value: String,
    maxLength: Int = 50,
    hint: String = "",
    onValueChange: (String) -> Unit
) {
    // The field sits at TopStart while the counter Text is aligned to BottomEnd of the same Box,
    // so the counter is drawn over the field's bottom-right corner.
    Box(modifier = Modifier.fillMaxWidth().wrapContentHeight(), contentAlignment = Alignment.TopStart) {
        BasicTextFieldHint(
            value,
            { if (it.length <= maxLength) {
                onValueChange(it)
            }
            },
            modifier = Modifier
                .clip(RoundedCornerShape(Dimens.dp4))
                .background(colorResource(id = R.color.connectsvc_color_F7F7F7))
                .fillMaxWidth()
                .heightIn(min = Dimens.dp69)
                .padding(horizontal = Dimens.dp12, vertical = Dimens.dp8),
            hint = hint,
        )
        // The counter reads value.length, so it shows whatever the caller passes, for example
        // "12/50".
        Text(
            text = "${value.length}/$maxLength",
            modifier = Modifier.paddingBottom(Dimens.dp3).paddingEnd(Dimens.dp10).wrapContentSize().align(Alignment.BottomEnd),
            style = TextStyle(
                color = colorResource(id = R.color.connectsvc_text_969696),
                fontSize = TextSizes.sp11
            )
        )
    }
}

@Composable
fun RefreshCompose(onClick: () -> Unit) {
    // The icon and label form a single tap target that calls onClick.
    Row(modifier = Modifier.clip(RoundedCornerShape(Dimens.dp4)).click { onClick() }.wrapContentSize(), horizontalArrangement = Arrangement.spacedBy(Dimens.dp5), verticalAlignment = Alignment.CenterVertically) {
        Image(painter = painterResource(id = R.drawable.ic_refresh), contentDescription = "", modifier = Modifier.defaultMinSize(minWidth = Dimens.dp16, minHeight = Dimens.dp16))
        Text(text = stringResource(id = R.string.connectsvc_refresh), style = TextStyle(color = colorResource(id = R.color.connectsvc_color_1F93FF), fontSize = TextSizes.sp10))
    }
}

/**
 * The default placeholderStyle copies textStyle and changes only its color, so a custom textStyle
 * also sets the placeholder's size and font padding.
 */
@Composable
fun SearchAppCompatEditViewCompose(
    value: String,
    hint: String = stringResource(id = R.string.connectsvc_search),
    modifier: Modifier = Modifier
        .fillMaxWidth()
        .height(IntrinsicSize.Min)
        .clip(RoundedCornerShape(Dimens.dp16))
        .border(
            Dimens.dp0_5,
            colorResource(id = R.color.connectsvc_color_DDE0E6),
            RoundedCornerShape(Dimens.dp16)
        )
        .padding(horizontal = Dimens.dp10, vertical = Dimens.dp5),
    textStyle: TextStyle = TextStyle(
        color = colorResource(id = R.color.connectsvc_text_303133),
        fontSize = TextSizes.sp14,
        platformStyle = PlatformTextStyle(includeFontPadding = false)
    ),
    placeholderStyle: TextStyle = textStyle.copy(colorResource(id = R.color.connectsvc_text_C0C4CC)),
    onFocusChange: (Boolean) -> Unit = {},
    onValueChange: (String) -> Unit
) {
    Row(modifier = modifier, verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Start) {
        // The leading search icon appears only while the value is empty. Otherwise a 20dp spacer
        // of the same size holds the text in place, so it does not shift sideways.
        if (value.isEmpty()) {
            Image(painter = painterResource(id = R.drawable.connectsvc_search_gray_icon), contentDescription = "", modifier = Modifier.size(Dimens.dp20))
        } else {
            Spacer(modifier = Modifier.size(Dimens.dp20))
        }
        WidthSpacer(Dimens.dp5)
        // remember(value) resets textState whenever the caller passes a different value, so
        // outside changes such as clearing replace the local text.
        var textState by remember(value) { mutableStateOf(value) }
        BasicTextFieldPlaceholder(
            value = textState,
            onValueChange = { textState = it; onValueChange(textState) },
            modifier = Modifier.onFocusChanged { state -> onFocusChange(state.isFocused) }.weight(1f).height(IntrinsicSize.Min),
            singleLine = true,
            textStyle = textStyle,
            placeholder = { Text(text = hint, style = placeholderStyle) }
        )
        // This mirrors the leading slot: a spacer while the value is empty, a clear icon
        // otherwise.
        if (value.isEmpty()) {
            Spacer(modifier = Modifier.size(Dimens.dp20))
        } else {
            // Tapping clear only reports an empty string. The field empties once the caller passes
            // "" back as value, which resets textState through remember(value).
            Image(painter = painterResource(id = R.drawable.ic_closed_icon), contentDescription = "", modifier = Modifier.clip(CircleShape).click { onValueChange("") }.defaultMinSize(minWidth = Dimens.dp12))
        }
    }
}

/**
 * The BoxScope receiver is what allows align(TopEnd), so this can only be called inside a Box. The
 * default shape rounds only the top-end and bottom-start corners.
 */
@Composable
fun BoxScope.SubscriptCompose(
    title: String,
    backgroundColor: Color = colorResource(
        id = R.color.connectsvc_color_1492FF
    ),
    textStyle: TextStyle = TextStyle(
        color = colorResource(id = com.valtaza.network.R.color.white), fontSize = TextSizes.sp10, fontWeight = FontWeight.Bold,
    ),
    shape: RoundedCornerShape = RoundedCornerShape(topEnd = Dimens.dp15, bottomStart = Dimens.dp15),
) {
    Text(
        text = title,
        modifier = Modifier
            .clip(shape)
            .background(backgroundColor)
            .padding(horizontal = Dimens.dp9, vertical = Dimens.dp2)
            .align(Alignment.TopEnd),
        style = textStyle
    )
}

/**
 * Returns a drawable resource id rather than a painter, so it can be called outside composition.
 */
fun iconFor(expanded: Boolean): Int {
    return if (expanded) R.drawable.connectsvc_address_arrow_up_icon else R.drawable.connectsvc_address_arrow_down_icon
}
