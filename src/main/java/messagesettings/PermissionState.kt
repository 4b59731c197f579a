package messagesettings

import app.mvi.ScreenState
import com.valtaza.agent.modules.PermissionItemModel

/**
 * State of the permission management screen: listItems holds the permission rows in groups, each
 * group drawn as one card.
 */
data class PermissionState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val listItems: List<List<PermissionItemModel>> = emptyList(),
) : ScreenState
