package com.valtaza.agent.api.data

import androidx.annotation.IntDef

/**
 * The business-permission state a store audit asks for: 1 open for business, 0 not open.
 */
@IntDef(0, 1)
@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.TYPE, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.PROPERTY)
annotation class OpenAuditType
