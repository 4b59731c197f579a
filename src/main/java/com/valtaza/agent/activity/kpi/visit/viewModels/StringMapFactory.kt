/*
 * Returns a new, empty, mutable string-to-string HashMap on every call.
 */
package com.valtaza.agent.activity.kpi.visit.viewModels

object StringMapFactory : () -> HashMap<String, String> {
    override fun invoke(): HashMap<String, String> {
        return hashMapOf()
    }
}
