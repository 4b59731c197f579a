/*
 * Groups optional ids and item, an image File, and lat and lng kept as strings; every field
 * defaults to null.
 */
package com.valtaza.agent.api.data

import java.io.File

data class SendDsBody(val visit_id:Int?=null,val shop_id:Int?=null,val img: File?=null,val item:Int?=null
                     ,val lat:String?=null,val lng:String?=null)
