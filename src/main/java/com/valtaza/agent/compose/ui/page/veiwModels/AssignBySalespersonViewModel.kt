/*
 * Specializes ABaseViewModel for AssignBySalespersonState and AssignBySalespersonAction, supplying
 * a default-constructed state as the initial one.
 */
package com.valtaza.agent.compose.ui.page.veiwModels

import com.valtaza.agent.compose.base.ABaseViewModel

class AssignBySalespersonViewModel : ABaseViewModel<AssignBySalespersonState, AssignBySalespersonAction>() {
    override fun createInitialState(): AssignBySalespersonState {
        return AssignBySalespersonState()
    }
}
