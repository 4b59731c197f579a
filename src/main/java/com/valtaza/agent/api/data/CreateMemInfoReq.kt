/*
 * Mutable holder for photos, name, certNo and contact details, all starting null.
 */
package com.valtaza.agent.api.data

class CreateMemInfoReq {
    var back_photo: String? = null
    var face_photo: String? = null
    var name: String? = null
    var certNo: String? = null
    var telephone: String? = null // 默认为空
    var address: String? = null // 默认为空
}
