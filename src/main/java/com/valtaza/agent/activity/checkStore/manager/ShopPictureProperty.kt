/*
 * Reads the shop picture value out of a ReviewDetailsState.
 */
package com.valtaza.agent.activity.checkStore.manager

import app.checkstore.ReviewDetailsState

class ShopPictureProperty {
    companion object {
        fun get(state: ReviewDetailsState): String = state.shopPicture
    }
}
