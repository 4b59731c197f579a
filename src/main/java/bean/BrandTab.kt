package bean

import androidx.compose.ui.text.TextStyle

/**
 * One brand tab of the review details pager: its title, the icons shown when it is selected and
 * when not, and the title's style in each state.
 */
data class BrandTab(
    val title: String,
    val selectedIcon: Int,
    val unselectedIcon: Int,
    val selectedStyle: TextStyle,
    val unselectedStyle: TextStyle,
)
