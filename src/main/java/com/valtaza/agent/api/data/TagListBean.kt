/*
 * Describes one tag by id, text and URL, with an optional list of ImgListBean items; every field
 * is mutable.
 */
package com.valtaza.agent.api.data

data class TagListBean(
    var id: Int,
    var tag: String?,
    var url: String?,
    var img_list: ArrayList<ImgListBean>?
)
