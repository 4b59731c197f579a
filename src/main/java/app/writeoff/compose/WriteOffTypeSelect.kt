/*
 * Lays out a white sheet with rounded top corners. Each write-off type is a tappable row with a
 * title and an optional grey description, and a cancel row comes last. Types arrive as triples. A
 * click gives back the row's position in items, not the type value, so the caller must look the
 * type up in the same list it passed in.
 */
package app.writeoff.compose

import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.valtaza.agent.R

/**
 * The write-off type sheet: one row a type (type, title, description), the row of the standing
 * type in bold, and a cancel row. A click hands the row's index on.
 */
@Composable
fun WriteOffTypeSelect(
    items: List<Triple<Int, String, String>>,
    standingType: Int,
    onClick: (Int) -> Unit,
    onCancel: () -> Unit
) {
    Column(
        modifier = Modifier
            .fillMaxWidth()
            .background(Color.White, RoundedCornerShape(topStart = 12.dp, topEnd = 12.dp))
            .padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        // The triple unpacks in order: type, title, description. Every row whose type equals
        // standingType is bold; if no type matches, no row is bold.
        items.forEachIndexed { index, (type, title, description) ->
            Column(modifier = Modifier.fillMaxWidth().clickable { onClick(index) }) {
                Text(
                    text = title,
                    fontSize = 16.sp,
                    fontWeight = if (type == standingType) FontWeight.Bold else FontWeight.Normal,
                    color = Color(0xFF333333)
                )
                // An empty description leaves out the second line, so that row is only one line
                // high.
                if (description.isNotEmpty()) Text(text = description, fontSize = 12.sp, color = Color(0xFF999999))
            }
        }
        // The cancel row sits outside the loop, so it is always present, even when items is empty.
        Text(
            text = stringResource(R.string.cancel),
            fontSize = 16.sp,
            color = Color(0xFF666666),
            modifier = Modifier.fillMaxWidth().clickable { onCancel() }
        )
    }
}
