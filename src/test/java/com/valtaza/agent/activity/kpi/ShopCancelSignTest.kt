package com.valtaza.agent.activity.kpi

import android.content.Intent
import android.view.View
import android.widget.EditText
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.CanCelSignBean
import com.valtaza.agent.view.CancelCheckNoteDialog
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import org.robolectric.shadows.ShadowToast
import testing.AppTest

/** The office's check of contract-end requests (home's to-do entry opens the list). */
@RunWith(RobolectricTestRunner::class)
class ShopCancelSignTest {

    private fun toastText(): String? {
        ShadowLooper.idleMainLooper()
        val view = ShadowToast.getLatestToast()?.view ?: return null
        return (view.findViewById<TextView>(android.R.id.message) ?: view as? TextView)?.text?.toString()
    }

    @Test
    fun theServedRequestsAreAgreedToTogetherAfterAMissingSelectionIsRefused() {
        AppTest.signIn("13800000007")
        val list = Robolectric.buildActivity(ShopCancelSignListActivity::class.java,
            Intent(RuntimeEnvironment.getApplication(), ShopCancelSignListActivity::class.java)).setup().get()
        @Suppress("UNCHECKED_CAST")
        val adapter = list.findViewById<RecyclerView>(R.id.RV_Shop_Sign_List).adapter as BaseQuickAdapter<CanCelSignBean, *>
        AppTest.idleUntil { adapter.data.size == 2 }
        assertEquals(listOf("便民超市(张江店)", "城南便利店"), adapter.data.map { it.shop_name })
        assertEquals("2", list.findViewById<TextView>(R.id.tv_target_custom_num).text.toString())

        ShadowToast.reset()
        list.findViewById<View>(R.id.tv_to_sign_bt).performClick()
        assertEquals(list.getString(R.string.pleaseSelectData), toastText())
        assertNull(list.supportFragmentManager.findFragmentByTag("check"))

        list.findViewById<View>(R.id.iv_all_select_bt).performClick()
        Thread.sleep(1_100) // the buttons take one tap a second
        list.findViewById<View>(R.id.tv_to_sign_bt).performClick()
        ShadowLooper.idleMainLooper()
        val note = list.supportFragmentManager.findFragmentByTag("check") as CancelCheckNoteDialog
        note.requireView().findViewById<EditText>(R.id.otherFeedbackEdit).setText("同意解约")
        note.requireView().findViewById<View>(R.id.prompt_ok).performClick()
        AppTest.idleUntil { StubServer.shared().posted("store/econtract/checkCancel").isNotEmpty() }
        val posted = StubServer.shared().posted("store/econtract/checkCancel").last()
        assertEquals("[6101,6102]", posted.get("id").toString())
        assertEquals(3, posted.get("check_status").asInt)
        assertEquals("同意解约", posted.get("check_reason").asString)
    }
}
