package com.valtaza.agent.activity.certification

import android.content.Intent
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest

/** Pickers of the collection card's certification: the bank list. */
@RunWith(RobolectricTestRunner::class)
class CertificationScreensTest {

    @Test
    fun theBankPickedFromTheServedListGoesBackToTheForm() {
        AppTest.signIn()
        // As the bank-name row of CollectionInformationActivity opens it.
        val intent = Intent(RuntimeEnvironment.getApplication(), CollectionBankActivity::class.java).putExtra("bank_branch", 0)
        val screen = Robolectric.buildActivity(CollectionBankActivity::class.java, intent).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.rv_collection_bank_list)
        assertTrue(AppTest.idleUntil { (rows.adapter?.itemCount ?: 0) >= 2 })
        assertEquals(1, StubServer.shared().posted("store/leshua/getBank").last().get("pageNo").asInt)
        rows.measure(0, 0); rows.layout(0, 0, 1080, 1920)
        val second = rows.findViewHolderForAdapterPosition(1)!!.itemView
        assertEquals("中国工商银行", second.findViewById<TextView>(R.id.tvName).text.toString())
        second.findViewById<TextView>(R.id.group_bank).performClick()
        AppTest.idleUntil { screen.isFinishing }
        assertEquals("102100099996", screen.sharedViewModel!!.citicBranchLiveData.value!!.finInstitutionCode)
        assertTrue(screen.isFinishing)
    }
}
