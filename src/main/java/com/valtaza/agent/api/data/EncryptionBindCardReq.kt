/*
 * Holds one nullable encrypt string, with data class equality and copy.
 */
package com.valtaza.agent.api.data

data class EncryptionBindCardReq(var encrypt: String?)
