/*
 * Provides two reusable composable lambdas: a centered, bold, gray footer text for the end of a
 * lazy list, and a single-line title that ellipsizes when it overflows. Both read their strings
 * and colors from resources, and their sizes from shared theme singletons, at composition time.
 */
package app.callelio.ui

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.text.style.TextOverflow
import app.theme.ColorPalette
import app.theme.TextSizes
import com.haibin.calendarview.R

/**
 * As object properties, each lambda is a single shared instance, so callers pass the same content
 * lambda across recompositions. The footer string and color come from the calendar library's R,
 * while the title string comes from the app's R.
 */
object MitVisitRecordSingletons {
    // 列表底部“加载完毕”提示
    val loadEndItem: @Composable LazyItemScope.() -> Unit = {
        androidx.compose.material.Text(
            text = stringResource(R.string.brvah_load_end),
            modifier = Modifier.fillMaxWidth(),
            style = TextStyle(
                color = colorResource(id = R.color.gray_b1b1b1),
                fontSize = TextSizes.instance.sp10,
                fontWeight = FontWeight.Bold,
                textAlign = TextAlign.Center
            )
        )
    }

    // 标题
    val titleText: @Composable () -> Unit = {
        val text = stringResource(com.valtaza.agent.R.string.mit_team_visit)
        androidx.compose.material.Text(
            text = text,
            overflow = TextOverflow.Ellipsis,
            maxLines = 1,
            style = TextStyle(
                color = ColorPalette.instance.titleTextColor,
                fontSize = TextSizes.instance.sp12
            )
        )
    }
}
