package wled

data class HueLight(
    val lightId: String,
    val name: String,
    val modelId: String,
    val type: String,
    val on: Boolean,
    val brightness: Int
) {
    /** The bridge's light id, as the light list shows it. */
    val id: String get() = lightId

    /**
     * Brightness is printed as "bri", the field name used in the Hue state body.
     */
    override fun toString(): String = "HueLight(id=$lightId, name=$name, modelId=$modelId, type=$type, on=$on, bri=$brightness)"
}
