/*
 * Carries a password-set flag and turns it into a display label and colour when constructed.
 */
package com.valtaza.agent.modules

import android.os.Parcelable
import com.blankj.utilcode.util.ColorUtils
import com.blankj.utilcode.util.StringUtils
import com.valtaza.network.R
import com.valtaza.network.R as NetworkR
import kotlinx.parcelize.Parcelize

@Parcelize
data class PasswordSetStatus(
    val status: String = "0", // "0"-表示未设置密码  "1"-表示已设置
    val type: Int = 0
) : Parcelable {
    /**
     * Only exactly "1" counts as set; "0" or any other value falls to the not-set branch.
     */
    val des: String = if (status == "1") {
        StringUtils.getString(R.string.set_up)
    } else {
        StringUtils.getString(R.string.not_set)
    }
    val color = if (status == "1") {
        ColorUtils.getColor(R.color.color_4fc631)
    } else {
        ColorUtils.getColor(NetworkR.color.color_e3001b)
    }
}
