/*
 * Wraps a single nullable uid string in a mutable property.
 */
package com.valtaza.agent.api.data

data class DeleteUid(
    var uid:String?
)
