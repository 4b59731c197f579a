/*
 * Wraps a single non-null url string in a data class.
 */
package com.valtaza.agent.modules

data class UpLoadImgBean(
    var url: String,
)
