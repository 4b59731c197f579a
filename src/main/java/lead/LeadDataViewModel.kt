package lead

import p4.r_2

/**
 * Declares no members; it only binds the base class to LeadDataForOfficeState.
 */
class LeadDataViewModel (state: LeadDataForOfficeState) : r_2<LeadDataForOfficeState>(
        state,
    ) {


}
