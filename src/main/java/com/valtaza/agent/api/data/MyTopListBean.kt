/*
 * Holds a nullable picture string and a nullable name string, so either may be missing.
 */
package com.valtaza.agent.api.data

data class MyTopListBean(var picture: String?, var name: String?)
