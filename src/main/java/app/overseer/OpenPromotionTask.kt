/*
 * Action on the current terminal verification state that opens ShopPromotionTaskActivity for a
 * selected filter item. It returns Unit and not a new state, so it only reads the state.
 */
package app.overseer

import android.content.Intent
import androidx.core.os.bundleOf
import com.blankj.utilcode.util.ActivityUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.activity.kpi.ShopPromotionTaskActivity
import com.valtaza.agent.api.data.FilterItem

/**
 * The filter item is fixed at construction, but the state comes in at invoke time, so shop_id is
 * whatever shopID the state holds when the action runs.
 */
class OpenPromotionTask(private val item: FilterItem) : (TerminalVerificationContentState) -> Unit {
    override fun invoke(setState: TerminalVerificationContentState) {
        openPromotionTask(setState)
    }

    /**
     * Starts the screen from the application context, passing the state's shopID as shop_id and
     * the chosen filter item's id as pro_id.
     */
    private fun openPromotionTask(terminalVerificationContentState: TerminalVerificationContentState) {
        ActivityUtils.startActivity(
                Intent(Utils.getApp(), ShopPromotionTaskActivity::class.java).putExtras(
                        bundleOf(
                                Pair(
                                        "shop_id",
                                        terminalVerificationContentState.shopID
                                ),
                                Pair("pro_id", item.id)
                        )
                )
        )
    }
}
