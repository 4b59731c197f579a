/*
 * Holds no state; clearing only runs the base ViewModel cleanup.
 */
package com.valtaza.agent.activity.newStore.modle

import androidx.lifecycle.ViewModel

class CreateStoreViewModel : ViewModel() {
    override fun onCleared() {
        super.onCleared()
    }
}
