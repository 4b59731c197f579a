package app.visit2

import com.valtaza.agent.activity.kpi.mileMex.SnakeModel
import com.valtaza.agent.api.datamodule.VisitItem

/**
 * One photographed item of a visit as the screens show it: its ProjectType ordinal, its title,
 * its photos and the rows of its SKU table (header rows included).
 */
data class DisplayItem(
    val item: Int,
    val title: String,
    val visitItems: List<VisitItem>?,
    val snakeGroups: List<List<SnakeModel>>,
)
