/*
 * Holds an optional count and note describing a redemption outcome.
 */
package app.coupon

data class CouponResult(
        val num: Int? = null,
        val note: String? = null
)
