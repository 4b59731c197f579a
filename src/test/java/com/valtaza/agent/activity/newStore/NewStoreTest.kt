/*
 * Walks through creating a store. Submitting before accepting the agreement shows a toast and
 * starts nothing. After ticking the agreement and waiting out the button's one-second gap, a
 * second submit opens EditStoreInfoActivity, which loads default goods 11 and 12. After the
 * profile is typed and submitted, the test checks the create request and that StoreInfoActivity
 * starts with store_id 501.
 */
package com.valtaza.agent.activity.newStore

import android.content.Intent
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.modules.GoodsEntity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** New store: the agreement must be accepted, then the store's profile and default goods are submitted. */
@RunWith(RobolectricTestRunner::class)
class NewStoreTest {

    @Test
    fun aNewStoreNeedsTheAgreementThenSubmitsItsProfileAndGoods() {
        AppTest.signIn()
        val consent = Robolectric.buildActivity(CreateStoreActivity::class.java).setup().get()
        consent.findViewById<TextView>(R.id.createStoreSubmit).performClick()
        // Toasts appear on the looper, so the wait allows up to 3000 for one to show.
        AppTest.idleUntil(3_000) { ShadowToast.getLatestToast() != null }
        val toast = ShadowToast.getLatestToast().view
        // The toast's view is either a layout holding android.R.id.message or a TextView itself,
        // and the Elvis operator handles both.
        assertEquals("请先阅读并同意《门店入驻协议》", (toast.findViewById<TextView>(android.R.id.message) ?: toast as TextView).text.toString())
        // No started activity means the refused submit did not move on to the edit screen.
        assertEquals(null, shadowOf(consent).nextStartedActivity)

        consent.findViewById<ImageView>(R.id.checkPrivacyAgreement).performClick()
        // 1100 clears the one-second gap between taps with 100 to spare.
        Thread.sleep(1_100) // the button takes one tap a second
        consent.findViewById<TextView>(R.id.createStoreSubmit).performClick()
        val edit = Robolectric.buildActivity(EditStoreInfoActivity::class.java, shadowOf(consent).nextStartedActivity)
            .setup().get()
        @Suppress("UNCHECKED_CAST")
        val goods = edit.findViewById<RecyclerView>(R.id.recyclerView).adapter as BaseQuickAdapter<GoodsEntity, *>
        AppTest.idleUntil { goods.data.size >= 2 }
        // The default goods are checked by gid, 11 and 12, in list order.
        assertEquals(listOf(11, 12), goods.data.map { it.gid })

        edit.findViewById<EditText>(R.id.editStoreInfoMerchantProfileEd).setText("社区便利店，营业至22点")
        edit.findViewById<TextView>(R.id.editStoreInfoSubmit).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/index/create").isNotEmpty() }
        val sent = StubServer.shared().posted("store/index/create").last()
        assertEquals("社区便利店，营业至22点", sent.get("info").asString)
        // The same gids are sent as strings, "11" and "12".
        assertEquals(listOf("11", "12"), sent.getAsJsonArray("gid").map { it.asString })
        var next: Intent? = null
        // nextStartedActivity removes what it returns, so the Elvis operator keeps the first
        // intent found instead of overwriting it with null on a later poll.
        AppTest.idleUntil { next = next ?: shadowOf(edit).nextStartedActivity; next != null }
        assertEquals(StoreInfoActivity::class.java.name, next!!.component!!.className)
        // 501 is the store id the stub returns from create, and it is passed on to the store info
        // screen.
        assertEquals(501, next!!.getIntExtra("store_id", 0))
    }
}
