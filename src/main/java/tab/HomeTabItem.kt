package tab

/**
 * One tab of a home data table (lead, unboxing, redemption data): its title, the id the table is
 * loaded by, and whether it is the selected one.
 */
data class HomeTabItem(
    val title: String,
    val id: Int,
    val selected: Boolean = false,
)
