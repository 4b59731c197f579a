/*
 * Request fields for an office and order type with next and limit; limit defaults to 10.
 */
package com.valtaza.agent.api.data

data class ReceiveStoreSituationPostParameter(
    var office_id: Int,
    var order_type: Int,
    var next: Int,
    var limit: Int = 10
)
