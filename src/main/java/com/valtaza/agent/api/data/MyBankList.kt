/*
 * Pairs a nullable card list with a separately supplied Total count.
 */
package com.valtaza.agent.api.data

data class MyBankList(
    var CardList: List<MyBankBean>?,
    var Total: Int,
)
