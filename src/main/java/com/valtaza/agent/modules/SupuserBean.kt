/*
 * Wraps a nullable list of SupuserList records with the integers limit and next.
 */
package com.valtaza.agent.modules

data class SupuserBean(var list: List<SupuserList>?,
                  var limit: Int,
                  var next: Int)
