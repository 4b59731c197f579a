/*
 * Wraps a single Int pro_id, unlike the String pro_id in UploadSignaturePar.
 */
package com.valtaza.agent.api.data

data class UserAllotProRequest(
    var pro_id: Int
)
