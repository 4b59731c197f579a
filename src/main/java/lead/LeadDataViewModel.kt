/*
 * Mavericks view model over LeadDataForOfficeState, adding no actions of its own.
 */
package lead

import com.airbnb.mvrx.MavericksViewModel

class LeadDataViewModel (state: LeadDataForOfficeState) : MavericksViewModel<LeadDataForOfficeState>(
        state,
    ) {


}
