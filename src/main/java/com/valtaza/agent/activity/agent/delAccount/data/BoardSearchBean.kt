/*
 * Pairs a nullable key with a nullable value for one search option.
 */
package com.valtaza.agent.activity.agent.delAccount.data

data class BoardSearchBean(val key: String?, val value: String?)
