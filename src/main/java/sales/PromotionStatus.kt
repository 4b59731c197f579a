/*
 * Four states, including UNKNOWN, that a Promotional record's status can hold.
 */
package sales

/**
 * 全局促销活动状态
 */
enum class PromotionStatus {
    COMPLETED, ACTIVE, INACTIVE, UNKNOWN
}
