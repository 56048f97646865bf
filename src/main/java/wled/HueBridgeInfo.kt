package wled

/** Hue 桥接器信息。 */
data class HueBridgeInfo(val ip: String, val name: String)
