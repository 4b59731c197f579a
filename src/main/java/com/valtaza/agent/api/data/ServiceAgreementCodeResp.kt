/*
 * Wraps a single nullable, mutable AGRM_NUM string, compared by value as a data class.
 */
package com.valtaza.agent.api.data

data class ServiceAgreementCodeResp(var AGRM_NUM:String?)
