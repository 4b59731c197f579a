/*
 * Parcelable record of one visit image, with its address, creation time and two qualification
 * states, status and redStatus. Its methods treat a null state as UNKNOWN and combine the pair
 * into a resource string, a known/unknown check or one folded state.
 */
package com.valtaza.agent.api.datamodule

import android.os.Parcelable

import com.blankj.utilcode.util.StringUtils
import com.valtaza.agent.R

import kotlinx.parcelize.Parcelize

@Parcelize
data class VisitItem(
    val id: Int?=null,
    val img_url: String="",
    val thumb_url: String="",
    val address: String?="",
    val create_time: String?="",
    val defData: Boolean=false,
    val previewNotSupported: Boolean=false,
    val status: QualifiedState? = QualifiedState.UNKNOWN,
    val redStatus: QualifiedState? = QualifiedState.UNKNOWN,
    val aiCause: String?= null,
    val redAiCause: String?= null,
    val delEnable: Boolean= false,
    val assetID: Int = -1,
    val visit_id: Int?= null,
    val alias: String?= null,
    val auditID: Int?= null,
): Parcelable{
    // Describes the combination of both states; empty when neither is known
    fun statusByDes(): String {
        var s = ""
        // Null counts as UNKNOWN, so a null state and an UNKNOWN state give the same result.
        val stFold = status ?: QualifiedState.UNKNOWN
        val rdStatus = redStatus ?: QualifiedState.UNKNOWN
        if (stFold == QualifiedState.UNKNOWN && rdStatus == QualifiedState.UNKNOWN) return ""
        // Any status other than PASS takes the unPass branch, including UNKNOWN when redStatus is
        // known; for example, status UNKNOWN with redStatus PASS yields
        // details_status_unPass_green.
        if (stFold == QualifiedState.PASS){
            s = if (rdStatus == QualifiedState.PASS){
                StringUtils.getString(R.string.details_status_pass_green)
            }else{
                // A redStatus of NG or UNKNOWN both select the red string.
                StringUtils.getString(R.string.details_status_pass_red)
            }
        }else{
            s = if (rdStatus == QualifiedState.PASS){
                StringUtils.getString(R.string.details_status_unPass_green)
            }else{
                StringUtils.getString(R.string.details_status_unPass_red)
            }
        }
        return  s
    }

    /**
     * True when at least one state is known, with null counted as UNKNOWN; this is the same test
     * that guards statusByDes and foldQualifiedState.
     */
    fun isAnyNotUnknown():Boolean =
        !(status?:QualifiedState.UNKNOWN == QualifiedState.UNKNOWN && redStatus ?:QualifiedState.UNKNOWN== QualifiedState.UNKNOWN)

    // PASS if either state passed, NG if any is known but none passed, otherwise UNKNOWN
    fun foldQualifiedState():QualifiedState{
        val stFold = status ?: QualifiedState.UNKNOWN
        val rdStatus = redStatus ?: QualifiedState.UNKNOWN
        return if (stFold != QualifiedState.UNKNOWN || rdStatus != QualifiedState.UNKNOWN) {
            // For example, status NG with redStatus PASS gives PASS, while NG with UNKNOWN gives
            // NG.
            if (stFold == QualifiedState.PASS || rdStatus == QualifiedState.PASS){
                QualifiedState.PASS
            }else{
                QualifiedState.NG
            }
        }else{
            QualifiedState.UNKNOWN
        }
    }
}
