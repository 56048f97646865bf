/*
 * Holds a palette's id, name and preview stops, and computes its display labels on each read by
 * passing the name to WledPaletteZh lookups.
 */
package com.cytelor.ambient.data

data class WledPalette(
    val id: Int,
    val name: String,
    val preview: List<PalettePreviewStop> = emptyList(),
) {
    /** 中文名 · 第二行名称；两者相同时只显示第二行名称 */
    val displayName: String get() {
        val zh = WledPaletteZh.chinese(name)
        val jp = WledPaletteZh.displaySecondary(name)
        return if (zh == jp) jp else "$zh · $jp"
    }
    val primaryLine: String get() = WledPaletteZh.displayPrimary(name)
    val secondaryLine: String get() = WledPaletteZh.displaySecondary(name)
}
