package analysis

/**
 * What TakePhotoActivity's frame analyzer concludes from its window of recent frames: the
 * suspicion flags, the 0..100 risk score with its reason codes, and the latest frame's measures.
 */
data class AnalysisResult(
    val staticFrame: Boolean = false,
    val lowTexture: Boolean = false,
    val lowSharpness: Boolean = false,
    val riskScore: Int = 0,
    val frameCount: Int = 0,
    val analysisDurationMs: Long = 0L,
    val avgHashDistance: Double = 0.0,
    val textureVariance: Double = 0.0,
    val sharpness: Double = 0.0,
    val brightness: Double = 0.0,
    val reasons: List<String> = emptyList()
)
