/*
 * Holds one advertisement entry as two mutable, non-null strings: img and url.
 */
package com.valtaza.agent.api.data

data class CiticAD(
        var img: String,
        var url: String
)
