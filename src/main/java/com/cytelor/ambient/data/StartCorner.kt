package com.cytelor.ambient.data

/** LED数据起始角落 - 定义WLED数据链的起始角 */
enum class StartCorner(val id: Int) {
    BOTTOM_LEFT(0),   // 左下角
    BOTTOM_RIGHT(1),  // 右下角
    TOP_LEFT(2),      // 左上角
    TOP_RIGHT(3);     // 右上角

    companion object {
        /**
         * Matches on id, not ordinal. Any id outside 0–3 falls back to BOTTOM_LEFT.
         */
        fun fromId(id: Int) = entries.find { it.id == id } ?: BOTTOM_LEFT
    }
}
