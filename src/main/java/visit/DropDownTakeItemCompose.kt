/*
 * A collapsible section: clicking the header row toggles an expanded flag, and the caller's
 * content shows below while the flag is set. The flag is held with remember, so it starts expanded
 * again whenever the composable re-enters composition or the screen is recreated.
 */
package visit

import androidx.compose.animation.AnimatedVisibility
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.size
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import app.theme.ColorPalette
import app.theme.Dimens
import app.theme.TextSizes
import com.valtaza.agent.R
import modifier.clickNoEffect
import modifier.paddingHorizontal
import modifier.paddingVertical

/**
 * 拍照项：标题行点击展开/收起其下内容，初始为展开。isScroll 为 true 时展开与收起带纵向滑动动画，
 * 为 false 时直接显示或隐藏。
 */
@Composable
fun DropDownTakeItemCompose(
    header: String,
    modifier: Modifier = Modifier,
    isScroll: Boolean = false,
    content: @Composable ColumnScope.() -> Unit,
) {
    var expanded by remember { mutableStateOf(true) }
    Column(
        modifier = modifier,
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // The click modifier comes before the padding, so the whole padded row toggles the
        // section, not just the text.
        Row(
            modifier = Modifier
                .fillMaxWidth()
                .clickNoEffect { expanded = !expanded }
                .paddingHorizontal(Dimens.dp15)
                .paddingVertical(Dimens.dp15),
            verticalAlignment = Alignment.CenterVertically,
            horizontalArrangement = Arrangement.SpaceBetween
        ) {
            Text(
                text = header,
                style = TextStyle(
                    color = ColorPalette.PRIMARY_TEXT,
                    fontSize = TextSizes.sp15,
                    fontWeight = FontWeight.Bold
                )
            )
            // The arrow is turned 180 degrees while expanded and drawn unturned when collapsed.
            Image(
                painter = painterResource(id = R.drawable.expand_arrow),
                contentDescription = "",
                modifier = Modifier
                    .size(Dimens.dp18)
                    .rotate(if (expanded) 180f else 0f)
            )
        }
        if (isScroll) {
            // Called inside the Column, this is the ColumnScope overload; the explicit enter and
            // exit replace its defaults with pure vertical size changes.
            AnimatedVisibility(
                visible = expanded,
                enter = androidx.compose.animation.expandVertically(),
                exit = androidx.compose.animation.shrinkVertically()
            ) {
                // content needs a ColumnScope receiver, which the AnimatedVisibility lambda does
                // not provide, so it gets its own Column.
                Column { content() }
            }
        } else if (expanded) {
            // Without animation, content runs directly in the outer Column's scope and leaves
            // composition at once when collapsed.
            content()
        }
    }
}
