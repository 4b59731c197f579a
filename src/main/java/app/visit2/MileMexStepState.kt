/*
 * Screen state holding a title, a step list and a loading flag, from which a status label and a
 * cancel flag are derived.
 */
package app.visit2

import com.airbnb.mvrx.MavericksState
import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R
import com.valtaza.agent.api.datamodule.MileMexStepItemModel

data class MileMexStepState(
    val pageTitle: String = "",
    val listStep: List<MileMexStepItemModel> = emptyList(),
    val loading: Boolean = false
): MavericksState {
    /**
     * Both derived values are computed when the state is built, so each copy with a new listStep
     * updates them; an empty list gives the collaborative_visits label.
     */
    val statusText: String = if (listStep.any { it.type == 0 })
            StringUtils.getString(R.string.cancel_visit)
            else
                StringUtils.getString(R.string.collaborative_visits)

    /**
     * The two any checks may match different items; an empty list gives false.
     */
    val cancelable: Boolean =
        listStep.any { it.step == 1 && it.isComplete } && listStep.any { it.step == 3 && it.isDefValue }
}
