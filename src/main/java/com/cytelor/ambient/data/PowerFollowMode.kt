/*
 * Each mode sets two flags that say whether the capture session follows power-on and power-off,
 * and fromKey reads a stored mode name.
 */
package com.cytelor.ambient.data

/**
 * "电源跟随" 配置：采集会话是否在开/关灯时同步启停。
 */
enum class PowerFollowMode {
    /** 双向跟随：开灯启动、关灯停止（默认）。 */
    BOTH,
    /** 仅开灯触发。 */
    POWER_ON_ONLY,
    /** 仅关灯触发。 */
    POWER_OFF_ONLY,
    /** 电源不影响采集会话。 */
    NONE;

    val followsPowerOn: Boolean get() = this == BOTH || this == POWER_ON_ONLY
    val followsPowerOff: Boolean get() = this == BOTH || this == POWER_OFF_ONLY

    companion object {
        /**
         * Matches the exact enum name, case included; a null, unknown or differently cased key
         * falls back to BOTH.
         */
        fun fromKey(key: String?): PowerFollowMode =
            entries.firstOrNull { it.name == key } ?: BOTH
    }
}
