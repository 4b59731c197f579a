/*
 * Holds an optional image URL, which is null when none is given.
 */
package com.valtaza.agent.modules

data class SomeonePromotingUploadImageResult(val url: String? = null)
