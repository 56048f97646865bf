package wled

import org.json.JSONArray
import org.json.JSONObject

// Body writer for a segment colour change: one colour as [r, g, b, w], each clamped to 0-255.
internal class SegmentColorBody(
    private val red: Int,
    private val green: Int,
    private val blue: Int,
    private val white: Int
) : (Any) -> Unit {
    /**
     * Writes "col" as [[r, g, b, w]], replacing any earlier value. For example, red 300 and white
     * -5 become 255 and 0.
     */
    override fun invoke(p1: Any) {
        val payload = p1 as JSONObject
        payload.put("col", JSONArray().apply {
            put(JSONArray().apply {
                put(red.coerceIn(0, 255)); put(green.coerceIn(0, 255)); put(blue.coerceIn(0, 255)); put(white.coerceIn(0, 255))
            })
        })
    }
}
