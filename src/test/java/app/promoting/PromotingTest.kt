package app.promoting

import android.os.Bundle
import app.promoting.ui.PromotingListState
import app.promoting.ui.PromotingShopViewModel
import app.promoting.ui.PromotionViewModel
import app.promoting.ui.SalespersonPromotionViewModel
import app.promoting.ui.SomeonePromotingBySalespersonState
import app.promoting.ui.SomeonePromotingCreateState
import app.promoting.ui.SomeonePromotingListRecordState
import app.promoting.ui.SomeonePromotingRecordState
import app.promoting.ui.SomeonePromotingRecordViewModel
import app.promoting.ui.SomeonePromotingStepListState
import app.promoting.ui.SomeonePromotingViewModel
import app.promoting.ui.SomeonePromotingStepListViewModel
import com.airbnb.mvrx.withState
import com.valtaza.stubserver.StubServer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import testing.AppTest
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale

/** Someone promoting: promotions (list, create), shops by salesperson, records and a shop's steps. */
@RunWith(RobolectricTestRunner::class)
class PromotingTest {

    @Before
    fun setUp() = AppTest.signIn()

    @Test
    fun aCreatedPromotionReachesTheServerAndShowsInTheList() {
        val day = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(Date())
        val form = SomeonePromotingViewModel(SomeonePromotingCreateState())
        form.reloadOptions()
        AppTest.idleUntil { withState(form) { it.promoterOptions.size == 2 } }
        form.selectOption(withState(form) { it.promoterOptions[1] })
        form.search("Companion")
        AppTest.idleUntil { withState(form) { it.companionOptions.size == 2 } }
        form.addOption(withState(form) { it.companionOptions[0] })
        form.setStartDate("$day 09:00:00")
        form.setEndDate("$day 18:00:00")
        assertTrue(AppTest.idleUntil { withState(form) { it.isValid() && it.selectedCompanions.size == 1 } })
        form.submitCreateRequest()
        AppTest.idleUntil { withState(form) { it.created } }
        val sent = StubServer.shared().posted("sfa/people_promo/create").last()
        assertEquals(512, sent["promoter_uid"].asInt)
        assertEquals("611", sent["companion_uids"].asString)

        val list = PromotionViewModel(PromotingListState())
        list.queryByRefreshLayout()
        AppTest.idleUntil { withState(list) { it.records.size >= 3 } }
        val records = withState(list) { it.records }
        assertEquals("$day 09:00:00", records[0].start_time)
        assertEquals(listOf(81, 82), records.drop(1).take(2).map { it.id })
        assertTrue(withState(list) { it.canCreate })
    }

    @Test
    fun aSalespersonSeesNearbyShopsRecordsAndARecordsDays() {
        val shops = PromotingShopViewModel(SomeonePromotingBySalespersonState())
        shops.updateLocation("31.23", "121.47")
        AppTest.idleUntil { withState(shops) { it.storeList.isNotEmpty() } }
        assertEquals(listOf("Hill Store", "Lake Store"), withState(shops) { it.storeList.map { s -> s.shop_name } })

        val records = SalespersonPromotionViewModel(SomeonePromotingListRecordState())
        records.queryByRefreshLayout()
        AppTest.idleUntil { withState(records) { it.recordList.isNotEmpty() } }
        val first = withState(records) { it.recordList }.map { it.exec_id }
        assertEquals(listOf(841, 842), first)

        // opened from a record as SomeonePromotingListRecordActivity opens it
        val record = SomeonePromotingRecordViewModel(SomeonePromotingRecordState())
        record.onRestoreState(Bundle().apply { putInt("someone_promoting_record_exec_id", 841) })
        // the restored id lands through setState: a query queued at once may read the state before it
        AppTest.idleUntil { withState(record) { it.execId == 841 } }
        record.queryByRefreshLayout()
        AppTest.idleUntil { withState(record) { it.shopStepRecords.isNotEmpty() } }
        assertEquals(listOf("Chen Promoter", "He Companion"), withState(record) { it.shopStepRecords.map { r -> r.name } })
        assertEquals(841, StubServer.shared().posted("sfa/people_promo/getStepList").last()["exec_id"].asInt)
    }

    @Test
    fun aShopsStepsComeWithItsExecution() {
        val steps = SomeonePromotingStepListViewModel(SomeonePromotingStepListState())
        steps.onRestoreState(Bundle().apply {
            putInt("someone_promoting_shop_id", 821)
            putString("someone_promoting_shop_name", "Hill Store")
        })
        AppTest.idleUntil { withState(steps) { it.shopId == 821 } }
        steps.loadSteps()
        AppTest.idleUntil { withState(steps) { it.stepList.isNotEmpty() } }
        withState(steps) { state ->
            assertEquals(listOf(1, 2, 3, 4, 5), state.stepList.map { it.step })
            assertEquals(841, state.execId)
            assertTrue(state.canCancel)
        }
    }
}
