package wled

/** Yeelight 设备信息。 */
data class YeelightInfo(
    val ip: String,
    val port: Int,
    val name: String,
    val model: String,
    val supportColor: Boolean,
    val supportCt: Boolean
)
