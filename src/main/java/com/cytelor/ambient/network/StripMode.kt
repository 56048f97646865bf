/*
 * Defines the two strip modes, each paired with a fixed integer id.
 */
package com.cytelor.ambient.network

enum class StripMode(val id: Int) {
    AMBIENT(0),
    AUDIO_REACTIVE(1);

    companion object
}
