/*
 * Holds a nullable TotalData and a nullable ListData list, both reassignable.
 */
package com.valtaza.agent.modules

data class HN(var total:TotalData?,var list:List<ListData>?)
