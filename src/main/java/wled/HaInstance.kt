package wled

/**
 * A Home Assistant instance: base URL, name and version.
 */
data class HaInstance(
    val url: String,
    val name: String,
    val version: String,
)
