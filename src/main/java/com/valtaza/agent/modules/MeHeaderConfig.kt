/*
 * Describes how a header is drawn: a required background, optional icon and badge drawables, and a
 * text resource.
 */
package com.valtaza.agent.modules

import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.valtaza.agent.R

/**
 * Each optional drawable defaults to -1 rather than a resource id; text defaults to a real string
 * resource.
 */
data class MeHeaderConfig(
    @DrawableRes
    var background: Int,
    @DrawableRes
    var customerService: Int = -1,
    @DrawableRes
    var qrCode: Int = -1,
    @DrawableRes
    var scantIt: Int = -1,
    @StringRes
    var text: Int = R.string.in_round_of_bind_carrier,
    @DrawableRes
    var mCertifiedRes: Int = -1,
    @DrawableRes
    var mBandRes: Int = -1,
    @DrawableRes
    var mBandIconRes: Int = -1
)
