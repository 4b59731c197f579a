/*
 * Holds one banner's image URL, jump path and click identification.
 */
package com.valtaza.agent.api.data

data class BannerZXBean(var images_url: String, var jump_path: String,var click_identification:String)
