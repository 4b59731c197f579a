/*
 * Wraps a single nullable, mutable PAN string as request data.
 */
package com.valtaza.agent.api.data

data class CITICBranchRequest(
            var PAN:String?
)
