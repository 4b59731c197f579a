/*
 * Exercises the asset screens end to end against the stub server. This covers the shop and
 * distributor pages reached from the visit manager's tile, the add, transfer, idle, unbind and
 * scrap flows, and the detail screens opened through their `start` functions. Tests move between
 * screens by building the activity from the last intent recorded. They answer spinners, shop
 * dialogs and the picture picker by calling their listeners or popups directly. Each flow is
 * checked against the last body posted to its endpoint. `setUp` grants camera and location
 * permissions and saves a last location, which the posts send back as `lat` and `lng`.
 */
package com.valtaza.agent.activity.kpi.visit

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.graphics.drawable.BitmapDrawable
import android.os.Bundle
import android.view.View
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView
import androidx.fragment.app.DialogFragment
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.evvonor.VisitManagerState
import app.evvonor.VisitManagerViewModel
import com.chad.library.adapter.base.BaseQuickAdapter
import com.chad.library.adapter.base.viewholder.BaseViewHolder
import com.luck.picture.lib.config.PictureSelectionConfig
import com.luck.picture.lib.entity.LocalMedia
import com.valtaza.agent.R
import com.valtaza.agent.activity.kpi.visit.model.AssetInfoBean
import com.valtaza.agent.modules.DeviceLocationInfo
import com.valtaza.agent.modules.LoginBean
import com.valtaza.agent.utils.LocationHelper
import com.valtaza.agent.utils.PrefsCache
import com.valtaza.agent.view.customs.spinner.NiceSpinner
import com.valtaza.network.LiveDataBus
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
import org.robolectric.shadows.ShadowListPopupWindow
import java.io.File
import testing.AppTest
import testing.Screens

/**
 * Asset upkeep from the visit manager's asset tile: the shops' and distributors' assets listed, added, moved, set idle, and a
 * distributor placement's record; and the asset screens nothing opens (each opened as its own start() or a launcher would):
 * the older asset list and the shop's and distributor's asset details.
 */
@RunWith(RobolectricTestRunner::class)
class VisitAssetManagementTest {

    /**
     * A getter, so each use reads the application of the test that is running rather than one
     * captured when the class was constructed.
     */
    private val app get() = RuntimeEnvironment.getApplication()

    @Before
    fun setUp() {
        AppTest.signIn("13800000000") // condition 0: the lists offer adding and each asset's actions
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA, Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION)
        // The location that the asset requests read back. 31.23 and 121.47 show up as `lat` and
        // `lng` in the unbind, scrap and bind posts checked below.
        LocationHelper(app).saveLastLocation(DeviceLocationInfo(31.23, 121.47, "1 Test Road"))
        LiveDataBus.clearAllEven() // as at a fresh start: no refresh left over from an earlier test's submit
    }

    /** The asset screen as the visit manager's tile 10 opens it. */
    private fun assets(): FragmentActivity {
        // `navigateTo` starts the asset screen from a plain activity. Robolectric records that
        // intent, and `open` builds the screen from it.
        val manager = Robolectric.buildActivity(Activity::class.java).setup().get()
        // 10 is the tile number that `navigateTo` maps to the asset screen, the one checked
        // throughout this class.
        VisitManagerViewModel(VisitManagerState()).navigateTo(manager, 10)
        return open(manager) as FragmentActivity
    }

    /**
     * Builds the activity that `from` last asked to start, using the recorded intent so its extras
     * arrive. It throws if `from` started nothing.
     */
    private fun open(from: Activity): Activity {
        val intent = shadowOf(from).nextStartedActivity
        return Robolectric.buildActivity(Class.forName(intent.component!!.className).asSubclass(Activity::class.java), intent).setup().get()
    }

    /**
     * Returns the single attached fragment of type `T`. `single()` fails the test if there is
     * none, or more than one.
     */
    private inline fun <reified T : Fragment> page(screen: FragmentActivity): T =
        screen.supportFragmentManager.fragments.filterIsInstance<T>().single()

    /** The list [id] under [root], once it holds the served rows. */
    private fun rows(root: View, id: Int): BaseQuickAdapter<*, *> {
        val list = root.findViewById<RecyclerView>(id)
        val adapter = list.adapter as BaseQuickAdapter<*, *>
        // This is asserted, not just awaited, so a list or dialog with fewer than two rows fails
        // here. The callers pick rows 0 and 1.
        assertTrue(AppTest.idleUntil { adapter.data.size >= 2 })
        return adapter
    }

    /** Picks [action] in the action spinner [spinnerId] of the list's row [row]. */
    private fun act(root: View, spinnerId: Int, row: Int, action: Int) {
        val list = root.findViewById<RecyclerView>(R.id.RV_list_view)
        rows(root, R.id.RV_list_view)
        // A row's view holder exists only once the list has laid it out, so this waits for it
        // before looking up the row's spinner.
        assertTrue(AppTest.idleUntil { list.findViewHolderForAdapterPosition(row) != null })
        // `showDropDown` opens the spinner's popup list. The shadow of the latest
        // `ListPopupWindow` then clicks entry `action` as a tap would, and `performItemClick`
        // returns false if nothing handled it.
        list.findViewHolderForAdapterPosition(row)!!.itemView.findViewById<NiceSpinner>(spinnerId).showDropDown()
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(action))
    }

    /** Chooses row [row] of the shop (or distributor) dialog that [screen] shows. */
    private fun chooseShop(screen: FragmentActivity, row: Int) {
        // The dialog is shown under the tag `shop_select`. It may not exist yet right after the
        // click, so the test waits for the fragment before reading its view.
        AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag("shop_select") != null }
        val dialog = screen.supportFragmentManager.findFragmentByTag("shop_select") as DialogFragment
        val shops = rows(dialog.requireView(), R.id.Rv_shop_view)
        // The item click passes the dialog's root view as the parent; the listener works from the
        // position `row`.
        shops.getOnItemClickListener()!!.onItemClick(shops, dialog.requireView(), row)
    }

    /** Taps [camera] and answers the picture picker it opens with a photo. */
    private fun takePhoto(camera: View) {
        Thread.sleep(800) // the picker ignores an opening within 0.8 s of the last one, as a double tap
        camera.performClick()
        // Clicking the camera registers a result listener on `PictureSelectionConfig`. Waiting for
        // it shows the picker was opened rather than dropped as a repeat tap.
        assertTrue(AppTest.idleUntil { PictureSelectionConfig.listener != null })
        val photo = File.createTempFile("asset", ".jpg")
        photo.outputStream().use { Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 90, it) }
        // Answers with one picture whose `realPath` is a real JPEG, so the screen can read and
        // compress the file.
        PictureSelectionConfig.listener.onResult(mutableListOf(LocalMedia().apply { realPath = photo.path }))
        // Cleared so that the next `takePhoto` waits for a fresh listener rather than finding this
        // one.
        PictureSelectionConfig.listener = null
    }

    private fun submit(screen: Activity) {
        val sure = screen.findViewById<View>(R.id.bt_sure)
        // The submit button is enabled only once the form is complete. Waiting for it therefore
        // also waits for the photo and dialog results to land.
        assertTrue(AppTest.idleUntil { sure.isEnabled })
        sure.performClick()
        // Each form closes itself once its post has been answered.
        assertTrue(AppTest.idleUntil { screen.isFinishing })
    }

    @Test
    fun aShopsAssetIsMovedToANearbyShopWithItsDepositAndPhoto() {
        // The shops' asset page inside the asset screen.
        val shops = page<VisitAssetShopListFragment>(assets())
        act(shops.requireView(), R.id.select_status_spinner, 0, 0) // 转移
        val screen = open(shops.requireActivity()) as FragmentActivity
        assertTrue(screen is VisitAssetTransferActivity)
        // The transfer screen shows the name of the first row's asset, handed over by that row's
        // action.
        assertEquals("Cooler 300L", screen.findViewById<TextView>(R.id.tv_as_name).text.toString())

        screen.findViewById<TextView>(R.id.tv_as_shop).performClick()
        // Row 1 of the nearby shops. The field then shows that shop's name with its id in
        // brackets.
        chooseShop(screen, 1)
        assertEquals("Willow Mart(ID742)", screen.findViewById<TextView>(R.id.tv_as_shop).text.toString())
        takePhoto(screen.findViewById(R.id.iv_phone_info))
        screen.findViewById<EditText>(R.id.tv_as_deposit).setText("150")
        submit(screen)
        val sent = StubServer.shared().posted("sfa/assets/applyTransfer").last()
        // The typed deposit 150 is sent as "150.0", so it passes through a number before being
        // posted. `sid` is the id of the chosen shop.
        assertEquals(listOf("901", "742", "150.0"), listOf("asset_id", "sid", "amount").map { sent[it].asString })
    }

    @Test
    fun aShopsAssetIsSetIdleInTheOfficeWarehouse() {
        val shops = page<VisitAssetShopListFragment>(assets())
        act(shops.requireView(), R.id.select_status_spinner, 0, 2) // 闲置
        val screen = open(shops.requireActivity())
        assertTrue(screen is VisitAssetIdleActivity)
        assertFalse(screen.findViewById<Button>(R.id.bt_sure).isEnabled) // no place chosen yet

        // Opens the popup of idle ways; its entries react to a child click on `tv_as_asset_type`.
        screen.findViewById<View>(R.id.CLAgneSpinner).performClick()
        val ways = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvPopWindow).adapter as BaseQuickAdapter<*, *>
        // Position 1 in the popup picks the office warehouse. The place field then fills with the
        // signed-in user's office, and the post sends `way` 2 with `office_id` 11.
        ways.getOnItemChildClickListener()!!.onItemChildClick(ways, View(screen).apply { id = R.id.tv_as_asset_type }, 1)
        assertEquals("测试办事处", screen.findViewById<TextView>(R.id.tv_as_shop).text.toString())
        screen.findViewById<EditText>(R.id.tv_as_note).setText("Shop closed for winter")
        submit(screen)
        val sent = StubServer.shared().posted("sfa/assets/applyIdle").last()
        assertEquals(listOf("901", "2", "11", "Shop closed for winter"), listOf("asset_id", "way", "office_id", "note").map { sent[it].asString })
    }

    @Test
    fun anAssetIsNotSetIdleInAnOfficeTheLoginDoesNotName() {
        PrefsCache.setLoginBean(LoginBean(null, null, "t1")) // a login kept without its user's office
        // Opened through the idle screen's own `start` with the `applied` asset, the way the
        // detail screens open it.
        val screen = detail { VisitAssetIdleActivity.start(it, applied) } as VisitAssetIdleActivity
        screen.findViewById<View>(R.id.CLAgneSpinner).performClick()
        val ways = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvPopWindow).adapter as BaseQuickAdapter<*, *>
        ways.getOnItemChildClickListener()!!.onItemChildClick(ways, View(screen).apply { id = R.id.tv_as_asset_type }, 1)
        assertEquals(null, screen.idleInfoReq.office_id) // not the office "null"
        // Without an office the form never becomes complete, so submit stays disabled.
        assertFalse(screen.findViewById<Button>(R.id.bt_sure).isEnabled)
    }

    @Test
    fun theIdleDistributorDialogAsksForItsTypeAndPage() {
        val screen = detail { VisitAssetIdleActivity.start(it, applied) }
        // Counts the earlier posts so the wait below sees only the request this dialog makes.
        val before = StubServer.shared().posted("sfa/Delivery_assets/getNearbyShopList").size
        // opened with a type, as the other distributor dialogs are
        AssetAgentIDleDialog().apply { arguments = Bundle().apply { putInt(AssetAgentIDleDialog.ARGUMENT_KEY, 1) } }
            .show(screen.supportFragmentManager, "shop_select")
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Delivery_assets/getNearbyShopList").size > before })
        val sent = StubServer.shared().posted("sfa/Delivery_assets/getNearbyShopList").last()
        // The dialog's first request sends `is_all` as the type from its arguments (1) and `next`
        // as the first page (1).
        assertEquals(listOf("1", "1"), listOf("is_all", "next").map { sent[it]?.asString })
    }

    /** Confirms the dialog [tag] that the list's action opened. */
    private fun confirm(screen: FragmentActivity, tag: String) {
        // Waits for the dialog's view, not just its fragment, because the confirm button is looked
        // up inside that view.
        AppTest.idleUntil { screen.supportFragmentManager.findFragmentByTag(tag)?.view != null }
        (screen.supportFragmentManager.findFragmentByTag(tag) as DialogFragment).requireView().findViewById<View>(R.id.tv_to_sure).performClick()
    }

    @Test
    fun aShopsAssetsUnbindingIsAppliedForWhereTheUserStands() {
        val parent = assets()
        val shops = page<VisitAssetShopListFragment>(parent)
        act(shops.requireView(), R.id.select_status_spinner, 0, 1) // 解绑
        // The unbind action asks for confirmation in a dialog tagged `unbind`.
        confirm(parent, "unbind")
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/assets/applyUnbind").isNotEmpty() })
        val sent = StubServer.shared().posted("sfa/assets/applyUnbind").last()
        // `lat` and `lng` are the location saved in `setUp`, sent as strings.
        assertEquals(listOf("901", "31.23", "121.47"), listOf("asset_id", "lat", "lng").map { sent[it].asString })
    }

    @Test
    fun aDistributorsAssetIsReportedScrapped() {
        val parent = assets()
        val agents = page<VisitAssetAgentListFragment>(parent)
        act(agents.requireView(), R.id.processStateSpinner, 0, 2) // 报废
        // On the distributor page, the scrap action asks for confirmation in a dialog tagged
        // `asset`.
        confirm(parent, "asset")
        assertTrue(AppTest.idleUntil { StubServer.shared().posted("sfa/Delivery_assets/applyCancel").isNotEmpty() })
        assertEquals(901, StubServer.shared().posted("sfa/Delivery_assets/applyCancel").last()["asset_id"].asInt)
        assertTrue(AppTest.idleUntil { Screens.toast() == "ok" }) // the server's answer reaches the list
    }

    @Test
    fun aScannedAssetIsBoundToANearbyShop() {
        val shops = page<VisitAssetShopListFragment>(assets())
        // The add button on the shops page starts the add screen.
        shops.requireView().findViewById<Button>(R.id.bt_sure_add).performClick()
        val screen = open(shops.requireActivity()) as FragmentActivity
        assertTrue(screen is VisitAssetAddActivity)
        // what the asset scan hands the screen
        LiveDataBus.setValue("asset_scan_code_key", AssetInfoBean::class.java, AssetInfoBean(asset_id = 905, asset_code = "FR-0905", asset_name = "Cooler 500L"))
        // Waits until the scanned asset has reached the form before a shop is chosen.
        AppTest.idleUntil { screen.findViewById<TextView>(R.id.tv_as_number).text.toString() == "FR-0905" }

        screen.findViewById<View>(R.id.tv_onclick_view).performClick()
        // The first nearby shop, which appears as `sid` 741 in the post.
        chooseShop(screen, 0)
        screen.findViewById<EditText>(R.id.tv_as_deposit).setText("80")
        assertFalse(screen.findViewById<View>(R.id.bt_sure).isEnabled) // the deposit's photo is still missing
        takePhoto(screen.findViewById(R.id.iv_phone_info))
        submit(screen)
        val sent = StubServer.shared().posted("sfa/assets/bindShop").last()
        // `asset_id` comes from the scanned bean, `sid` from the dialog row, and `lat` from the
        // saved location.
        assertEquals(listOf("905", "741", "80.0", "31.23"), listOf("asset_id", "sid", "amount", "lat").map { sent[it].asString })
    }

    @Test
    fun theDistributorsAssetsListAndOpenAPlacementsRecord() {
        val agents = page<VisitAssetAgentListFragment>(assets())
        // The distributors' assets, in served order.
        val rows = rows(agents.requireView(), R.id.RV_list_view)
        assertEquals(listOf("Cooler 300L", "Display shelf"), rows.data.map { (it as AssetInfoBean).asset_name })
        // A child click at position 1, made with a view carrying the action id so the listener
        // takes the action branch. It starts the placement record of the second asset.
        rows.getOnItemChildClickListener()!!.onItemChildClick(rows, View(app).apply { id = R.id.item_asset_agent_manager_action }, 1)
        val record = open(agents.requireActivity())
        assertTrue(record is VisitAssetAgentManagerRecordActivity)
        val placements = rows(record.window.decorView, R.id.RV_list_view)
        assertEquals(listOf("Eastside Distribution", "River Supply"), placements.data.map { (it as AssetInfoBean).shop_name })
        // The placement record is requested with the second asset's id, 902.
        assertEquals(902, StubServer.shared().posted("sfa/Delivery_assets/getAssetShopLog").last()["asset_id"].asInt)
    }

    @Test
    fun aDistributorsAssetIsMovedToAnotherDistributor() {
        val agents = page<VisitAssetAgentListFragment>(assets())
        act(agents.requireView(), R.id.processStateSpinner, 0, 0) // 转移
        val screen = open(agents.requireActivity()) as FragmentActivity
        assertTrue(screen is VisitAssetAgentTransferActivity)

        screen.findViewById<TextView>(R.id.tv_as_shop).performClick()
        // The first distributor in the dialog is sent as `b_uid` 351.
        chooseShop(screen, 0)
        takePhoto(screen.findViewById(R.id.iv_phone_info))
        screen.findViewById<EditText>(R.id.tv_as_deposit).setText("300")
        submit(screen)
        val sent = StubServer.shared().posted("sfa/Delivery_assets/applyTransfer").last()
        // The distributor forms send the chosen party as `b_uid`, where the shop forms send `sid`.
        assertEquals(listOf("901", "351", "300.0"), listOf("asset_id", "b_uid", "amount").map { sent[it].asString })
    }

    @Test
    fun aScannedAssetIsPlacedWithADistributor() {
        val agents = page<VisitAssetAgentListFragment>(assets())
        agents.requireView().findViewById<Button>(R.id.bt_sure_add).performClick()
        val screen = open(agents.requireActivity()) as FragmentActivity
        assertTrue(screen is VisitAssetAgentAddActivity)
        // what the asset scan hands the screen
        LiveDataBus.setValue("asset_agent_scan_code_key", AssetInfoBean::class.java, AssetInfoBean(asset_id = 906, asset_code = "SH-0906", asset_name = "Display shelf"))
        AppTest.idleUntil { screen.findViewById<TextView>(R.id.tv_as_number).text.toString() == "SH-0906" }

        screen.findViewById<View>(R.id.tv_onclick_view).performClick()
        // Row 1 of the distributor dialog, sent as `b_uid` 352.
        chooseShop(screen, 1)
        screen.findViewById<EditText>(R.id.tv_as_deposit).setText("60")
        takePhoto(screen.findViewById(R.id.iv_phone_info))
        submit(screen)
        val sent = StubServer.shared().posted("sfa/Delivery_assets/bindShop").last()
        // Each value comes from its own source: the id from the scanned bean, the distributor from
        // the dialog and the amount from the typed deposit.
        assertEquals(listOf("906", "352", "60.0"), listOf("asset_id", "b_uid", "amount").map { sent[it].asString })
    }

    /** An asset applied for, as the asset lists hand it on. */
    private val applied = AssetInfoBean(asset_id = 901, asset_code = "FR-0901", asset_name = "Cooler 300L", y_name = "Zhao Agent",
        shop_name = "Maple Grocery", sid = 731, b_uid = 351, binding_time = "2026-11-02", amount = "1", status = 1, check_status = 2, is_apply = 1)

    /** The detail screen that [start] opens from a blank caller (no code of the app calls these start functions). */
    private fun detail(start: (Activity) -> Unit): FragmentActivity {
        // A plain caller on which `start` records the detail screen's intent, which `open` then
        // builds.
        val caller = Robolectric.buildActivity(Activity::class.java).setup().get()
        start(caller)
        return open(caller) as FragmentActivity
    }

    /** Picks [action] in a detail screen's action spinner. */
    private fun pick(screen: Activity, action: Int) {
        // The detail screens share one action spinner id; `action` is the position of the entry in
        // its list.
        screen.findViewById<NiceSpinner>(R.id.spinner).showDropDown()
        assertTrue(ShadowListPopupWindow.getLatestListPopupWindow().performItemClick(action))
    }

    @Test
    fun theOlderAssetListShowsTheServedAssets() {
        // marked deprecated and opened by nothing: opened directly, as a launcher would
        val screen = Robolectric.buildActivity(VisitAssetManagerListActivity::class.java).setup().get()
        // The list served by `sfa/assets/getList`, which it requests starting from page 1.
        val assets = rows(screen.window.decorView, R.id.RV_list_view)
        assertEquals(listOf("Cooler 300L", "Display shelf"), assets.data.map { (it as AssetInfoBean).asset_name })
        val list = screen.findViewById<RecyclerView>(R.id.RV_list_view)
        assertTrue(AppTest.idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        // The first row's code field shows the first asset's code.
        assertEquals("FR-0901", list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.ttv_asset_code).text.toString())
        assertEquals(1, StubServer.shared().posted("sfa/assets/getList").last()["next"].asInt)
    }

    @Test
    fun aReusedAssetRowDropsThePictureOfItsLastAsset() {
        val screen = Robolectric.buildActivity(VisitAssetManagerListActivity::class.java).setup().get()
        // The cast holds because this screen's list is backed by `VisitAssetManagerListAdapter`.
        val assets = rows(screen.window.decorView, R.id.RV_list_view) as VisitAssetManagerListAdapter
        val list = screen.findViewById<RecyclerView>(R.id.RV_list_view)
        assertTrue(AppTest.idleUntil { list.findViewHolderForAdapterPosition(0) != null })
        val row = list.findViewHolderForAdapterPosition(0) as BaseViewHolder
        val image = row.getView<ImageView>(R.id.avi_image_view)
        image.setImageBitmap(Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888)) // the picture the row's last asset showed
        assets.onBindViewHolder(row, 1) // the row reused for the second asset, which has no picture
        // After rebinding, the image must no longer show the earlier asset's bitmap. Any other
        // drawable, or none, passes.
        assertFalse(image.drawable is BitmapDrawable)
    }

    @Test
    fun aShopAssetsDetailIsSetIdleAndClosedWithTheIdleScreen() {
        val screen = detail { VisitAssetManagerActivity.start(it, applied) }
        // The shop label joins the asset's `shop_name` and `sid` inside full-width brackets.
        assertEquals("Maple Grocery（731）", screen.findViewById<TextView>(R.id.tv_as_shop).text.toString())
        pick(screen, 2) // 闲置
        val idle = open(screen)
        assertTrue(idle is VisitAssetIdleActivity)
        idle.findViewById<View>(R.id.CLAgneSpinner).performClick()
        val ways = shadowOf(app).latestPopupWindow.contentView.findViewById<RecyclerView>(R.id.rvPopWindow).adapter as BaseQuickAdapter<*, *>
        ways.getOnItemChildClickListener()!!.onItemChildClick(ways, View(idle).apply { id = R.id.tv_as_asset_type }, 1)
        // The idle form is submitted with way position 1, as in the shop list's idle test.
        submit(idle)
        assertEquals(901, StubServer.shared().posted("sfa/assets/applyIdle").last()["asset_id"].asInt)
        assertTrue(AppTest.idleUntil { screen.isFinishing }) // opened from the detail (form type 1), the idle screen closes it too
    }

    @Test
    fun aShopAssetsDetailReportsItScrapped() {
        val screen = detail { VisitAssetManagerActivity.start(it, applied) }
        pick(screen, 3) // 报废
        confirm(screen, "asset")
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        val sent = StubServer.shared().posted("sfa/assets/applyCancel").last()
        // The scrap post from the detail screen carries the saved location as well.
        assertEquals(listOf("901", "31.23", "121.47"), listOf("asset_id", "lat", "lng").map { sent[it].asString })
    }

    @Test
    fun aDistributorAssetsDetailIsMovedAndClosedWithTheTransferScreen() {
        val screen = detail { VisitAssetAgentManagerActivity.start(it, applied) }
        // The distributor detail shows the asset's `y_name` in the person field.
        assertEquals("Zhao Agent", screen.findViewById<TextView>(R.id.tv_as_man).text.toString())
        pick(screen, 0) // the transfer
        val transfer = open(screen) as FragmentActivity
        assertTrue(transfer is VisitAssetAgentTransferActivity)
        transfer.findViewById<TextView>(R.id.tv_as_shop).performClick()
        chooseShop(transfer, 0)
        takePhoto(transfer.findViewById(R.id.iv_phone_info))
        transfer.findViewById<EditText>(R.id.tv_as_deposit).setText("200")
        submit(transfer)
        // Only the asset and the deposit are checked here; the chosen distributor is not.
        assertEquals(listOf("901", "200.0"), StubServer.shared().posted("sfa/Delivery_assets/applyTransfer").last().let { sent ->
            listOf("asset_id", "amount").map { sent[it].asString } })
        assertTrue(AppTest.idleUntil { screen.isFinishing }) // opened from the detail (form type 1), the transfer closes it too
    }

    @Test
    fun aDistributorAssetsDetailCancelsItsApplication() {
        val screen = detail { VisitAssetAgentManagerActivity.start(it, applied) }
        pick(screen, 2) // the application cancelled
        confirm(screen, "asset")
        assertTrue(AppTest.idleUntil { screen.isFinishing })
        // On the distributor detail, action position 2 posts to the distributor `applyUnbind`
        // endpoint.
        assertEquals(901, StubServer.shared().posted("sfa/Delivery_assets/applyUnbind").last()["asset_id"].asInt)
    }
}
