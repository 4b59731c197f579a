/*
 * Pairs a nullable ticket name with a float value, made Parcelable so it can travel in Android
 * intents.
 */
package com.valtaza.agent.order.bean

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class HuiTicketInfo(val name: String?, val value: Float) : Parcelable
