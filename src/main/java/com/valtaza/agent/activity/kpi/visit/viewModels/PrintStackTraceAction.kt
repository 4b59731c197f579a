/*
 * Error handler that prints a throwable's stack trace to standard error.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

private val PrintStackTraceAction: (t: Throwable) -> Unit = { it.printStackTrace() }
