package wled

/** Yeelight 设备信息。 */
data class YeelightInfo(
    val ip: String,
    val port: Int,
    val name: String,
    val model: String,
    val supportColor: Boolean,
    val supportCt: Boolean
) {
    /** The bulb's address, as the strip editor's direct-connection card lists it. */
    val address: String get() = ip
    val hasColor: Boolean get() = supportColor
    val hasColorTemperature: Boolean get() = supportCt
}
