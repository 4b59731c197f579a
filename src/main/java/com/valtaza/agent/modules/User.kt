/*
 * Holds a required name and a mobile value that may be null.
 */
package com.valtaza.agent.modules

data class User(
    var name: String,
    var mobile: String?
)
