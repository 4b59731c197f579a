/*
 * Customer response with optional TotalData and ListData entries, plus next and limit.
 */
package com.valtaza.agent.modules

import java.util.ArrayList

data class CustomerResp(
    var total: TotalData?,
    var list: ArrayList<ListData>?,
    var next:Int,
    var limit:Int
)
