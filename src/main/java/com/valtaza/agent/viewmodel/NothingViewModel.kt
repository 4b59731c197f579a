/*
 * A ViewModel with no state or behaviour of its own.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel

class NothingViewModel : ViewModel()
