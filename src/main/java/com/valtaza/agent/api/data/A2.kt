/*
 * Same shape as A1: a nullable name plus a required ADBean list.
 */
package com.valtaza.agent.api.data

data class A2(var name: String?, var value: List<ADBean>)
