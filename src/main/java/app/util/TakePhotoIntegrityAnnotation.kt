/*
 * Carries one photo's integrity analysis results, and isSuspicious folds them into a single
 * verdict. Most sub-checks require enoughSamples, while the isSame and isSmooth values count only
 * when they equal 1.
 */
package app.util

data class TakePhotoIntegrityAnnotation(
    val fileMd5Hex: String,
    val lastFramePerceptualHashHex: String?,
    val staticFrameSuspect: Boolean,
    val lowTextureVarianceSuspect: Boolean,
    val cheatSuspected: Boolean,
    val isSame: Int? = null,
    val isSmooth: Int? = null,
    val riskScore: Int = 0,
    val frameSampleCount: Int = 0,
    val analysisDurationMs: Long = 0L,
    val avgHashDistance: Double = 0.0,
    val textureVariance: Double = 0.0,
    val sharpnessScore: Double = 0.0,
    val brightnessMean: Double = 0.0,
    val reasonCodes: List<String> = emptyList(),
    val annotatedAtMs: Long = System.currentTimeMillis()
) {
    /**
     * 收口后的疑似结果：
     * - 优先以异常拦截命中为准
     * - 辅以 riskScore 综合兜底
     */
    fun isSuspicious(): Boolean {
        // Both minimums must hold, so 6 frames over 800 ms does not count as enough samples.
        val enoughSamples = frameSampleCount >= 5 && analysisDurationMs >= 900L

        val staticPattern = staticFrameSuspect && enoughSamples
        // The ranges are inclusive and reject negatives, so a variance of -1 or 8.01 does not
        // count as flat.
        val flatTexture = lowTextureVarianceSuspect && textureVariance in 0.0..8.0
        val lowSharpness = sharpnessScore in 0.0..20.0
        val darkFrame = enoughSamples && brightnessMean in 0.0..15.0 && flatTexture && lowSharpness
        val stableFrames = enoughSamples && avgHashDistance <= 0.5
        val compatSameAndSmooth = (isSame == 1) && (isSmooth == 1)
        // The last two alternatives fire without enoughSamples; isSame = 1 with isSmooth = 1 hits
        // even with zero frames.
        val compatStatic = 
            (isSame == 1 && flatTexture && enoughSamples) ||
            (isSmooth == 1 && staticPattern) ||
            (staticFrameSuspect && lowTextureVarianceSuspect) ||
            (compatSameAndSmooth)

        val exceptionHit = darkFrame || compatStatic || (staticPattern && lowSharpness) || (stableFrames && (flatTexture || lowSharpness))
        // Score fallback: riskScore 60 hits only when cheatSuspected is true and samples suffice,
        // while 70 hits without the flag.
        val riskHit = (enoughSamples && riskScore >= 70) || (cheatSuspected && riskScore >= 50 && enoughSamples)
        return exceptionHit || riskHit
    }

    companion object
}
