/*
 * Holds the screen state for a visit step list, turning a DsVisitStepResult into display items
 * that each carry a title, a mandatory marker and a ready Intent for that step's activity. One
 * Bundle of shared extras (shop id, visit id, coordinates) is filled when the state is built, then
 * reused by every step's Intent, with step flags added as the list is mapped in order.
 */
package app.jalradex

import android.content.Intent
import android.os.Bundle

import app.mvi.ScreenState
import app.util.toIntOrDefault

import com.blankj.utilcode.util.StringUtils
import com.blankj.utilcode.util.Utils
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.ds.JalraDexIActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexOActivity
import com.valtaza.agent.activity.kpi.ds.JalraDexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.VisitOrderActivity
import com.valtaza.agent.api.data.DsVisitStep
import com.valtaza.agent.api.data.DsVisitStepResult
import com.valtaza.agent.api.data.DsVisitStepType

data class JalraDexStepListState(
    override val loading: Boolean = false,
    override val loadMoreEnable: Boolean = false,

    //需要保留的传递参数
    val oldBundle: Bundle? = null,
    val result: DsVisitStepResult? = null,
    val shopID: Int = 0,
    val pageTitle: String = StringUtils.getString(R.string.list_of_visit_steps),
) : ScreenState {

    val visitId = result?.visit_id.toIntOrDefault()

    // The old bundle is reused when present; the shop and visit data are always written into it
    private val extras = (oldBundle ?: Bundle()).apply {
        putInt("_key_sid", shopID)
        putInt("step_visit_id", visitId)
        putString("_lat", result?.lat.orEmpty())
        putString("_lng", result?.lng.orEmpty())
    }

    private val steps = result?.step_list.orEmpty()
    /**
     * extras is shared across iterations, so a flag written for an earlier step stays in the
     * bundle and also reaches the Intents built for later steps.
     */
    val stepItems: List<DsVisitStep> = steps.map {
        val type = DsVisitStepType.of(it.step)
        // Only a step whose raw code is 2 gets no marker; every other step, including unknown
        // types, shows "*".
        val hintText = if (it.step == 2) null else "*"
        val title = when (type) {
            DsVisitStepType.进店签到 -> StringUtils.getString(R.string.str_beat_sign_check)
            DsVisitStepType.线下订单 -> StringUtils.getString(R.string.str_ds_make_order)
            DsVisitStepType.店情拍照 -> StringUtils.getString(R.string.str_ds_leave_std)
            DsVisitStepType.离店签退 -> StringUtils.getString(R.string.str_beat_sign_out)
            else -> ""
        }

        val intent = when (type) {
            DsVisitStepType.进店签到 -> Intent(Utils.getApp(), JalraDexIActivity::class.java).also { its ->
                extras.putBoolean("_key_visit_record", it.isComplete)
                its.putExtras(extras)
            }

            DsVisitStepType.店情拍照 -> Intent(Utils.getApp(), JalraDexTakeSituationActivity::class.java)
                .also { intent -> intent.putExtras(extras) }

            DsVisitStepType.离店签退 -> Intent(Utils.getApp(), JalraDexOActivity::class.java).also { its ->
                extras.putBoolean("_key_visit_record", it.isComplete)
                its.putExtras(extras)
            }

            // The order screen gets the completion state of the other three steps, not its own.
            DsVisitStepType.线下订单 -> Intent(Utils.getApp(), VisitOrderActivity::class.java).also { intent ->
                val isComplete1 = steps.find { step -> step.step ==  DsVisitStepType.进店签到.type}?.isComplete == true
                extras.putBoolean("_visit_sign_int", isComplete1)

                val isComplete3 = steps.find { step -> step.step ==  DsVisitStepType.店情拍照.type}?.isComplete == true
                extras.putBoolean("_visit_situation", isComplete3)

                val isComplete4 = steps.find { step -> step.step ==  DsVisitStepType.离店签退.type}?.isComplete == true
                extras.putBoolean("_visit_exit", isComplete4)

                intent.putExtras(extras)
            }

            else -> null
        }

        // copy keeps every other field of the original step unchanged.
        it.copy(mandatorySymbol = hintText, title = title, intent = intent)
    }
    val cancelVisitText = StringUtils.getString(R.string.cancel_visit)

    /**
     * True only when is_cancel is exactly 1; a null result gives false.
     */
    val cancelled = result?.is_cancel == 1

}
