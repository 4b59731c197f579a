/*
 * Carries a RelationId, nullable text filters, and non-null next and limit integers.
 */
package com.valtaza.agent.api.data

data class AddRelationOrderReq(
    var RelationId:String,
    var apply_time:String? ,
    var keyword:String? ,
    var start_time:String? ,
    var end_time:String? ,
    var next: Int ,
    var limit: Int
)
