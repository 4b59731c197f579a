package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import android.view.View
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.core.os.bundleOf
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.valtaza.agent.R
import com.valtaza.stubserver.StubServer
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import testing.AppTest
import testing.Screens

/**
 * The one-item store photo screen (StoreInfoTakePictureActivity). Nothing in the app opens it, so
 * the test opens it with the extras its onCreate reads, as the visit steps open the list screen.
 */
@RunWith(RobolectricTestRunner::class)
class StoreInfoTakePictureTest {

    private val app = RuntimeEnvironment.getApplication()

    @Before
    fun signIn() = AppTest.signIn()

    /** The photo grid's add cell: the last tappable element showing no text (the back arrow and the photos come before it). */
    private fun tapAddCell(activity: Activity): Boolean {
        val root = Screens.views(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()
        if (root.hasPendingMeasureOrLayout) root.measureAndLayoutForTest()
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val cell = all(root.semanticsOwner.unmergedRootSemanticsNode).lastOrNull { n ->
            SemanticsActions.OnClick in n.config && all(n).none { it.config.getOrNull(SemanticsProperties.Text) != null }
        } ?: return false
        return cell.config[SemanticsActions.OnClick].action?.invoke() ?: false
    }

    /** Clicks the element showing [text] in any window (a Compose dialog has a window of its own). */
    private fun clickInWindows(text: String): Boolean {
        val global = Class.forName("android.view.WindowManagerGlobal")
        val windows = global.getDeclaredField("mViews").apply { isAccessible = true }
            .get(global.getMethod("getInstance").invoke(null)) as List<*>
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        val node = windows.filterIsInstance<View>().flatMap { Screens.views(it) }.filterIsInstance<ViewRootForTest>()
            .flatMap { all(it.semanticsOwner.unmergedRootSemanticsNode) }
            .firstOrNull { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true } ?: return false
        var target: SemanticsNode = node
        while (SemanticsActions.OnClick !in target.config) target = target.parent ?: return false
        return target.config[SemanticsActions.OnClick].action?.invoke() ?: false
    }

    private fun open(): StoreInfoTakePictureActivity {
        val intent = Intent(app, StoreInfoTakePictureActivity::class.java).putExtras(bundleOf(
            "_key_sid" to 88, "step_visit_id" to 301, "step_visit_office_id" to 0,
            "_lat" to "31.23", "_lng" to "121.47", "_key_visit_record" to true))
        return Robolectric.buildActivity(StoreInfoTakePictureActivity::class.java, intent).setup().get()
    }

    @Test
    fun theFreezerItemShowsItsStandardsAndPhotosAndSendsANewPhoto() {
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        PhotoResultHolder.photoResultCallback = null
        val screen = open()

        val texts = Screens.waitFor(screen, "RED陈列标准:RED冰柜门贴")
        assertTrue(texts.toString(), texts.containsAll(listOf("冰柜排面拍照", "活动陈列标准:冰柜第一层整层陈列")))
        assertEquals(2, texts.count { it == "Delete" }) // the two photos taken so far, each with its delete button

        assertTrue(tapAddCell(screen))
        assertTrue(AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null })
        val photo = File.createTempFile("freezer", ".jpg") // a real picture: the screen compresses it
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))

        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/visit/uploadImgAI").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/visit/uploadImgAI").last()
        // the freezer item (ProjectType.ITEM_BG), for this visit and store, at the place the screen was given
        assertEquals(listOf("301", "88", "2", "31.23"), listOf("visit_id", "shop_id", "item", "lat").map { sent[it]?.asString })
        assertTrue(sent["img"].asString.contains("/upload/")) // the photo went as a file
    }

    @Test
    fun saveSendsTheItemNumbersAndCloses() {
        val screen = open()
        Screens.waitFor(screen, "RED陈列标准:RED冰柜门贴")
        assertTrue(Screens.click(screen, screen.getString(R.string.save_temp_picture)))
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("sfa/visit/updateItemNum").last()
        assertEquals(listOf(88, 301), listOf("shop_id", "visit_id").map { sent[it].asInt })
        // the vivid-display counts (ProjectType.ITEM_SDH) and the stacked boxes (ITEM_DX)
        assertEquals(listOf(5, 3), sent["items"].asJsonArray.map { it.asJsonObject["item"].asInt })
    }

    @Test
    fun aPhotoIsDeletedThroughTheDialog() {
        val screen = open()
        Screens.waitFor(screen, "RED陈列标准:RED冰柜门贴")
        assertTrue(AppTest.idleUntil { Screens.click(screen, "Delete") }) // the first photo's delete button
        assertTrue(AppTest.idleUntil { clickInWindows("删除") }) // the dialog's delete button
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/visit/deleteItemImg").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/visit/deleteItemImg").last()
        assertEquals(listOf(301, 2, 501), listOf("visit_id", "item", "image_id").map { sent[it]?.asInt })
    }
}
