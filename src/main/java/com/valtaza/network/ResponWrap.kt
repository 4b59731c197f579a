/*
 * Generic response envelope holding a nullable payload plus server code and message.
 */
package com.valtaza.network

data class ResponWrap<T>(var data: T?, val code: String?, val msg: String?)
