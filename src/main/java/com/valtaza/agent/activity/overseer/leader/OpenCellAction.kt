/*
 * A tap callback that acts on the runtime type of the label's tag. An Intent starts an activity, a
 * Bundle becomes a string posted on the data bus, and a SelectHomePageEven is posted under a fixed
 * key. Any other tag, including null, does nothing.
 */
package com.valtaza.agent.activity.overseer.leader

import android.content.Intent
import android.os.Bundle
import app.util.LiveDataBusHelper
import com.valtaza.agent.order.bean.SelectHomePageEven
import overseer2.Label

internal class OpenCellAction(
    private val label: Label,
    private val fragment: OverseerFeaturesFragment
) : () -> Unit {
    override fun invoke() {
        when (val tag = label.tag) {
            is Intent -> fragment.startActivity(tag)
            is Bundle -> {
                val _class = tag.getString("_class", "navigationTab")
                val _key0 = tag.getInt("_key0", 0)
                val _key1 = tag.getInt("_key1", 0)
                val _key2 = tag.getInt("_key2", 0)
                // The three ints are joined with no separator, so keys 1, 0 and 2 post "102" under
                // the Bundle's _class value, or under "navigationTab" when it is absent.
                LiveDataBusHelper.setKeyValue(_class, String::class.java, "$_key0$_key1$_key2")
            }
            is SelectHomePageEven -> LiveDataBusHelper.setKeyValue("home_page_even", SelectHomePageEven::class.java, tag)
        }
    }
}
