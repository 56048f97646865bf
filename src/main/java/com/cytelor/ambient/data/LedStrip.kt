/*
 * Describes one configured LED strip as an immutable data class: its network target, device kind,
 * LED layout along four edges, no-signal behaviour and Home Assistant routing. toJson and fromJson
 * round-trip it through org.json, and fromJson fills a default for every key it does not require.
 * matchesPhysicalOutput, physicalOutputKey and findPhysicalPeer decide when two strips address the
 * same physical output, with rules that differ per DeviceType. The LED count used for output comes
 * from the four edge counts when the strip sits behind the TV, otherwise from ledCount.
 */
package com.cytelor.ambient.data

import com.cytelor.ambient.network.StripMode
import org.json.JSONException
import org.json.JSONObject

/** 无信号时默认应用的灯效。 */
const val NO_SIGNAL_DEFAULT_RECIPE = "cozy_warm"

data class LedStrip(
    val id: Long,
    val name: String,
    val wledHost: String,
    val wledPort: Int = 21324,
    val ledCount: Int = 70,
    val position: StripPosition = StripPosition.TV_BACK,
    val enabled: Boolean = true,
    val topCount: Int = 22,
    val bottomCount: Int = 22,
    val leftCount: Int = 13,
    val rightCount: Int = 13,
    val direction: StripDirection = StripDirection.CCW,
    val startCorner: StartCorner = StartCorner.BOTTOM_RIGHT,
    val edgeReversed: Boolean = false,
    val mode: StripMode = StripMode.AMBIENT,
    val wledDeviceName: String = "",
    val deviceType: DeviceType = DeviceType.WLED,
    val hueUsername: String = "",
    val hueLightId: String = "",
    val hueModelId: String = "",
    val yeelightModel: String = "",
    val wledLedType: Int = 0,
    val wledChipLabel: String = "",
    val wledChannelFamily: String = "",
    val wledLedStart: Int = 0,
    /** WLED bus index for this strip's channels; a negative index matches any bus. */
    val wledBusIndex: Int = -1,
    val imageRotation: ImageRotation = ImageRotation.IDENTITY,
    val blackHoldSeconds: Int = 0,
    val noSignalRecipeId: String = "cozy_warm",
    /** No-signal brightness (1–100). */
    val noSignalBrightness: Int = 20,
    /** Per-strip Home Assistant send channel; defaults to [HaSendChannel.DIRECT]. */
    val sendChannel: HaSendChannel = HaSendChannel.DIRECT,
    /** Per-strip Home Assistant light entity id. */
    val haEntityId: String = "",
    /** Per-strip Home Assistant base URL. */
    val haBaseUrl: String = "",
) {
    /** Effective LED count, capped at 2048. */
    val effectiveLedCount: Int
        get() = (if (position == StripPosition.TV_BACK) tvBackTotalCount else ledCount).coerceAtMost(2048)

    /**
     * Sum of the four edge counts, capped at 2048; with the defaults 22+22+13+13 = 70, equal to
     * the default ledCount.
     */
    val tvBackTotalCount: Int get() = (topCount + bottomCount + leftCount + rightCount).coerceAtMost(2048)

    /**
     * Two strips drive the same physical output for the chosen [deviceType]:
     * - WLED: same host + [wledLedStart] + same [wledBusIndex] (a negative index matches any bus).
     * - Hue: same host + username + light id.
     * - Yeelight and others: same host + port.
     */
    fun matchesPhysicalOutput(
        otherHost: String,
        otherPort: Int,
        otherWledLedStart: Int,
        otherWledBusIndex: Int,
        otherDeviceType: DeviceType,
        otherHueUsername: String = "",
        otherHueLightId: String = "",
    ): Boolean {
        // Strips of different device kinds never match, so each branch below only compares fields
        // of a single kind.
        if (deviceType != otherDeviceType) return false
        return when (deviceType) {
            // Hosts are compared after trimming, so a host with surrounding spaces equals its
            // trimmed form. A negative bus index on either side acts as a wildcard: buses -1 and 2
            // match, buses 1 and 2 do not.
            DeviceType.WLED ->
                wledHost.trim() == otherHost.trim() &&
                    wledLedStart == otherWledLedStart &&
                    (wledBusIndex < 0 || otherWledBusIndex < 0 || wledBusIndex == otherWledBusIndex)
            // Hue ignores port, LED start and bus; the trimmed host, username and light id decide.
            DeviceType.HUE ->
                wledHost.trim() == otherHost.trim() &&
                    hueUsername.trim() == otherHueUsername.trim() &&
                    hueLightId.trim() == otherHueLightId.trim()
            // Yeelight, like the fallback branch below, compares only the trimmed host and the
            // port.
            DeviceType.YEELIGHT ->
                wledHost.trim() == otherHost.trim() &&
                    wledPort == otherPort
            else ->
                wledHost.trim() == otherHost.trim() &&
                    wledPort == otherPort
        }
    }

    /** Stable key identifying the physical output. */
    fun physicalOutputKey(): String = when (deviceType) {
        // Host and Hue strings are trimmed as in matchesPhysicalOutput, but the bus index goes in
        // as-is, so bus -1 and bus 2 give different keys even though matchesPhysicalOutput treats
        // them as the same output.
        DeviceType.WLED -> "wled|${wledHost.trim()}|$wledLedStart|$wledBusIndex"
        DeviceType.HUE -> "hue|${wledHost.trim()}|${hueUsername.trim()}|${hueLightId.trim()}"
        // The fallback branch also puts the numeric device type id in the key, so two kinds that
        // share a host and port still get distinct keys.
        DeviceType.YEELIGHT -> "yeelight|${wledHost.trim()}|$wledPort"
        else -> "other|${deviceType.id}|${wledHost.trim()}|$wledPort"
    }

    /**
     * Enum-typed fields are written as their numeric ids, and wledHost and ledCount go under the
     * short keys host and count, which fromJson reads back.
     */
    fun toJson(): JSONObject = JSONObject().apply {
        put("id", id)
        put("name", name)
        put("host", wledHost)
        put("port", wledPort)
        put("count", ledCount)
        put("position", position.id)
        put("enabled", enabled)
        put("topCount", topCount)
        put("bottomCount", bottomCount)
        put("leftCount", leftCount)
        put("rightCount", rightCount)
        put("direction", direction.id)
        put("startCorner", startCorner.id)
        put("edgeReversed", edgeReversed)
        put("mode", mode.id)
        put("wledDeviceName", wledDeviceName)
        put("deviceType", deviceType.id)
        put("hueUsername", hueUsername)
        put("hueLightId", hueLightId)
        put("hueModelId", hueModelId)
        put("yeelightModel", yeelightModel)
        put("wledLedType", wledLedType)
        put("wledChipLabel", wledChipLabel)
        put("wledChannelFamily", wledChannelFamily)
        put("wledLedStart", wledLedStart)
        put("wledBusIndex", wledBusIndex)
        put("imageRotation", imageRotation.id)
        put("blackHoldSeconds", blackHoldSeconds)
        put("noSignalRecipeId", noSignalRecipeId)
        put("noSignalBrightness", noSignalBrightness)
        put("sendChannel", sendChannel.id)
        put("haEntityId", haEntityId)
        put("haBaseUrl", haBaseUrl)
    }

    /**
     * findPhysicalPeer calls matchesPhysicalOutput on each listed strip, so that strip's own
     * device type and Hue fields are compared against the arguments. excludeId defaults to 0, so a
     * strip whose id is 0 is skipped unless another id is passed.
     */
    companion object {
        /**
         * Returns the first strip in [strips] that would stream the same physical
         * output as described by the other params, or null when no such peer
         * exists. Strips whose id equals [excludeId] are skipped.
         */
        fun findPhysicalPeer(
            strips: List<LedStrip>,
            deviceType: DeviceType,
            host: String,
            port: Int,
            wledLedStart: Int,
            wledBusIndex: Int,
            hueUsername: String = "",
            hueLightId: String = "",
            excludeId: Long = 0L,
        ): LedStrip? = strips.firstOrNull { strip ->
            strip.id != excludeId &&
                strip.matchesPhysicalOutput(
                    otherHost = host,
                    otherPort = port,
                    otherWledLedStart = wledLedStart,
                    otherWledBusIndex = wledBusIndex,
                    otherDeviceType = deviceType,
                    otherHueUsername = hueUsername,
                    otherHueLightId = hueLightId,
                )
        }

        /**
         * Only id, name and host are required; getLong and getString throw JSONException when they
         * are absent. Every other key falls back to a default, and enum ids go through lookups, so
         * an unknown mode becomes AMBIENT. wledLedStart is raised to at least 0.
         * noSignalBrightness is clamped to 1–100, so 0 reads as 1 and 150 as 100. A blank
         * noSignalRecipeId becomes cozy_warm.
         */
        @Throws(JSONException::class)
        fun fromJson(json: JSONObject): LedStrip = LedStrip(
            id = json.getLong("id"),
            name = json.getString("name"),
            wledHost = json.getString("host"),
            wledPort = json.optInt("port", 21324),
            ledCount = json.optInt("count", 70),
            position = StripPosition.fromId(json.optInt("position", 0)),
            enabled = json.optBoolean("enabled", true),
            topCount = json.optInt("topCount", 22),
            bottomCount = json.optInt("bottomCount", 22),
            leftCount = json.optInt("leftCount", 13),
            rightCount = json.optInt("rightCount", 13),
            direction = StripDirection.fromId(json.optInt("direction", 1)),
            startCorner = StartCorner.fromId(json.optInt("startCorner", 1)),
            edgeReversed = json.optBoolean("edgeReversed", false),
            mode = StripMode.entries.firstOrNull { it.id == json.optInt("mode", 0) } ?: StripMode.AMBIENT,
            wledDeviceName = json.optString("wledDeviceName", ""),
            deviceType = DeviceType.fromId(json.optInt("deviceType", 0)),
            hueUsername = json.optString("hueUsername", ""),
            hueLightId = json.optString("hueLightId", ""),
            hueModelId = json.optString("hueModelId", ""),
            yeelightModel = json.optString("yeelightModel", ""),
            wledLedType = json.optInt("wledLedType", 0),
            wledChipLabel = json.optString("wledChipLabel", ""),
            wledChannelFamily = json.optString("wledChannelFamily", ""),
            wledLedStart = json.optInt("wledLedStart", 0).coerceAtLeast(0),
            wledBusIndex = json.optInt("wledBusIndex", -1),
            imageRotation = ImageRotation.fromId(json.optInt("imageRotation", 0)),
            blackHoldSeconds = json.optInt("blackHoldSeconds", 0),
            noSignalRecipeId = json.optString("noSignalRecipeId", "cozy_warm")
                .ifBlank { "cozy_warm" },
            noSignalBrightness = json.optInt("noSignalBrightness", 20).coerceIn(1, 100),
            sendChannel = HaSendChannel.fromId(json.optInt("sendChannel", 0)),
            haEntityId = json.optString("haEntityId", ""),
            haBaseUrl = json.optString("haBaseUrl", ""),
        )
    }
}
