/*
 * Opens the store audit record screen for a signed-in user with a plain intent and no extras. It
 * then waits for the served records and checks that both shop names appear. Finally it checks that
 * the filter spinner offers its three choices in order, starting with the unfiltered one.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The store audit records, as the store-examine page opens them: all results by default, filtered by a spinner. */
@RunWith(RobolectricTestRunner::class)
class AuditRecordTest {

    @Test
    fun theAuditRecordsShowWithTheirFilter() {
        AppTest.signIn()
        val app = RuntimeEnvironment.getApplication()
        val screen = Robolectric.buildActivity(AuditRecordActivity::class.java, Intent(app, AuditRecordActivity::class.java)).setup().get()
        val list = screen.findViewById<RecyclerView>(R.id.rw_audit_record)
        // The wait's result is not asserted here. If the two rows never arrive, the failure shows
        // up in the text check below instead.
        AppTest.idleUntil { (list.adapter as BaseQuickAdapter<*, *>).data.size == 2 }
        assertTrue(Screens.texts(screen).containsAll(listOf("浦东便利店", "徐汇超市")))
        val filter = screen.findViewById<NiceSpinner>(R.id.tv_audit_type)
        assertEquals(listOf("全部", "拒绝", "通过"), (0..2).map { filter.getItemAtPosition(it) })
    }
}
