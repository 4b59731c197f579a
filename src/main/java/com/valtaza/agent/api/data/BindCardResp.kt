/*
 * Holds a single mutable string card identifier returned after binding a card.
 */
package com.valtaza.agent.api.data

data class BindCardResp(var CardId: String)
