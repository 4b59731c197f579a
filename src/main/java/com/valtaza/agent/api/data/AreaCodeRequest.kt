/*
 * Wraps a single non-null area code string as a request body.
 */
package com.valtaza.agent.api.data

data class AreaCodeRequest(var areaCode:String)
