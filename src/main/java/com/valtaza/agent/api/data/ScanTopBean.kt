/*
 * Groups three nullable lists of SSTopList under all, hn and zm, none of them defaulted.
 */
package com.valtaza.agent.api.data

data class ScanTopBean(
    var all: List<SSTopList>?,
    var hn: List<SSTopList>?,
    var zm: List<SSTopList>?
)
