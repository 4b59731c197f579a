/*
 * Holds a nullable list of CardPackListBean items alongside integer next and limit values.
 */
package com.valtaza.agent.modules

data class CardListBean(
    var list: List<CardPackListBean>?,
    var next: Int,
    var limit: Int
)
