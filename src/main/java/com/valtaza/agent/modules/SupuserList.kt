/*
 * Mutable data class for one record; only id and condition are non-null, and lat and lng are kept
 * as strings, not numbers.
 */
package com.valtaza.agent.modules

data class SupuserList(var id: Int,
                  var condition: Int,
                  var name: String?,
                  var picture: String?,
                  var contact: String?,
                  var mobile: String?,
                  var address: String?,
                  var lat: String?,
                  var lng: String?)
