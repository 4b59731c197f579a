/*
 * Empty ViewModel; nothing is stored in it across configuration changes.
 */
package com.valtaza.agent.viewmodel

import androidx.lifecycle.ViewModel

class MyMsgViewModel : ViewModel() {
}
