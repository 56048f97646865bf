package com.cytelor.ambient.network

/**
 * Because name follows the defaulted port, leaving out port needs a named name argument.
 */
data class WledDevice(
    val host: String,
    /** Defaults to WLED's realtime UDP port. */
    val port: Int = 21324,
    val name: String
)
