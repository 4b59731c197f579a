/*
 * Starts the activity for an app item's intent, and does nothing when the item has no intent.
 */
package com.valtaza.agent.activity.overseer.leader

import com.blankj.utilcode.util.ActivityUtils
import overseer2.AppItem

internal object AppItemOpener {
    fun openItem(item: AppItem) {
        if (item.intent != null) ActivityUtils.startActivity(item.intent)
    }
}
