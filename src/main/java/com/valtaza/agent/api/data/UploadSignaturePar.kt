/*
 * Holds upload parameters: two string ids, a nullable image File, and the string tmp64.
 */
package com.valtaza.agent.api.data

import java.io.File

data class UploadSignaturePar(var pro_id: String, var shop_id: String, var img: File?, var tmp64: String)
