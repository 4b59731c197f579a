package com.valtaza.network

import androidx.lifecycle.MutableLiveData

/**
 * The LiveData that LiveDataBus keeps under each key, and that view models expose.
 */
open class LiveDataX<T> : MutableLiveData<T>()
