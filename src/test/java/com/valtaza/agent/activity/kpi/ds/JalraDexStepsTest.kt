package com.valtaza.agent.activity.kpi.ds

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import app.jalradex.LocationViewModel
import app.jalradex.JalraDexOViewModel
import app.jalradex.VisitCheckViewModel
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.airbnb.mvrx.withState
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.stubserver.StubServer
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
import testing.screenModel
import java.io.File
import java.lang.reflect.Proxy

/** A delivery shop's visit, opened as the shop details screen opens it: its steps open the sign-in (its photo tile opens the camera), the shop photos and the sign-out, which is sent. */
@RunWith(RobolectricTestRunner::class)
class JalraDexStepsTest {

    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.signIn()
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        PhotoResultHolder.photoResultCallback = null
    }

    /** The step list with the extras DeliveryStoreDetailsActivity gives it; opens the step titled [title]. */
    private fun openStep(title: String): Activity {
        val intent = Intent(app, JalraDexStepListActivity::class.java)
            .putExtra("_key_sid", 821).putExtra("step_visit_id", 5101).putExtra("shop_name", "Hill Store")
        val list = Robolectric.buildActivity(JalraDexStepListActivity::class.java, intent).setup().get()
        assertTrue(title, AppTest.idleUntil(30_000) { Screens.click(list, title) })
        AppTest.idleUntil { shadowOf(app).peekNextStartedActivity() != null } // the step model starts it off the main thread
        val step = shadowOf(app).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(step.component!!.className).asSubclass(Activity::class.java), step).setup().get()
    }

    /** A fix as the location SDK reports it. */
    private fun fix(): TencentLocation = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
        when (m.name) { "getLatitude" -> 31.23; "getLongitude" -> 121.47; "getAddress" -> "3 Hill Road"; else -> null }
    } as TencentLocation

    @Test
    fun theSignInStepOpensForTheVisitAndItsPhotoTileTheCamera() {
        val signIn = openStep("进店签到") as JalraDexIActivity
        val model = signIn.screenModel(LocationViewModel::class.java)
        assertEquals(listOf(5101, 821), withState(model) { listOf(it.mVisitID, it.mStoreID) })
        model.loadIfNeeded() // the photo tile
        assertTrue(AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null }) // the camera waits to answer it
    }

    @Test
    fun theSignInStepSendsThePhotoAndTheFix() {
        val signIn = openStep("进店签到") as JalraDexIActivity
        val model = signIn.screenModel(LocationViewModel::class.java)
        model.loadIfNeeded() // the photo tile
        assertTrue(AppTest.idleUntil { PhotoResultHolder.photoResultCallback != null })
        val photo = File.createTempFile("signin", ".jpg") // a real picture: the screen compresses it
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
        model.onLocationChanged(fix(), TencentLocation.ERROR_OK, null)
        assertTrue(AppTest.idleUntil { withState(model) { it.valid } })
        assertTrue(AppTest.idleUntil { Screens.click(signIn, "提交") }) // once the photo and the fix enable it
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Shop_visit/signIn").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/Shop_visit/signIn").last()
        assertEquals("821", sent["shop_id"].asString)
        assertEquals("31.23", sent["lat"].asString)
    }

    @Test
    fun theShopPhotosStepShowsTheServedPhotos() {
        val photos = openStep("店情拍照") as JalraDexTakeSituationActivity
        val model = photos.screenModel(VisitCheckViewModel::class.java)
        AppTest.idleUntil { withState(model) { it.editable } }
        // the freezer's one photo and the shelf's two, each with the add tile after them
        assertEquals(listOf(2, 3), withState(model) { s -> s.processedSituations.take(3).filter { it.item != 3 }.map { it.image_list!!.size } })
        assertEquals(5101, StubServer.shared().posted("sfa/Shop_visit/getItem").last()["visit_id"].asInt)
        assertTrue(AppTest.idleUntil { Screens.click(photos, "提交") }) // once the step's state has recomposed
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Shop_visit/updateItemNum").isNotEmpty() })
    }

    @Test
    fun theSignOutStepEndsTheVisit() {
        val signOut = openStep("离店签退") as JalraDexOActivity
        val model = signOut.screenModel(JalraDexOViewModel::class.java)
        model.onLocationChanged(fix(), TencentLocation.ERROR_OK, null)
        model.updateAddress("Left after the stock count")
        assertTrue(AppTest.idleUntil { Screens.click(signOut, "提交") }) // once the fix enables it
        AppTest.idleUntil { signOut.isFinishing }
        val sent = StubServer.shared().posted("sfa/Shop_visit/signOut").last()
        assertEquals(5101, sent["visit_id"].asInt)
        assertEquals("Left after the stock count", sent["note"].asString)
    }
}
