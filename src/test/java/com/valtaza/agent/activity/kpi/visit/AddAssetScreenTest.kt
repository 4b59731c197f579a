package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.graphics.Bitmap
import asset.AddAssetViewModel
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.io.File
import testing.AppTest
import testing.Screens
import testing.screenModel

/**
 * Adding an asset (新增资产): the selection sheet pages the served dealer and shop assets, and the
 * bottom button binds the picked one with its deposit and photo. Nothing in the app opens
 * AddAssetActivity: it is opened directly, as a launcher would (its onCreate reads no extras).
 */
@RunWith(RobolectricTestRunner::class)
class AddAssetScreenTest {

    @Before
    fun setUp() {
        AppTest.signIn()
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA)
    }

    @Test
    fun thePickedServedAssetIsBoundWithItsDepositAndPhoto() {
        val screen = Robolectric.buildActivity(AddAssetActivity::class.java).setup().get()
        assertTrue("FR-0951 Cooler 500L" in Screens.waitFor(screen, "FR-0951 Cooler 500L")) // sfa/Delivery_assets/getList
        assertTrue("FR-0901 Cooler 300L" in Screens.waitFor(screen, "FR-0901 Cooler 300L")) // sfa/assets/getList

        // no asset picked yet: the bottom button opens the sheet and submits nothing
        assertTrue(Screens.click(screen, "选择仓库"))
        assertEquals("请选择资产", Screens.toast())
        assertFalse(screen.isFinishing)

        Thread.sleep(600) // clicks within 0.5 s of the last one are dropped, as a double tap
        assertTrue(Screens.click(screen, "FR-0901 Cooler 300L"))
        assertTrue("Maple Grocery" in Screens.waitFor(screen, "Maple Grocery")) // the form shows the picked asset's shop
        screen.screenModel(AddAssetViewModel::class.java).updateAmount("150") // what the deposit field passes on typing

        Thread.sleep(800)
        assertTrue(Screens.click(screen, "拍照"))
        assertTrue(AppTest.idleUntil { PictureSelectionConfig.listener != null })
        val photo = File.createTempFile("asset", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { compressPath = photo.path }))
        PictureSelectionConfig.listener = null
        Screens.waitFor(screen, "已拍照")

        Thread.sleep(600)
        assertTrue(Screens.click(screen, "选择仓库"))
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("sfa/assets/bindShop").last()
        assertEquals(listOf("901", "731", "150.0"), listOf("asset_id", "sid", "amount").map { sent[it].asString })
    }
}
