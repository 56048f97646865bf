package com.cytelor.ambient.data

/** 数据流向方向 - 定义LED数据沿数据链正方向传播的方向 */
enum class StripDirection(val id: Int) {
    CW(0),  // 顺时针 (Clockwise)
    CCW(1); // 逆时针 (Counter-Clockwise)

    companion object {
        /**
         * Any id other than 0 or 1 falls back to CW.
         */
        fun fromId(id: Int) = entries.find { it.id == id } ?: CW
    }
}
