/*
 * Mutable pair of nullable strings, Url and Option, with no default values.
 */
package com.valtaza.agent.api.data

data class FileUrls(
    var Url: String?,
    var Option: String?,
)
