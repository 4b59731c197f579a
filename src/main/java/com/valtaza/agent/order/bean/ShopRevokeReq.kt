/*
 * Carries an oid and a nullable uid for a revoke request.
 */
package com.valtaza.agent.order.bean

data class ShopRevokeReq(
    var oid: Int,
    var uid: Int?
)
