package com.valtaza.agent.activity.kpi.visit

// 压缩完成后在主线程分发上传逻辑。
fun VisitReviewDetailsActivity.applyCompressedPath(path: String) {
    // Runs on the main thread, because both callers switch there first.
    uploadPhoto(path)
}
