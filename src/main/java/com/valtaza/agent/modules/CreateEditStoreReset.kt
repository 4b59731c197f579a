/*
 * Wraps a single sid value, the only field this class carries.
 */
package com.valtaza.agent.modules

data class CreateEditStoreReset(
        var sid:Int
)
