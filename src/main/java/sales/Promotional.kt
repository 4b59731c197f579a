package sales

/**
 * 促销全局活动数据
 */
data class Promotional(
    var name: String,
    var timeFormat: String,
    var percentage: Float,
    var status: PromotionStatus
)
