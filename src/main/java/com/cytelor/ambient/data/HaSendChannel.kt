/*
 * Maps a stored numeric id to a send channel, with DIRECT for unknown ids.
 */
package com.cytelor.ambient.data

enum class HaSendChannel(val id: Int) {
    DIRECT(0),
    VIA_HA(1);

    companion object {
        fun fromId(id: Int) = entries.find { it.id == id } ?: DIRECT
    }
}
