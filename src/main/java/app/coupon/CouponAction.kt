/*
 * Defines the closed set of coupon screen events, each carrying the input row, typed text, result,
 * delay or refresh options its handler needs.
 */
package app.coupon

import android.os.Bundle

sealed class CouponAction {
    data class Plus(val data: InputData) : CouponAction()
    data class Reduce(val data: InputData) : CouponAction()
    data class ManualInput(val data: InputData, val textNumber: String) : CouponAction()
    object Dismiss : CouponAction()
    data class HideLoadingDialog(val delay: Long = 100L) : CouponAction()
    object Back : CouponAction()
    data class ShowRedemptionDialog(val result: CouponResult) : CouponAction()
    data class Refresh(val showLoading: Boolean, val bundle: Bundle? = null) : CouponAction()
}
