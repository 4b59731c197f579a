/*
 * A data holder that carries one mutable grandpaCode string.
 */
package com.valtaza.agent.api.data

data class GrandpaMccCodeRequest constructor(
  var grandpaCode: String,
)
