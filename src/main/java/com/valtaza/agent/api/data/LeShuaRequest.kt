/*
 * Carries one required type string in a mutable property.
 */
package com.valtaza.agent.api.data

data class LeShuaRequest(

        var  type: String,
)
