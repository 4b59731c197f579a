/*
 * Opens the details activity for one store, passing the store's id in a bundle under the
 * "_key_sid" key.
 */
package com.valtaza.agent.activity.agent.inviteStore

import android.content.Intent
import android.os.Bundle
import app.util.nullToDefaultInt
import com.blankj.utilcode.util.ActivityUtils
import com.valtaza.agent.api.data.SpecialStore

internal class OpenDetailsAction(
    private val activity: InviteStoreReviewActivity,
    private val store: SpecialStore
) : () -> Unit {

    override fun invoke() {
        val intent = Intent(this.activity, InviteStoreReviewDetailsActivity::class.java)
        val bundle = Bundle()
        bundle.putInt("_key_sid", this.store.id.nullToDefaultInt())
        intent.putExtras(bundle)
        // This activity is not finished here, so it stays underneath the details screen.
        ActivityUtils.startActivity(intent)
    }
}
