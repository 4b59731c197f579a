package component

import androidx.compose.runtime.Composable
import appeal.ui.toolBarWithIcon

/** A screen's title bar: the back arrow runs action (callers finish the screen there). */
@Composable
fun TitleBar(title: String, action: () -> Unit) {
    toolBarWithIcon(title = title, onClick = action)
}
