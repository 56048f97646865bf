/*
 * Models each palette preview swatch: a fixed RGB color at a position, a random color, or a
 * segment color index.
 */
package com.cytelor.ambient.data

/** 色带预览色块：纯色 / 随机 / 段颜色索引。 */
sealed class PalettePreviewStop {
    data class Rgb(val pos: Int, val r: Int, val g: Int, val b: Int) : PalettePreviewStop()
    data object Random : PalettePreviewStop()
    data class SegColor(val index: Int) : PalettePreviewStop()
}
