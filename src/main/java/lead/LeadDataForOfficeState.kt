package lead

import p4.l

/**
 * proID defaults to null, so the state can be built without arguments.
 */
data class LeadDataForOfficeState(
    val proID: Int? = null
) : l
