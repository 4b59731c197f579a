/*
 * Holds an integer typeID, a selection flag and a content string, all of which must be passed.
 */
package com.valtaza.agent.api.data

data class SelectTypeBean(var typeID:Int,var isSelect:Boolean,var content:String)
