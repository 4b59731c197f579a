/*
 * Holds a code and a message, both nullable, as response fields.
 */
package com.valtaza.agent.modules

data class ResponseData(var code:String?,var msg:String?)
