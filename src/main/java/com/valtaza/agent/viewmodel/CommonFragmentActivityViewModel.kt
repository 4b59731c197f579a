/*
 * Empty ViewModel with no state or methods to keep across recreation.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel

class CommonFragmentActivityViewModel : ViewModel() {
}
