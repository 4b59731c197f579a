/*
 * Drives the step list and each step screen it opens, against the stub server's promoting
 * endpoints. stepList builds the list from shop and execution extras and waits for it to load;
 * openStep clicks a step and builds the screen from the intent that click started. takePhoto
 * stands in for the camera through PhotoResultHolder, fix gives a proxied location, and submit and
 * clickInDialog press Compose buttons. Shop 822 with execution 0 has only its sign-in open, while
 * execution 841 at shop 821 is a started day whose later steps open. Each test checks the last
 * body posted to its path.
 */
package com.valtaza.agent.activity.someonePromoting

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import app.evvonor.VisitManagerState
import app.evvonor.VisitManagerViewModel
import app.promoting.ui.PromotePhotoViewModel
import app.promoting.ui.PromotingShopViewModel
import app.promoting.ui.ScanSaleViewModel
import app.promoting.ui.SignInViewModel
import app.promoting.ui.SignOutViewModel
import app.promoting.ui.SomeonePromotingStepListViewModel
import app.util.PhotoResultHolder
import app.util.TakePhotoIntegrityAnnotation
import com.airbnb.mvrx.withState
import com.tencent.map.geolocation.TencentLocation
import com.valtaza.agent.TakePhotoActivity
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog
import testing.AppTest
import testing.Screens
import testing.screenModel
import java.io.File
import java.lang.reflect.Proxy

/** A shop's promoting steps: the step list opens each step screen with what it needs, a new day's sign-in, photos, scan sales and sign-out are sent, the day cancelled; a salesperson's shops. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "h1200dp")
class PromotingStepListTest {

    /**
     * Read on each use, so every test sees the application the runner made for it.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    /** The step list of [shopId] (or of execution [execId]), with the extras it reads; waits for its steps. */
    private fun stepList(shopId: Int, shopName: String, execId: Int = 0): Activity {
        // These are the three extras the list reads; execId defaults to 0, a shop with no day
        // started.
        val intent = Intent(app, SomeonePromotingStepListActivity::class.java)
            .putExtra("someone_promoting_shop_id", shopId).putExtra("someone_promoting_shop_name", shopName)
            .putExtra("someone_promoting_exec_id", execId)
        val list = Robolectric.buildActivity(SomeonePromotingStepListActivity::class.java, intent).setup().get()
        val steps = list.screenModel(SomeonePromotingStepListViewModel::class.java)
        // The list is treated as loaded once its Sign out step shows.
        val shown = Screens.waitFor(list, "Sign out")
        // On failure, the message gives the model's step names next to the texts shown.
        assertTrue("${withState(steps) { it.stepList.map { s -> s.name } }} $shown", "Sign out" in shown)
        return list
    }

    /** Clicks step [name] in [list] and opens the screen it starts. */
    private fun openStep(list: Activity, name: String): Activity {
        // The click is retried until it succeeds; a false result means the step never became
        // clickable.
        assertTrue("$name in ${Screens.texts(list)}", AppTest.idleUntil { Screens.click(list, name) })
        // Started activities are read from the application, so this finds what the list started.
        val intent = shadowOf(app).nextStartedActivity
        // The screen class comes from the intent, so one helper opens any step; asSubclass fails
        // if that class is not an Activity.
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * Taps [text] once a frame has run: the button reads whether it is enabled from its last
     * composition, and a tap before that recomposition is swallowed by its debounce.
     */
    private fun submit(screen: Activity, text: String) {
        Screens.waitFor(screen, text)
        assertTrue(Screens.click(screen, text))
    }

    /** A fix as the location SDK reports it. */
    private fun fix(): TencentLocation = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(TencentLocation::class.java)) { _, m, _ ->
        when (m.name) { "getLatitude" -> 31.23; "getLongitude" -> 121.47; "getAddress" -> "5 Lake Road"; else -> null }
    } as TencentLocation

    /** Once [pick] (what the photo tile runs) has opened the camera, hands it a picture as the camera screen does. */
    private fun takePhoto(pick: () -> Unit) {
        // Granting the camera permission lets the pick go straight to the camera screen.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        // Cleared first, so the non-null call at the end proves that this pick set the callback.
        PhotoResultHolder.photoResultCallback = null
        pick()
        // Wait until the camera screen is the next started activity.
        assertTrue(AppTest.idleUntil { shadowOf(app).peekNextStartedActivity()?.component?.className == TakePhotoActivity::class.java.name })
        // It is popped, so a later openStep reads the step screen's intent and not the camera's.
        shadowOf(app).nextStartedActivity
        val photo = File.createTempFile("promo", ".jpg") // a real picture: the screen compresses it
        // A 40 by 30 bitmap written as JPEG at quality 90.
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Hands the file back through the callback, as the camera screen would.
        PhotoResultHolder.photoResultCallback!!.invoke(Uri.fromFile(photo), 1, 1, TakePhotoIntegrityAnnotation("", null, false, false, false))
    }

    @Test
    fun aShopWithNoPromotionYetOpensOnlyItsSignIn() {
        AppTest.signIn()
        val list = stepList(822, "Lake Store")
        assertFalse(Screens.click(list, "Gifts")) // later steps wait for the sign-in
        val signIn = openStep(list, "Sign in") as SomeonePromotingSignInActivity
        val model = signIn.screenModel(SignInViewModel::class.java)
        // The shop id reaches the model asynchronously from the extras, so wait for it.
        assertTrue(AppTest.idleUntil { withState(model) { it.shopId == 822 } })
        assertEquals(listOf("Lake Store", "false"), withState(model) { listOf(it.shopName, it.readOnly.toString()) })
        // The list fetches its steps with the shop id it was given.
        assertEquals(822, StubServer.shared().posted("sfa/people_promo/getStep").last()["shop_id"].asInt)
    }

    @Test
    fun aNewDaysSignInIsSentWithItsPhotoAndPlace() {
        AppTest.signIn()
        val signIn = openStep(stepList(822, "Lake Store"), "Sign in") as SomeonePromotingSignInActivity
        val model = signIn.screenModel(SignInViewModel::class.java)
        AppTest.idleUntil { withState(model) { it.shopId == 822 } }
        takePhoto(model::pickPhoto)
        // ERROR_OK makes the model accept the proxied fix as a real one.
        model.onLocationChanged(fix(), TencentLocation.ERROR_OK, null)
        // The model is given a photo and a place before it is expected to become submittable; on
        // failure the message prints its whole state.
        assertTrue(withState(model) { it.toString() }, AppTest.idleUntil { withState(model) { it.isSubmittable } })
        submit(signIn, "Action next")
        assertTrue(AppTest.idleUntil { signIn.isFinishing })
        // The start request carries the shop, the fix's latitude and its address.
        val sent = StubServer.shared().posted("sfa/people_promo/start").last()
        assertEquals(listOf("822", "31.23", "5 Lake Road"), listOf(sent["shop_id"].asString, sent["lat"].asString, sent["address"].asString))
        assertEquals(843, shadowOf(signIn).resultIntent.getIntExtra("someone_promoting_sign_in_exec_id", 0)) // the list goes on with it
    }

    @Test
    fun theDaysSignOutIsSentWithItsSummary() {
        AppTest.signIn()
        // Execution 841 is a started day, so its Sign out step opens.
        val signOut = openStep(stepList(821, "Hill Store", execId = 841), "Sign out") as SomeonePromotingSignOutActivity
        val model = signOut.screenModel(SignOutViewModel::class.java)
        AppTest.idleUntil { withState(model) { it.execId == 841 } }
        takePhoto(model::choosePhoto)
        model.onLocationChanged(fix(), TencentLocation.ERROR_OK, null)
        // The note is posted as the summary.
        model.setNote("Forty samples handed out")
        assertTrue(withState(model) { it.toString() }, AppTest.idleUntil { withState(model) { it.isSubmittable() } })
        submit(signOut, "提交")
        assertTrue(AppTest.idleUntil { signOut.isFinishing })
        val sent = StubServer.shared().posted("sfa/people_promo/signOut").last()
        assertEquals(listOf("841", "Forty samples handed out"), listOf(sent["exec_id"].asString, sent["summary"].asString))
    }

    /** Clicks [text] in the latest dialog (a Compose Dialog has a window of its own). */
    private fun clickInDialog(text: String): Boolean {
        // Returns false when there is no dialog yet or it holds no Compose root, so idleUntil can
        // retry.
        val root = Screens.views(ShadowDialog.getLatestDialog()?.window?.decorView ?: return false).filterIsInstance<ViewRootForTest>().firstOrNull() ?: return false
        // Depth-first search for the first node whose text matches exactly.
        fun find(n: SemanticsNode): SemanticsNode? =
            if (n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == text } == true) n else n.children.firstNotNullOfOrNull { find(it) }
        // The unmerged tree keeps the text on a node of its own, rather than merged into its
        // button's node.
        var node = find(root.semanticsOwner.unmergedRootSemanticsNode) ?: return false
        // Walks up from the text to the nearest ancestor that has a click action.
        while (node.config.getOrNull(SemanticsActions.OnClick) == null) node = node.parent ?: return false
        // False if the action is missing or reports that it did nothing.
        return node.config[SemanticsActions.OnClick].action?.invoke() ?: false
    }

    @Test
    fun theDaysPhotosAreSentWithATakenOne() {
        AppTest.signIn()
        val photos = openStep(stepList(821, "Hill Store", execId = 841), "Activity photos") as SomeonePromotingActivityPhotoActivity
        val model = photos.screenModel(PromotePhotoViewModel::class.java)
        // The served photo groups must be loaded, and no longer loading, before a photo is added.
        assertTrue(AppTest.idleUntil { withState(model) { it.canSubmit && !it.loading } })
        takePhoto { model.pickImage(2) } // the crowd photo group's add tile
        // Add tile 2 fills the group at index 1.
        assertTrue(AppTest.idleUntil { withState(model) { it.groups[1].imgs.orEmpty().isNotEmpty() } })
        submit(photos, "Ffpix affirm")
        assertTrue(AppTest.idleUntil { photos.isFinishing })
        val sent = StubServer.shared().posted("sfa/people_promo/savePhotos").last()
        assertEquals(841, sent["exec_id"].asInt)
        // The picture is uploaded before the save, so the body holds a path containing "upload/"
        // and not the local file.
        assertTrue(sent["groups"].asJsonArray[1].asJsonObject["imgs"].asJsonArray[0].asString.contains("upload/"))
    }

    @Test
    fun theDaysScanSalesAreSent() {
        AppTest.signIn()
        val sales = openStep(stepList(821, "Hill Store", execId = 841), "Scan sales") as SomeonePromotingScanSalesActivity
        val model = sales.screenModel(ScanSaleViewModel::class.java)
        assertTrue(AppTest.idleUntil { withState(model) { it.canSubmit == true } })
        model.updateOtherInfo("Busy afternoon") // the other-info field
        submit(sales, "App button submit")
        assertTrue(AppTest.idleUntil { sales.isFinishing })
        val sent = StubServer.shared().posted("sfa/people_promo/saveScanSales").last()
        assertEquals(listOf("841", "Busy afternoon"), listOf(sent["exec_id"].asString, sent["other_info"].asString))
        // The sales list is built from the served products; the first has code SKU11.
        assertEquals("SKU11", sent["sales"].asJsonArray[0].asJsonObject["sku_code"].asString)
    }

    @Test
    fun theDayIsCancelledOnceConfirmed() {
        AppTest.signIn()
        val list = stepList(821, "Hill Store", execId = 841)
        // This button only opens a confirmation dialog; nothing is posted yet.
        assertTrue(AppTest.idleUntil { Screens.click(list, "Third system sign out") })
        // Retried until the dialog has composed its confirm button.
        assertTrue(AppTest.idleUntil { clickInDialog("Dialog confirm") })
        assertTrue(AppTest.idleUntil { list.isFinishing })
        // The cancel request names the execution.
        assertEquals(841, StubServer.shared().posted("sfa/people_promo/cancel").last()["exec_id"].asInt)
    }

    @Test
    fun theDaysStepsOpenFromItsList() {
        AppTest.signIn()
        val list = stepList(821, "Hill Store", execId = 841)
        // The list stays open, so each click starts another step screen from it.
        assertTrue(openStep(list, "Activity photos") is SomeonePromotingActivityPhotoActivity)
        assertTrue(openStep(list, "Scan sales") is SomeonePromotingScanSalesActivity)
        assertTrue(openStep(list, "Gifts") is SomeonePromotingGiftsActivity)
        val signOut = openStep(list, "Sign out") as SomeonePromotingSignOutActivity
        val model = signOut.screenModel(SignOutViewModel::class.java)
        assertTrue(AppTest.idleUntil { withState(model) { it.execId == 841 } })
        assertFalse(withState(model) { it.readOnly }) // not signed out yet
    }

    @Test
    fun aSalespersonsPromotionTileListsTheShopsNearBy() {
        AppTest.signIn("13800000004") // a salesperson (condition 4)
        val home = Robolectric.buildActivity(Activity::class.java).setup().get()
        // With a salesperson signed in, the same tile opens the salesperson's shop list instead.
        VisitManagerViewModel(VisitManagerState()).navigateTo(home, 12)
        val intent = shadowOf(home).nextStartedActivity
        assertEquals(SomeonePromotingBySalespersonActivity::class.java.name, intent.component!!.className)
        val shops = Robolectric.buildActivity(SomeonePromotingBySalespersonActivity::class.java, intent).setup().get()
        val model = shops.screenModel(PromotingShopViewModel::class.java)
        model.updateLocation("31.23", "121.47") // the location helper's fix
        // The shops are fetched only after a location is given.
        AppTest.idleUntil { withState(model) { it.storeList.size == 2 } }
        assertEquals(listOf("Hill Store", "Lake Store"), withState(model) { it.storeList.map { s -> s.shop_name } })
        assertTrue(AppTest.idleUntil { Screens.texts(shops).any { it.endsWith("Hill Store") } }) // once the list recomposes
        // The latitude is sent as a number equal to the fix's.
        assertEquals(31.23, StubServer.shared().posted("sfa/people_promo/getShopList").last()["lat"].asDouble, 0.0)
    }
}
