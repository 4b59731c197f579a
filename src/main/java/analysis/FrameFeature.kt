package analysis

/** Measures of one analyzed camera frame: its dHash, when it came, and its gray-level figures. */
data class FrameFeature(
    val hash: Long,
    val timeMs: Long,
    val textureVariance: Double,
    val sharpness: Double,
    val brightness: Double
)
