/*
 * Carries a list of CustomerBean entries together with next and limit paging values.
 */
package com.valtaza.agent.api.data

data class CustomerListBean(
    var list: List<CustomerBean>,
    var next: Int,
    var limit: Int
)
