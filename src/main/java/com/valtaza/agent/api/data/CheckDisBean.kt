/*
 * Image entry with an id. isSelect starts false unless passed, and it counts in equals and
 * hashCode.
 */
package com.valtaza.agent.api.data

data class CheckDisBean(var id: Int, var img_url: String?, val thumb_url: String?, var isSelect: Boolean = false)
