/*
 * Groups three required, mutable strings: shop_id, dis_id and tag.
 */
package com.valtaza.agent.api.data

data class UpLoadImgReq(var shop_id: String, var dis_id: String, var tag: String)
