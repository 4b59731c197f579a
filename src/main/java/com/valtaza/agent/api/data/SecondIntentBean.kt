package com.valtaza.agent.api.data

import android.os.Bundle
import kotlin.reflect.KClass

/**
 * Carries a KClass together with its optional Bundle; moduleName may be null.
 */
data class SecondIntentBean(var moduleName:String?,var resid:Int,var pair: Pair<KClass<*>,Bundle?>)
