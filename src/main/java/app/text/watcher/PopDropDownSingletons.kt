/*
 * Holds composable lambdas shared by a dropdown popup: an arrow icon whose rotation follows the
 * expanded flag, plus an item renderer taking index, FilterItem and a flag.
 */
package app.text.watcher

import androidx.compose.foundation.Image
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.rotate
import androidx.compose.ui.res.painterResource
import com.valtaza.agent.R
import com.valtaza.agent.api.data.FilterItem

/**
 * 下拉弹窗使用的 Composable lambda 单例集合
 */
internal object PopDropDownSingletons {
    /**
     * Expanded shows the drawable unrotated, while collapsed turns it 180 degrees.
     */
    val arrowIconContent: @Composable (Boolean) -> Unit = { isExpand ->
        Image(painterResource(R.drawable.arrow_down_vertival), "", modifier = Modifier.rotate(if (isExpand) 0f else 180f))
    }
    val itemContent: @Composable (Int, FilterItem, Boolean) -> Unit = { _, _, _ -> }
}
