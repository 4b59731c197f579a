/*
 * Lays out the single-item photo page: a fixed toolbar above a scrolling white body. The body
 * shows whichever display-standard label blocks the config carries, then the caller's content, so
 * the photos scroll together with the standards. Back and submit are only forwarded to the caller.
 */
package storeinfo

import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import app.evvonor.LabelQualifiedCompose
import app.theme.Dimens
import app.theme.TextSizes
import app.visit.SituationsConfig
import appeal.ui.toolBarWithActions
import com.valtaza.agent.R
import modifier.click

/**
 * 单项拍照页面：标题栏（返回、提交），该项的陈列标准，其下为 [content]（该项的照片）。
 */
@Composable
fun TakePictureScreen(
    paddingValues: PaddingValues,
    pageModel: SituationsConfig,
    onBack: () -> Unit,
    onSubmit: () -> Unit,
    content: @Composable ColumnScope.() -> Unit
) {
    // The caller's paddingValues are applied once here, so the toolbar and the body both sit
    // inside them.
    Column(
        modifier = Modifier
            .fillMaxSize()
            .padding(paddingValues)
    ) {
        // The toolbar sits outside the scrolling column, so it stays in place while the body
        // scrolls.
        toolBarWithActions(
            title = pageModel.title,
            actions = {
                Text(
                    text = stringResource(R.string.visit_step_final_submission),
                    modifier = Modifier.click(onClick = onSubmit).padding(Dimens.dp5),
                    style = TextStyle(color = colorResource(R.color.color_5065FF), fontSize = TextSizes.sp16)
                )
            },
            onBack = onBack
        )
        // verticalScroll comes first, so the background and padding after it scroll along with the
        // content.
        Column(
            modifier = Modifier
                .verticalScroll(rememberScrollState())
                .background(colorResource(R.color.white))
                .fillMaxWidth()
                .padding(Dimens.dp10),
            verticalArrangement = Arrangement.spacedBy(Dimens.dp10)
        ) {
            // 活动陈列标准、RED陈列标准（有则显示）
            listOfNotNull(pageModel.disLabels, pageModel.redLabels).forEach { labels ->
                LabelQualifiedCompose(Modifier.fillMaxWidth(), labels.list, labels.state)
            }
            // content runs in this ColumnScope, so its children get the same Dimens.dp10 spacing
            // as the label blocks.
            content()
        }
    }
}
