/*
 * Pairs a required image File with optional exec_id and shop_id; img alone has no default.
 */
package com.valtaza.agent.modules

import java.io.File

data class SomeonePromotingUploadImageRequest(
    val img: File,
    val exec_id: Int? = null,
    val shop_id: Int? = null,
)
