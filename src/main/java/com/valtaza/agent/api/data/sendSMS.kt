/*
 * Holds one nullable mobile string that defaults to null, so sendSMS() builds an instance with it
 * unset.
 */
package com.valtaza.agent.api.data

data class sendSMS(
  var mobile: String? = null
)
