/*
 * Pairs a pro_id with a uid as one mutable parameter object.
 */
package com.valtaza.agent.modules

data class UserProParameter(var pro_id: Int, var uid: Int)
