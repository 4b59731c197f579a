package com.valtaza.agent.activity.kpi.visit

import java.io.File

// Uploads the compressed file, or the original one when compression gave no result
fun VisitSupAgentInfoActivity.saveImageCoroutine(
    compress: File?, originFile: File
) {
    if (compress != null) {
        // Exactly one upload is started per call, by absolute path.
        storeViewModel.uploadSignImage(compress.absolutePath)
    } else {
        storeViewModel.uploadSignImage(originFile.absolutePath)
    }
}
