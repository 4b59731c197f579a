/*
 * Sealed root type used as the action parameter of AssignBySalespersonViewModel.
 */
package com.valtaza.agent.compose.ui.page.veiwModels

import androidx.annotation.Keep

@Keep
sealed class AssignBySalespersonAction
