package com.valtaza.agent.api.data

import android.os.Bundle
import kotlin.Pair
import kotlin.reflect.KClass

/**
 * The pair couples a class reference with an optional Bundle of extras.
 */
data class FunctionBean(
    var moduleName: String?,
    var moduleId: Int,
    var resid: Int,
    var pair: Pair<KClass<*>, Bundle?>
)
