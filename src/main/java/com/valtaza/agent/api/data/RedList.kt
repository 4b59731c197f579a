/*
 * Data holder whose t_type defaults to 0 and brand to null, so callers may omit both.
 */
package com.valtaza.agent.api.data

data class RedList(var create_time:String?,var f_uid:Int,var s_uid:String?,var next:Int,var limit:Int,var t_type:Int = 0, var brand:Int?=null){
    /**
     * Calling an instance as a function ignores every argument, and no field changes.
     */
    operator fun invoke(
        createTime:String,
        f_uid:Int,
        sUid:String,
        next:Int,
        limit:Int,
        t_type:Int
    ) {
        // Intentionally does nothing.
    }

}
