/*
 * Opens a store's and a distributor's visit photo step with the extras their callers set. It reads
 * each screen's Mavericks view model straight from the activity's ViewModelStore and checks the
 * loaded state through withState. The vivid-count test drives the Compose content through its
 * semantics tree: it scrolls, types into a field and clicks the submit button. Both submit tests
 * wait for the screen to finish before reading the request that the stub server recorded.
 */
package com.valtaza.agent.activity.kpi.visit

import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.text.AnnotatedString
import app.evvonor.StoreInfoTakePictureViewModel
import com.airbnb.mvrx.MavericksViewModelWrapper
import com.airbnb.mvrx.withState
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.mileMex.MileMexTakeSituationActivity
import com.valtaza.agent.activity.kpi.visit.model.ProjectType
import com.valtaza.stubserver.StubServer
import milemex.MileMexVisitViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import testing.AppTest
import testing.Screens

/** The photo steps of a visit: a store's (items, photos, standards) and a distributor's (counts sent by sync). */
@RunWith(RobolectricTestRunner::class)
class VisitPhotoStepTest {

    @Before
    fun signIn() = AppTest.signIn()

    /**
     * Builds the intent for T with the extras the lambda puts into a new Bundle, then runs the
     * activity through Robolectric's full lifecycle.
     */
    private inline fun <reified T : ComponentActivity> open(extras: Bundle.() -> Unit): T {
        val intent = Intent(RuntimeEnvironment.getApplication(), T::class.java).putExtras(Bundle().apply(extras))
        return Robolectric.buildActivity(T::class.java, intent).setup().get()
    }

    /**
     * Takes the first MavericksViewModelWrapper in the activity's ViewModelStore and unwraps its
     * view model. firstNotNullOf throws if there is none, and the reified cast throws if the model
     * is of another type.
     */
    private inline fun <reified VM> ComponentActivity.screenModel(): VM =
        viewModelStore.keys().firstNotNullOf { viewModelStore[it] as? MavericksViewModelWrapper<*, *> }.viewModel as VM

    @Test
    fun aStoresPhotoStepShowsEachItemsPhotosAndStandards() {
        // The extras the visit step list (VisitStepClickListener, step 3) puts on its intent.
        val model = open<StoreInfoTakePictureCpActivity> {
            putInt("step_visit_id", 301)
            putInt("step_visit_office_id", 0)
            putBoolean("_key_visit_record", true)
            putInt("_key_sid", 88)
        }.screenModel<StoreInfoTakePictureViewModel>()
        // The visit result counts as loaded once any of its items has a red display label, so the
        // item lists are not read before the reply is in.
        AppTest.idleUntil { withState(model) { s -> s.visitResult.list.orEmpty().any { it.red_dis_label != null } } }

        // The item request carries the step_visit_id extra, 301, as its visit_id.
        assertEquals(301, StubServer.shared().posted("sfa/visit/getItem").last().get("visit_id").asInt)
        withState(model) { state ->
            val freezer = state.itemList.first { it.item == ProjectType.ITEM_BG.ordinal }
            // Two photos taken and, the visit being editable, the button for the next one.
            assertEquals(listOf(501, 502, null), freezer.imageList!!.map { it.id })
            // Only the endings of the labels are compared, so whatever precedes the standard text
            // in a label does not affect the check.
            assertTrue(freezer.disLabels!!.list[0].endsWith("冰柜第一层整层陈列"))
            assertTrue(freezer.redLabels!!.list[0].endsWith("RED冰柜门贴"))
            val boxes = state.itemList.first { it.item == ProjectType.ITEM_DX.ordinal }
            // The boxes item shows one photo, 503, followed by the add button's null entry.
            assertEquals(listOf(503, null), boxes.imageList!!.map { it.id })
        }
    }

    @Test
    fun aTypedVividCountStaysAndIsSent() {
        val activity = open<StoreInfoTakePictureCpActivity> {
            putInt("step_visit_id", 301)
            putInt("step_visit_office_id", 0)
            putBoolean("_key_visit_record", true)
            putInt("_key_sid", 88)
        }
        val model = activity.screenModel<StoreInfoTakePictureViewModel>()
        // Waits for the state's hasEdit flag before the test looks for an editable field.
        AppTest.idleUntil { withState(model) { it.hasEdit } }
        // The Compose content is reached through the view that implements ViewRootForTest, whose
        // semantics owner gives the node tree.
        val root = Screens.views(activity.window.decorView).filterIsInstance<ViewRootForTest>().first()
        // Flattens the semantics tree depth-first, placing each parent before its children.
        fun all(n: SemanticsNode): List<SemanticsNode> = listOf(n) + n.children.flatMap { all(it) }
        // Pending measure and layout are run first, so the nodes reflect the latest composition,
        // for example after the scroll.
        fun nodes() = root.also { if (it.hasPendingMeasureOrLayout) it.measureAndLayoutForTest() }
            .let { all(it.semanticsOwner.unmergedRootSemanticsNode) }
        // The user scrolls to the vivid-display section (拜访生动化拍照, the fifth) and types a price-tag count.
        nodes().first { SemanticsActions.ScrollToIndex in it.config }.config[SemanticsActions.ScrollToIndex].action!!(4)
        // A lambda rather than a value, so each call reads the tree again after recomposition.
        val field = { nodes().firstOrNull { SemanticsActions.SetText in it.config } }
        // The text field exists only once the scrolled-to section is composed, hence the wait.
        assertTrue(AppTest.idleUntil { field() != null })
        // Invoking SetText with 3 stands for the user typing the count.
        field()!!.config[SemanticsActions.SetText].action!!(AnnotatedString("3"))
        // The count must still read 3 in the field's EditableText after the change goes through
        // the state.
        assertTrue(AppTest.idleUntil { field()!!.config[SemanticsProperties.EditableText].text == "3" })

        // Screens.click returns true only if it found and clicked a view showing the last-edit
        // text, which submits the counts.
        assertTrue(Screens.click(activity, activity.getString(R.string.store_info_last_edit)))
        // The screen finishes after submitting, so the request is read only once the screen is
        // finishing.
        assertTrue(AppTest.idleUntil { activity.isFinishing })
        // The first entry of items is the vivid-display item.
        val vivid = StubServer.shared().posted("sfa/visit/updateItemNum").last()["items"].asJsonArray[0].asJsonObject
        assertEquals(ProjectType.ITEM_SDH.ordinal, vivid["item"].asInt)
        // Of that item's spu entries, the one with sku ND1-1 must carry the typed count as
        // price_tag_num.
        val first = vivid["spu"].asJsonArray.map { it.asJsonObject }.first { it["sku_no"].asString == "ND1-1" }
        assertEquals(3, first["price_tag_num"].asInt)
    }

    @Test
    fun aDistributorsPhotoStepSyncSendsTheCountsAndCloses() {
        // The extras the distributor visit record (VisitAgentRecordActivity, step 3) puts on its intent.
        val activity = open<MileMexTakeSituationActivity> {
            putInt("step_visit_id", 401)
            putInt("step_visit_office_id", 0)
            putBoolean("_key_visit_record", true)
            putInt("_key_sid", 77)
            putString("_lat", "31.23")
            putString("_lng", "121.47")
            putInt("_key_type", 0)
        }
        // The distributor screen keeps its state in MileMexVisitViewModel rather than the store
        // screen's model.
        val model = activity.screenModel<MileMexVisitViewModel>()
        // Waits until the layout photography noodles list has loaded before reading the photo
        // list.
        AppTest.idleUntil { withState(model) { it.layoutPhotographyNoodlesList.isNotEmpty() } }
        // The photo list holds two taken photos, 701 and 702, followed by one entry with no id.
        withState(model) { assertEquals(listOf(701, 702, null), it.layoutPhotographyList.map { p -> p.id }) }

        model.observeSettings() // the bottom sync button
        // The screen finishes once the sync has posted, so the request is read only after that.
        AppTest.idleUntil { activity.isFinishing }
        val sent = StubServer.shared().posted("sfa/Deliveryvisit/updateItemNum").last()
        assertEquals(401, sent["visit_id"].asInt)
        // The sync sends the _key_sid extra, 77, as b_uid alongside the visit id.
        assertEquals(77, sent["b_uid"].asInt)
        // The entry at index 1 of items is the boxes item, and its spu entries keep the skus in
        // the order checked.
        val boxes = sent["items"].asJsonArray[1].asJsonObject
        assertEquals(ProjectType.ITEM_DX.ordinal, boxes["item"].asInt)
        assertEquals(listOf("ND1-1", "ND2-3"), boxes["spu"].asJsonArray.map { it.asJsonObject["sku_no"].asString })
        assertTrue(activity.isFinishing)
    }
}
