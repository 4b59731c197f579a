/*
 * Checks that ImgBigDialog keeps its image URL when its host activity is recreated, so the dialog
 * the fragment manager restores still shows the same picture.
 */
package com.valtaza.agent.activity.kpi.dialog

import androidx.appcompat.app.AppCompatActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

/** The big-image dialog that the shop detail and visit screens open on a tapped picture. */
@RunWith(RobolectricTestRunner::class)
class ImgBigDialogTest {

    @Test
    fun aRecreatedDialogKeepsItsImage() {
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).setup()
        ImgBigDialog("http://localhost/sign.png").show(host.get().supportFragmentManager, "img_big_dialog")
        // Runs the pending show at once, so the dialog exists before recreation and is restored.
        host.get().supportFragmentManager.executePendingTransactions()
        host.recreate()
        val dialog = host.get().supportFragmentManager.findFragmentByTag("img_big_dialog") as ImgBigDialog
        assertEquals("http://localhost/sign.png", dialog.imgUrl)
    }
}
