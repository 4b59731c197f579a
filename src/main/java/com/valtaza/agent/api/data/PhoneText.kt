/*
 * Carries phone-related identifiers and a code as four mutable, nullable strings.
 */
package com.valtaza.agent.api.data

/**
 * No defaults exist, so callers must pass all four values, though any may be null.
 */
data class PhoneText(var openid: String?, var mobile: String?, var code: String?, var registrationID: String?)
