/*
 * Immutable state for a settings screen, built with defaults so that an empty constructor call
 * yields a not-loading state with no items. The defaults include a notice dialog and a user type
 * read from PrefsCache. hasOpenItem is derived from listItems once, when the object is built.
 */
package messagesettings

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.modules.NoticeDes
import com.valtaza.agent.modules.NoticeItemModel
import com.valtaza.agent.modules.PermissionItemModel
import com.valtaza.agent.utils.PrefsCache
import app.billdetails.DialogResult
import app.mvi.ScreenState

/**
 * Default arguments are evaluated on each construction that omits them, so each such call resolves
 * both strings and reads PrefsCache again. copy() also reruns the constructor, so hasOpenItem is
 * recomputed from the new listItems.
 */
data class MessageSettingsActivityState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val listItems: List<PermissionItemModel> = emptyList(),
    val listNotice: List<NoticeItemModel> = emptyList(),
    val noticeDialog: DialogResult<NoticeDes> = DialogResult(
        false, NoticeDes(
            StringUtils.getString(R.string.notifications_settings),
            StringUtils.getString(R.string.push_notifications)
        )
    ),
    val userType: Int = PrefsCache.getUserType()
) : ScreenState {
    // True when there are no items at all, or at least one item is open
    val hasOpenItem = listItems.isEmpty() || listItems.any { it.open }
}
