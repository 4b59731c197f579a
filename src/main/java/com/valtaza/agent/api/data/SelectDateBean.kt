/*
 * Holds a nullable type and name plus a selection flag that starts false; every field has a
 * default, so it can be built with no arguments.
 */
package com.valtaza.agent.api.data

data class SelectDateBean(var type:Int?=null,var name:String?=null,var isSelect:Boolean=false)
