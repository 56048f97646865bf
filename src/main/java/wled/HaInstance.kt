package wled

/**
 * A Home Assistant instance: base URL, name and version.
 */
data class HaInstance(
    val baseUrl: String,
    val name: String,
    val version: String,
)
