package com.cytelor.ambient.network

import wled.WledBus

/**
 * Only name through live are required. With the default empty buses, busAt and busForStart return
 * null. With duplicate index or start values, they return the first match.
 */
data class WledInfo(
    val name: String,
    val version: String,
    val ledCount: Int,
    val udpPort: Int,
    val live: Boolean,
    val hasAudioReactive: Boolean = false,
    val ledType: Int = 0,
    val chipLabel: String = "",
    val channelFamily: String = "UNKNOWN",
    val colorOrder: Int = 0,
    val rgbwm: Int = 0,
    val cctEnabled: Boolean = false,
    val buses: List<WledBus> = emptyList(),
) {
    /** Find a bus by its index. */
    fun busAt(index: Int): WledBus? = buses.firstOrNull { it.index == index }

    /** Find a bus by its starting LED offset. */
    fun busForStart(start: Int): WledBus? = buses.firstOrNull { it.start == start }
}
