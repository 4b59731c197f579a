/*
 * A ViewModel with no fields or methods, holding no state.
 */
package com.valtaza.agent.activity.officeDirector.activity

import androidx.lifecycle.ViewModel

class DebugWebViewViewModel : ViewModel() {

}
