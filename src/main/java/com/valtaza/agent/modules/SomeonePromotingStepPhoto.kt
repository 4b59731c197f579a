/*
 * Describes one image by a type code, URL string and sort value.
 */
package com.valtaza.agent.modules

data class SomeonePromotingStepPhoto(
    val photo_type: Int? = null,
    val img_url: String? = null,
    val sort: Int? = null,
)
