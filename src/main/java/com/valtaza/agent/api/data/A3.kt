/*
 * Holds a nullable name and an ADBean list that cannot be null.
 */
package com.valtaza.agent.api.data

data class A3(var name: String?, var value: List<ADBean>)
