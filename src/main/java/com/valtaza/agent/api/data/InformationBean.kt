/*
 * Pairs a name with a phone number.
 */
package com.valtaza.agent.api.data

/**
 * Both fields are non-null.
 */
data class InformationBean(
    var name:String,
    var phone:String
)
