/*
 * Stores one collection record of the phone_number_info kind, opens the personal information
 * screen from the settings, and checks each kind's count and the rows' order. 手机号 reads 已收集1条
 * after the one stored record, 银行卡 reads 已收集0条, and the rows must already be sorted by sortType.
 */
package com.valtaza.agent.activity.agent

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.repository.BuriedRepository
import com.chad.library.adapter.base.BaseQuickAdapter
import com.valtaza.agent.R
import com.valtaza.agent.api.data.PersonInfoBean
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest

/** The list of personal information collected, from the settings: each known kind with its count. */
@RunWith(RobolectricTestRunner::class)
class PersonalInfoCollectionTest {

    @Test
    fun theSettingsListEveryKindWithWhatWasCollected() {
        AppTest.signIn()
        // insertPersonBuried is a suspend call, so runBlocking stores the record before the screen
        // opens and reads it.
        runBlocking { BuriedRepository().insertPersonBuried("phone_number_info", "") }
        val app = RuntimeEnvironment.getApplication()
        val settings = Robolectric.buildActivity(SettingActivity::class.java, Intent(app, SettingActivity::class.java)).setup().get()
        settings.findViewById<View>(R.id.cons_personal_information_layout).performClick()
        val screen = Robolectric.buildActivity(PersonalInfoCollectionActivity::class.java, shadowOf(settings).nextStartedActivity).setup().get()
        val rows = screen.findViewById<RecyclerView>(R.id.RVPersonalInfo).adapter as BaseQuickAdapter<*, *>
        // More than one row means the list has been filled.
        AppTest.idleUntil { rows.data.size > 1 }
        val infos = rows.data.map { it as PersonInfoBean }
        // The one stored phone_number_info record counts as one for 手机号.
        assertEquals("已收集1条", infos.first { it.name == "手机号" }.collectState)
        assertEquals("已收集0条", infos.first { it.name == "银行卡" }.collectState)
        // The shown order must equal the same rows sorted by sortType.
        assertEquals(infos.sortedBy { it.sortType }, infos)
    }
}
