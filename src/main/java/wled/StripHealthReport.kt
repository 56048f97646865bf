package wled

// Health check result for one LED strip.
data class StripHealthReport(
    val stripName: String,
    val host: String,
    val ok: Boolean,
    val wledOn: Boolean,
    val segmentFx: Int,
    val realtimeOverride: Int,
    val liveEnabled: Boolean,
    val liveTimeout: Int,
    val rgbwm: Int,
    val cctEnabled: Boolean,
    val ledLen: Int,
    val lastFrameAgeMs: Long,
    val issues: List<String>
)
