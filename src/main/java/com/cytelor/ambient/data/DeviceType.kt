/*
 * Enumerates the strip device kinds by a stable numeric id; fromId maps any unknown id to WLED.
 */
package com.cytelor.ambient.data

enum class DeviceType(val id: Int, val displayName: String) {
    WLED(0, "WLED 灯带"),
    HUE(1, "第三方支持灯带（网关）"),
    YEELIGHT(2, "第三方支持灯带（直连）"),
    SIMULATED(3, "模拟灯带（测试用）");

    companion object {
        fun fromId(id: Int) = entries.find { it.id == id } ?: WLED
    }
}
