/*
 * An empty ViewModel with no state or methods of its own.
 */
package com.valtaza.agent.modules

import androidx.compose.runtime.internal.StabilityInferred
import androidx.lifecycle.ViewModel

@StabilityInferred(parameters = 0)
class DisplayAloneStatusFragmentViewModel : ViewModel(){
}
