/*
 * Groups an image item, an optional vivid item, a local path (empty by default), a position and
 * two type values into one Parcelable record.
 */
package com.valtaza.agent.activity.kpi.visit.model

import android.os.Parcelable
import kotlinx.parcelize.Parcelize

@Parcelize
data class UpLoadImgAIResult(
    var localPath: String = "",
    var position: Int,
    var projectType: ProjectType,
    var adapterType: AdapterType,
    var image: UpLoadImgAIItem,
    var vivid: UpLoadImgAIItem?
) : Parcelable
