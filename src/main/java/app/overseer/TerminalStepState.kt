/*
 * Builds the screen state for a list of field audit steps, turning a server result into display
 * items that each carry a ready Intent for that step's screen. One Bundle, taken from oldBundle or
 * created fresh, gets the shop id, audit id, coordinates and page type, and is then copied into
 * every step's Intent. Each step's number goes through OverseerStepType.fromType. pageType chooses
 * between terminal and route screens for the store situation and verification steps, and also sets
 * the title.
 */
package app.overseer

import android.content.Intent
import android.os.Bundle

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.VisitSupAgentInfoActivity
import com.valtaza.agent.activity.overseer.OverseerCheckIActivity
import com.valtaza.agent.activity.overseer.OverseerCheckOActivity
import com.valtaza.agent.activity.overseer.OverseerLostActivity
import com.valtaza.agent.activity.overseer.OverseerStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalStoreSituationActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalTakePhotoAssetActivity
import com.valtaza.agent.activity.overseer.terminal.TerminalVerificationContentActivity
import com.valtaza.agent.api.data.OverseerStep
import com.valtaza.agent.api.data.OverseerStepResult

import app.mvi.ScreenState
import app.util.nullToDefaultInt

data class TerminalStepState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,
    val oldBundle: Bundle? = null,
    val result: OverseerStepResult? = null,
    val shopID: Int = 0,
    val pageType: PageType = PageType.Terminal
) : ScreenState {

    val title: String =
        when (pageType) {
            PageType.Terminal -> "终端实地检核步骤列表"
            PageType.Route -> "通路实地检核步骤列表"
        }

    /**
     * Must stay above bundle, which reads it: Kotlin runs property initializers top to bottom, so
     * moving this lower would put the default zero into the bundle.
     */
    val auditId: Int = result?.audit_id.nullToDefaultInt()

    /**
     * When oldBundle is given, that same object is filled in, so its other keys are kept and any
     * key with the same name is overwritten.
     */
    val bundle: Bundle = (oldBundle ?: Bundle()).apply {
        putInt("_key_sid", shopID)
        putInt("audit_id", auditId)
        putString("_lat", result?.lat ?: "")
        putString("_lng", result?.lng ?: "")
        putInt("page_type", pageType.value)
    }

    val stepList: List<OverseerStep> = result?.step_list ?: emptyList()

    /**
     * Each item is a copy of the server step with a non-null name, a star only for mandatory
     * steps, and an Intent. For example, step 3 on a Route page opens VisitSupAgentInfoActivity.
     */
    val steps: List<OverseerStep> = stepList.map { step ->
        val type = OverseerStepType.fromType(step.step)
        val required = if (step.isMandatory()) "*" else null
        step.copy(
            name = step.name ?: "",
            mandatorySymbol = required,
            intent = when (type) {
                OverseerStepType.CheckIn -> Intent(Utils.getApp(), OverseerCheckIActivity::class.java).apply {
                    // Written into the shared bundle before putExtras copies it, so this Intent
                    // gets this step's completion flag. The key then stays in the bundle, so
                    // Intents built after it carry the same value.
                    bundle.putBoolean("_key_visit_record", step.isComplete())
                    putExtras(bundle)
                }
                // Terminal pages open the terminal screen; Route pages open the general overseer
                // screen.
                OverseerStepType.StoreSituation -> if (pageType == PageType.Terminal)
                    Intent(Utils.getApp(), TerminalStoreSituationActivity::class.java).apply { putExtras(bundle) }
                else Intent(Utils.getApp(), OverseerStoreSituationActivity::class.java).apply { putExtras(bundle) }
                OverseerStepType.Verification -> if (pageType == PageType.Terminal)
                    Intent(Utils.getApp(), TerminalVerificationContentActivity::class.java).apply { putExtras(bundle) }
                else Intent(Utils.getApp(), VisitSupAgentInfoActivity::class.java).apply { putExtras(bundle) }
                // Opens the same screen for both page types.
                OverseerStepType.TakePhoto -> Intent(Utils.getApp(), TerminalTakePhotoAssetActivity::class.java).apply {
                    putExtras(bundle)
                }
                OverseerStepType.CheckOut -> Intent(Utils.getApp(), OverseerCheckOActivity::class.java).apply {
                    // Same shared-bundle write as for check-in, so it also replaces any value a
                    // check-in step left there.
                    bundle.putBoolean("_key_visit_record", step.isComplete())
                    putExtras(bundle)
                }
                OverseerStepType.Lost -> Intent(Utils.getApp(), OverseerLostActivity::class.java).apply { putExtras(bundle) }
                else -> null
            }
        )
    }

    /**
     * Resolved from app resources each time a state object is built.
     */
    val cancelText: String = StringUtils.getString(R.string.cancel_verification)

    //is_cancel为1，才算取消点位
    val cancelled = result?.is_cancel == 1
}
