package com.valtaza.agent.apshare

import android.content.Intent
import com.alipay.share.sdk.openapi.IAPApi
import com.blankj.utilcode.util.Utils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLooper
import testing.Screens

/** The Alipay share answer screen: it tells the user how the share ended and closes. */
@RunWith(RobolectricTestRunner::class)
class ShareEntryActivityTest {

    @Before
    fun setUp() {
        Utils.init(RuntimeEnvironment.getApplication())
    }

    private fun answer(code: Int): ShareEntryActivity {
        val intent = Intent(RuntimeEnvironment.getApplication(), ShareEntryActivity::class.java)
            .putExtra(IAPApi.EXTRA_ERR_CODE, code)
        val screen = Robolectric.buildActivity(ShareEntryActivity::class.java, intent).create().get()
        ShadowLooper.runUiThreadTasksIncludingDelayedTasks()
        return screen
    }

    /** ToastUtils shows its text in a view of its own, so the text is read from that view. */

    @Test
    fun aSuccessfulShareIsToldAndTheScreenCloses() {
        val screen = answer(0)
        assertEquals("分享成功", Screens.toast())
        assertTrue(screen.isFinishing)
    }

    @Test
    fun anAnswerWithAnUnknownCodeIsToldAsAFailedShare() {
        answer(-9)
        assertEquals("分享失败", Screens.toast())
    }
}
