/*
 * Pairs a full image address with a thumbnail address.
 */
package com.valtaza.agent.api.datamodule

data class ImageItemModel(
    //图片地址
    val img_url: String = "",
    val thumb_url: String = "",
)
