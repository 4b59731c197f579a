/*
 * One display row per brand, holding a headline value plus grids of label/value cells.
 */
package app.reward.verify

data class RewardItem(
	val icon: String,
	val title: String,
	val value: String,
	val list: List<List<RewardTotal>>? = null,
	val chunkedCount: Int = 2,
	val type: Int = -1,
	val typeName: String = ""
)
