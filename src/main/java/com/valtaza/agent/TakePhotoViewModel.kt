/*
 * An empty ViewModel subclass with no state or methods of its own.
 */
package com.valtaza.agent

import androidx.lifecycle.ViewModel

class TakePhotoViewModel : ViewModel()
