package app.invite.store

import com.valtaza.agent.api.data.SpecialStore
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/** The rules the store-review screens rest on: selection, the request they send, the status tabs. */
@RunWith(RobolectricTestRunner::class)
class StoreReviewStateTest {

    private val stores = listOf(SpecialStore(id = 501), SpecialStore(id = 502, checked = true), SpecialStore(id = 503))

    @Test
    fun selectAllFollowsTheCheckedStores() {
        val some = InviteStoreReviewState(list = stores)
        assertEquals(1, some.checkAllText.checkedCount)
        assertFalse(some.checkAllText.checked)
        assertTrue(some.checkAllText.isEnable)
        val all = some.copy(list = stores.map { it.copy(checked = true) })
        assertTrue(all.checkAllText.checked)
        // An empty list is neither all selected nor actionable.
        val empty = InviteStoreReviewState()
        assertTrue(empty.empty)
        assertFalse(empty.checkAllText.checked)
        assertFalse(empty.checkAllText.isEnable)
    }

    @Test
    fun searchTextAndPageGoIntoTheRequest() {
        assertNull(InviteStoreReviewState().listBody.keyword)
        val body = InviteStoreReviewState(searchText = "和平", next = 3).listBody
        assertEquals("和平", body.keyword)
        assertEquals(3, body.next)
        assertEquals(20, body.limit)
    }

    @Test
    fun tabsSendTheirReviewStatus() {
        // Tabs: all, reviewing, passed, refused; passed is status 3 and refused 2.
        assertEquals(listOf(0, 1, 3, 2, null), (0..4).map { InvitingStoresReviewState(tableIndex = it).requestBody.check_status })
        assertEquals("3", InvitingStoresReviewState(totalCount = 3).tabs[1].subString)
        assertNull(InvitingStoresReviewState().tabs[1].subString)
    }
}
