/*
 * Response holder with an optional FileUrls value, an integer total count and an optional request
 * id.
 */
package com.valtaza.agent.api.data

data class GetContractResp(
    var FileUrls: FileUrls?,
    var TotalCount: Int,
    var RequestId: String?
)
