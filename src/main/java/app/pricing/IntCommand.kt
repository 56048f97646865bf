package app.pricing

import org.json.JSONObject

/**
 * Body writer for one integer field of a WLED state or segment object, picked by [kind]:
 * 1 the colour temperature ("cct"), 2 the brightness ("bri"), 3 the effect speed ("sx"),
 * 4 the palette ("pal"). Values are clamped to 0..255 as WLED reads them.
 */
class IntCommand(private val value: Int, private val kind: Int) : (JSONObject) -> Unit {
    override fun invoke(body: JSONObject) {
        val key = when (kind) {
            1 -> "cct"
            2 -> "bri"
            3 -> "sx"
            else -> "pal"
        }
        body.put(key, value.coerceIn(0, 255))
    }
}
