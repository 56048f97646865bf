/*
 * Sends every host, one after another, a WledPowerCommand built from powerOn.
 */
package app.ui2

import wled.LightUtils
import wled.WledPowerCommand

/** 對每個主機送出 "on" 電源指令 */
suspend fun registerHostsCoroutine(hosts: List<String>, powerOn: Boolean) {
    hosts.forEach { LightUtils.controlLight(it, "on", WledPowerCommand(powerOn, 0)) }
}
