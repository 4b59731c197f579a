/*
 * Holds the state of a password-settings screen: three lists of PasswordSettingModel rows, a
 * CountModel built from the cached login mobile number, the selected tab and a finish flag.
 * actionType picks which list is used. The title, button text and submit flag are derived from it
 * when the object is built, and each copy() computes them again.
 */
package app.payment

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.utils.PrefsCache
import state.UiState

/**
 * Default row labels are looked up with StringUtils.getString when the object is built. countModel
 * gets an empty string when no mobile number is cached.
 */
data class PaymentPasswordSettingsState(
    val actionType: Int = 0,
    val listSets: List<PasswordSettingModel> = listOf(
        PasswordSettingModel(
            StringUtils.getString(R.string.password_modify_login),
            StringUtils.getString(R.string.password_action_modify)
        ),
        PasswordSettingModel(
            StringUtils.getString(R.string.password_setting_login),
            StringUtils.getString(R.string.password_action_set)
        )
    ),
    val selectedTabIndex: Int = 0,
    val listModifys: List<PasswordSettingModel> = listOf(
        PasswordSettingModel(
            StringUtils.getString(R.string.password_modify_pay),
            StringUtils.getString(R.string.password_action_go), type = 14
        ),
        PasswordSettingModel(
            StringUtils.getString(R.string.password_setting_pay),
            StringUtils.getString(R.string.password_action_reset),
            type = 13
        ),
        PasswordSettingModel(
            StringUtils.getString(R.string.password_setting_pay),
            StringUtils.getString(R.string.password_action_forget),
            type = 13
        )
    ),
    val countModel: CountModel = CountModel(PrefsCache.getLoginBean()?.user_info?.mobile ?: ""),
    val listModifyLast: List<PasswordSettingModel> = listOf(
        PasswordSettingModel(
            StringUtils.getString(R.string.password_modify_last),
            StringUtils.getString(R.string.password_action_modify)
        ),
        PasswordSettingModel(
            StringUtils.getString(R.string.password_setting_gesture),
            StringUtils.getString(R.string.password_action_set)
        )
    ),
    val finishState: Boolean = false
) : UiState {

    // Types 1 and 2 share the edit title. Any value outside 0 to 2 gives an empty title and an
    // empty button text.
    val title: String = when (actionType) {
        0 -> StringUtils.getString(R.string.action_title_add)
        1, 2 -> StringUtils.getString(R.string.action_title_edit)
        else -> ""
    }

    val buttonText: String = when (actionType) {
        0 -> StringUtils.getString(R.string.action_confirm_submit)
        // Only type 1 depends on the tab: tab 0 submits for review, and any other tab confirms.
        1 -> if (selectedTabIndex == 0) {
            StringUtils.getString(R.string.action_submit_review)
        } else {
            StringUtils.getString(R.string.action_confirm_submit)
        }
        2 -> StringUtils.getString(R.string.action_submit_review)
        else -> ""
    }

    // Whether the current step's inputs allow submitting
    val submitEnabled: Boolean = when (actionType) {
        // Every row needs at least six characters, so a five-character entry in either row keeps
        // submit disabled.
        0 -> listSets.all { it.pass.isNotEmpty() && it.pass.length >= 6 }
        1 -> when (selectedTabIndex) {
            0 -> listModifys.all { it.pass.isNotEmpty() }
            // Tab 1 relies only on the CountModel. Tabs above 1 leave submit enabled, as does an
            // unknown actionType.
            1 -> countModel.isComplete()
            else -> true
        }
        2 -> listModifyLast.all { it.pass.isNotEmpty() }
        else -> true
    }

}
