/*
 * Draws pill-shaped text buttons for a sales audit screen and composes them into two layouts: a
 * right-aligned row of approve and reject buttons, and a white rounded card asking the user to
 * confirm a rejection. Both layouts call the private actionText helper, which switches between a
 * filled and an outlined look from one flag. Callers decide which buttons appear and supply the
 * click handlers, and the object keeps no state of its own.
 */
package app.math

import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valtaza.agent.R

object SalesAuditCompose {
@Composable
private fun actionText(
    modifier: Modifier = Modifier,
    text: String,
    filled: Boolean,
    onClick: () -> Unit
) {
    // RoundedCornerShape(50) is a percentage, so the corners round to half the height and the
    // button stays a full pill at any size.
    val shape = RoundedCornerShape(50)
    val colorFilled = colorResource(R.color.math_color_EA9717)
    val colorOutline = colorResource(R.color.math_color_232530)

    // Clip comes before clickable so the ripple stays inside the pill, and clickable comes before
    // padding so the padded area is also tappable. When filled, the border takes the fill color
    // and so does not show against the background.
    Text(
        text = text,
        modifier = modifier
            .clip(shape)
            .background(if (filled) colorFilled else Color.White, shape)
            .border(
                0.5.dp,
                if (!filled) colorOutline else colorFilled,
                shape
            )
            .clickable(role = Role.Button, onClick = onClick)
            .padding(horizontal = 31.dp, vertical = 5.dp),
        style = TextStyle(
            color = if (filled) Color.White else colorOutline,
            fontSize = 16.sp,
            textAlign = TextAlign.Center
        )
    )
}

@Composable
fun actions(
    modifier: Modifier = Modifier,
    approveEnabled: Boolean,
    rejectEnabled: Boolean,
    onApprove: () -> Unit,
    onReject: () -> Unit
) {
    // End arrangement packs the buttons to the right with 16dp gaps. If both flags are false, the
    // row is empty but still takes the full width and padding.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 10.dp),
        horizontalArrangement = Arrangement.spacedBy(16.dp, Alignment.End),
        verticalAlignment = Alignment.Top
    ) {
        // Reject is emitted first so it sits to the left of approve.
        if (rejectEnabled) actionText(text = "拒绝", filled = false, onClick = onReject)
        if (approveEnabled) actionText(text = "通过", filled = true, onClick = onApprove)
    }
}

@Composable
fun rejectContent(
    modifier: Modifier = Modifier,
    onConfirm: () -> Unit,
    onCancel: () -> Unit
) {
    // The first padding leaves a 24dp margin outside the white background, and the second pads the
    // content inside it.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .padding(horizontal = 24.dp)
            .background(Color.White, RoundedCornerShape(12.dp))
            .padding(horizontal = 24.dp, vertical = 32.dp),
        verticalArrangement = Arrangement.spacedBy(56.dp),
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        Text(
            text = "确定审核拒绝？",
            style = TextStyle(
                color = colorResource(R.color.math_color_191919),
                fontSize = 18.sp,
                textAlign = TextAlign.Center
            )
        )

        Row(
            modifier = Modifier.fillMaxWidth(),
            horizontalArrangement = Arrangement.spacedBy(24.dp),
            verticalAlignment = Alignment.Top
        ) {
            // weight comes from the Row's scope, so the two buttons split the row width equally
            // whatever their label lengths.
            actionText(
                modifier = Modifier.weight(1f),
                text = "确定",
                filled = false,
                onClick = onConfirm
            )
            // Cancel gets the filled look and confirm the outlined one.
            actionText(
                modifier = Modifier.weight(1f),
                text = "取消",
                filled = true,
                onClick = onCancel
            )
        }
    }
}
}
