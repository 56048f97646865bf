package com.cytelor.ambient.data

/** LED灯带在电视周围的位置 */
enum class StripPosition(val id: Int) {
    TV_BACK(0),   // 电视背面
    TOP(1),       // 上方
    BOTTOM(2),    // 下方
    LEFT(3),      // 左侧
    RIGHT(4),     // 右侧
    FULL_AVERAGE(5); // 全屏平均色

    companion object {
        /**
         * Ids outside 0–5 fall back to TV_BACK instead of failing.
         */
        fun fromId(id: Int) = entries.find { it.id == id } ?: TV_BACK
    }
}
