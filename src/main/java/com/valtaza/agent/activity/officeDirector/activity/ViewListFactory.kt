/*
 * Returns a new, empty, mutable list of view lists on each call.
 */
package com.valtaza.agent.activity.officeDirector.activity

import android.view.View

object ViewListFactory : () -> MutableList<MutableList<View>> {
    override fun invoke(): MutableList<MutableList<View>> {
        return ArrayList()
    }
}
