/*
 * An immutable record of nullable text fields plus a non-null num. Being a data class, it gets
 * equals, hashCode and copy.
 */
package com.valtaza.agent.api.data

data class TKExpiredBean(val title: String?,
                         val expire_time: String?,
                         val even_time: String?,
                         val name: String?,
                         val type_name: String?,
                         val num: Int,
                         val start_time: String?,
                         val end_time: String?)
