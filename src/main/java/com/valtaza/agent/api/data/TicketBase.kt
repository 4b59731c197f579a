package com.valtaza.agent.api.data

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

/** ********************************************************************************************
 *
 * 描述：票单基类
 *
 */
@Parcelize
open class TicketBase (
        open var type: Int,
): Parcelable
