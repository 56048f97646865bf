/*
 * Holds a WLED effect id and its English name; displayName is looked up again on every read.
 */
package com.cytelor.ambient.data

/** WLED 动画效果。 */
data class WledEffect(val id: Int, val english: String) {
    val displayName: String get() = WledEffectZh.displayName(english, id)
}
