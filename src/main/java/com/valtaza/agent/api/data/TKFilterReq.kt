/*
 * Request body for the filter query, carrying a nullable is_user value and no other members.
 */
package com.valtaza.agent.api.data

data class TKFilterReq(var is_user: Int?){

}
