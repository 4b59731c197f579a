package overseer2

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import tab.HomeTabItem

class OverseerFeaturesStateTest {

    @Test
    fun theTableOpenedAndLoadedIsTheSelectedTab() {
        val tabs = listOf(HomeTabItem("lead", 0), HomeTabItem("unboxing", 1, true), HomeTabItem("redemption", 2))
        assertEquals(1, OverseerFeaturesState(tables = tabs).firstPendingTableNo)
        // with no tab selected there is no table to open or load
        assertNull(OverseerFeaturesState(tables = tabs.map { it.copy(selected = false) }).firstPendingTableNo)
    }
}
