/*
 * Response wrapper in which the list and each of its elements may be null.
 */
package com.valtaza.agent.api.data

data class DisCheckPicResp(
    val list: List<CheckDisBean?>?
)
