package com.valtaza.agent.activity.kpi.visit

/**
 * The toolbar's back action of the dealer asset screen: closes it without saving.
 */
internal class CloseActivityAction(private val activity: TakePhotoAssetDealerActivity) : () -> Unit {
    override fun invoke() {
        activity.finish()
    }
}
