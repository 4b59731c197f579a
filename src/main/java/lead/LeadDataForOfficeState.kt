/*
 * Mavericks state holding one optional proID, which defaults to null.
 */
package lead

import com.airbnb.mvrx.MavericksState

data class LeadDataForOfficeState(
    val proID: Int? = null
) : MavericksState
