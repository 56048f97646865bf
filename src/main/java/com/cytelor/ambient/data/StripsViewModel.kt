/*
 * Holds the LED strip list in a StateFlow that mirrors the app preferences, and routes every
 * change through one order of steps: write prefs, publish the list that prefs returns, then send
 * an intent so ScreenCaptureService reloads. After a WLED strip is saved, WledHostAligner moves
 * other segments that share its device name onto the same host. Host rematching, brightness and
 * power calls run on Dispatchers.IO, and their callbacks return on Main. A power call that fails
 * can trigger a one-off host rematch and a retry.
 */
package com.cytelor.ambient.data

import android.content.Intent
import android.util.Log
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.network.StripMode
import com.cytelor.ambient.service.ScreenCaptureService
import devicetype.StripList
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import org.json.JSONObject
import wled.HaClient
import wled.LightUtils
import wled.WledConfigFetcher
import wled.WledDeviceResolver
import wled.WledHostAligner
import wled.WledPowerPort

/**
 * 共享灯带状态 ViewModel。
 *
 * 设计原则：
 * - 单一数据源（Single Source of Truth）：[strips] StateFlow 是灯带列表的唯一来源
 * - 页面跳转不重置：Composable 离开屏幕不影响 StateFlow，回来时自动恢复最新值
 * - 所有修改都通过此 ViewModel 写入 prefs + StateFlow
 */
class StripsViewModel : ViewModel() {

    /**
     * Every read and write below goes to this store; _strips only ever holds a list that came back
     * from it.
     */
    private val prefs = SYMIApp.instance.preferences

    /**
     * Stays private so that only the methods of this class can publish a new list; the UI sees the
     * read-only view below.
     */
    private val _strips = MutableStateFlow<List<LedStrip>>(emptyList())
    val strips: StateFlow<List<LedStrip>> = _strips.asStateFlow()

    /**
     * The flow starts with the stored strips, not with the empty default.
     */
    init {
        loadFromPrefs()
    }

    /**
     * 灯带 upsert 后如果目标是 WLED 且 host 有效，按设备名校准其他段的 host（同设备多段共享 host），
     * 用户手动改了 host 时用旧 host 对齐新 host；校准后写回 prefs。返回校准后的列表。
     */
    private fun alignAfterUpsert(list: List<LedStrip>, strip: LedStrip, oldHost: String?): List<LedStrip> {
        // Returns the list unchanged for non-WLED strips, for an invalid host, or when the host is
        // unchanged and there is no device name to match other segments by.
        if (strip.deviceType != DeviceType.WLED) return list
        val host = WledHostAligner.cleanHost(strip.wledHost)
        val oldHostClean = WledHostAligner.cleanHost(oldHost ?: "")
        if (!WledHostAligner.isValidHost(host)) return list
        val hostChanged = oldHostClean != host
        if (!hostChanged && strip.wledDeviceName.isBlank()) return list
        // When the cleaned old host is empty, the new host also serves as the previous host.
        val aligned = WledHostAligner.alignStrips(
            strips = list,
            newHost = host,
            deviceName = strip.wledDeviceName,
            previousHost = oldHostClean.ifEmpty { host }
        )
        // Compares the lists element by element and saves only when at least one strip actually
        // changed, which avoids a redundant prefs write.
        if (aligned.zip(list).any { (a, b) -> a != b }) {
            prefs.saveStrips(aligned)
            return aligned
        }
        return list
    }

    /**
     * 通知 ScreenCaptureService 重新加载灯带列表
     */
    private fun notifyCaptureServiceReload() {
        // Any exception from startService is swallowed, so a failed notification never undoes or
        // interrupts the prefs update that came before it.
        try {
            val context = SYMIApp.instance
            val intent = Intent(context, ScreenCaptureService::class.java)
            intent.action = "com.cytelor.ambient.action.RELOAD_STRIPS"
            context.startService(intent)
        } catch (_: Exception) {
        }
    }

    /**
     * Passes the strip id and target state as the extras strip_id and power_on, so the service can
     * act on that one segment.
     */
    private fun notifyCaptureServiceStripPower(stripId: Long, on: Boolean) {
        try {
            val context = SYMIApp.instance
            val intent = Intent(context, ScreenCaptureService::class.java)
            intent.action = "com.cytelor.ambient.action.SET_STRIP_POWER"
            intent.putExtra("strip_id", stripId)
            intent.putExtra("power_on", on)
            context.startService(intent)
        } catch (_: Exception) { }
    }

    /**
     * 单条灯带 host 过期时的就地 rematch：按 wledDeviceName（为空时用灯带名）重新解析 host，
     * 把同名设备所有模块一并对齐到新 host，写回 prefs。返回校准后该灯带的最新记录；
     * 解析不到 / host 没变就返回 null。
     */
    private suspend fun rematchOneStripHost(strip: LedStrip): LedStrip? {
        // Returns null when no name is available, when resolving throws, or when the resolved host
        // equals the current one. Returning null there means the caller never retries against the
        // same host.
        val ctx = SYMIApp.instance
        val resolver = WledDeviceResolver(ctx)
        val deviceName = strip.wledDeviceName.ifBlank { strip.name }.trim()
        if (deviceName.isBlank()) return null
        val newHost = try {
            resolver.resolveHost(deviceName)
        } catch (_: Exception) {
            null
        }
        if (newHost == null || newHost == strip.wledHost) return null
        Log.i("StripsViewModel", "power rematch ${strip.name}: ${strip.wledHost} → $newHost")
        val strippedOut = strip.copy(
            wledHost = newHost,
            wledDeviceName = strip.wledDeviceName.ifBlank { deviceName }
        )
        // Aligns against a fresh prefs list rather than _strips and only writes prefs. The caller
        // must publish the result to the flow itself, which setStripPower does through
        // updateStrip.
        val strips = prefs.loadStrips()
        val aligned = WledHostAligner.alignStrips(
            strips = strips,
            newHost = newHost,
            deviceName = strippedOut.wledDeviceName.ifBlank { deviceName },
            previousHost = strip.wledHost
        )
        prefs.saveStrips(aligned)
        // Falls back to the local copy when the aligned list no longer holds this id.
        return aligned.firstOrNull { it.id == strip.id } ?: strippedOut
    }

    fun addStrip(
        name: String,
        host: String,
        port: Int,
        count: Int,
        position: StripPosition
    ) {
        // StripList splits the total count into top, bottom and left/right lengths. The simple
        // form then fixes a counter-clockwise direction from the bottom-right corner in ambient
        // mode.
        val segs = StripList.computeSegmentLengths(count, 16.0, 9.0)
        addStripFull(
            name, host, port, count, position,
            segs.top, segs.bottom, segs.left, segs.right,
            StripDirection.CCW, StartCorner.BOTTOM_RIGHT,
            StripMode.AMBIENT
        )
    }

    fun addStripFull(
        name: String,
        host: String,
        port: Int,
        count: Int,
        position: StripPosition,
        topCount: Int,
        bottomCount: Int,
        leftCount: Int,
        rightCount: Int,
        direction: StripDirection,
        startCorner: StartCorner,
        mode: StripMode = StripMode.AMBIENT,
        wledDeviceName: String = "",
        deviceType: DeviceType = DeviceType.WLED,
        hueUsername: String = "",
        hueLightId: String = "",
        hueModelId: String = "",
        yeelightModel: String = "",
        wledLedType: Int = 0,
        wledChipLabel: String = "",
        wledChannelFamily: String = "",
        edgeReversed: Boolean = false,
        wledLedStart: Int = 0,
        wledBusIndex: Int = -1,
        imageRotation: ImageRotation = ImageRotation.IDENTITY,
        sendChannel: HaSendChannel = HaSendChannel.DIRECT,
        haEntityId: String = "",
        haBaseUrl: String = ""
    ): Long {
        // Negative start offsets are clamped, so a wledLedStart of -5 is stored as 0.
        val newStrip = LedStrip(
            id = prefs.generateId(),
            name = name,
            wledHost = host, wledPort = port,
            ledCount = count, position = position,
            topCount = topCount, bottomCount = bottomCount,
            leftCount = leftCount, rightCount = rightCount,
            direction = direction,
            startCorner = startCorner,
            edgeReversed = edgeReversed,
            mode = mode,
            wledDeviceName = wledDeviceName,
            deviceType = deviceType,
            hueUsername = hueUsername,
            hueLightId = hueLightId,
            hueModelId = hueModelId,
            yeelightModel = yeelightModel,
            wledLedType = wledLedType,
            wledChipLabel = wledChipLabel,
            wledChannelFamily = wledChannelFamily,
            wledLedStart = wledLedStart.coerceAtLeast(0),
            wledBusIndex = wledBusIndex,
            imageRotation = imageRotation,
            sendChannel = sendChannel,
            haEntityId = haEntityId,
            haBaseUrl = haBaseUrl
        )
        // upsertStrip returns the whole stored list, which becomes the source for alignment and
        // the flow.
        val upserted = prefs.upsertStrip(newStrip)
        // 按 physicalOutputKey 在 upsert 返回的列表里找落库后的版本
        val finalStrip = upserted.firstOrNull {
            it.physicalOutputKey() == newStrip.physicalOutputKey()
        } ?: newStrip
        // With no previous host known, alignment is keyed on the new host and the device name
        // only.
        val strips = alignAfterUpsert(upserted, finalStrip, null)
        _strips.value = strips
        notifyCaptureServiceReload()
        // Returns the id of the record found in the stored list, which the caller should use
        // rather than assume the generated one.
        return finalStrip.id
    }

    fun deleteStrip(id: Long) {
        // removeStripById returns the remaining list, so the flow never shows the deleted strip.
        _strips.value = prefs.removeStripById(id)
        notifyCaptureServiceReload()
    }

    fun toggleEnabled(id: Long) {
        // Reads prefs rather than the flow so the toggle flips the latest stored value; an unknown
        // id returns silently without notifying the service.
        val strip = prefs.loadStrips().find { it.id == id } ?: return
        _strips.value = prefs.upsertStrip(strip.copy(enabled = !strip.enabled))
        notifyCaptureServiceReload()
    }

    /**
     * 更新指定灯带配置。同时记录 oldHost，upsert 后按设备名匹配其他段并统一到同一 host，
     * 保证用户手动改 host 后所有段同步。
     */
    fun updateStrip(strip: LedStrip) {
        // The old host must be read before the upsert, because afterwards prefs already hold the
        // new host and the change could not be detected.
        val oldHost = prefs.loadStrips().find { it.id == strip.id }?.wledHost
        val aligned = alignAfterUpsert(prefs.upsertStrip(strip), strip, oldHost)
        _strips.value = aligned
        notifyCaptureServiceReload()
    }

    /**
     * 用新 host 更新灯带（同设备的其他灯带一起校准）。
     * 写回 prefs + StateFlow，并通知 capture service。
     */
    fun updateStripHost(strip: LedStrip, newHost: String) {
        // Same ordering as updateStrip; the host is copied in before the upsert so alignment sees
        // the new value.
        val oldHost = prefs.loadStrips().find { it.id == strip.id }?.wledHost
        val updated = strip.copy(wledHost = newHost)
        val aligned = alignAfterUpsert(prefs.upsertStrip(updated), updated, oldHost)
        _strips.value = aligned
        notifyCaptureServiceReload()
    }

    /**
     * 用当前 prefs 重刷 StateFlow。
     */
    fun loadFromPrefs() {
        _strips.value = prefs.loadStrips()
    }

    /**
     * 把 rematch 结果合入当前 prefs：只替换自 [snapshot] 以来未被改动的灯带，其余保持当前值。
     */
    private fun mergeRematched(snapshot: List<LedStrip>, updated: List<LedStrip>): List<LedStrip> {
        // Example: the snapshot holds strips A and B, and the user edits A while matching runs on
        // IO. Then A no longer equals its snapshot and keeps the user's version, while B takes the
        // rematched record. Strips added since the snapshot have no rematched entry and stay as
        // they are.
        val before = snapshot.associateBy { it.id }
        val after = updated.associateBy { it.id }
        return prefs.loadStrips().map { current ->
            val rematched = after[current.id]
            if (rematched != null && before[current.id] == current) rematched else current
        }
    }

    /**
     * 在 IO 线程按设备名重新匹配所有灯带的 host；有变化时写回 prefs 并通知 capture service。
     * @param onDone 可选回调，在主线程返回变更数量
     */
    fun rematchStripHostsIfNeeded(onDone: ((Int) -> Unit)? = null) {
        // The snapshot is taken before matchModules runs, so mergeRematched can later spot edits
        // made in the meantime.
        viewModelScope.launch(Dispatchers.IO) {
            val ctx = SYMIApp.instance
            val resolver = WledDeviceResolver(ctx)
            val snapshot = prefs.loadStrips()
            val (updated, changed) = WledHostAligner.matchModules(snapshot, resolver)
            if (changed > 0) {
                // Merge, save and publish all run on Main so they do not interleave with the other
                // mutators, which are called from the UI thread.
                withContext(Dispatchers.Main) {
                    val merged = mergeRematched(snapshot, updated)
                    prefs.saveStrips(merged)
                    _strips.value = merged
                    notifyCaptureServiceReload()
                    onDone?.invoke(changed)
                }
            } else {
                // Even with no changes the flow is refreshed from prefs, and the callback receives
                // 0.
                withContext(Dispatchers.Main) {
                    _strips.value = prefs.loadStrips()
                    onDone?.invoke(0)
                }
            }
        }
    }

    /**
     * 一键全亮：对所有已启用、host 非空的 WLED 灯带（按 host 去重）逐条发送 `{"bri": bri}`。
     * 回调 [onResult] 在主线程返回"是否有任意灯带设置成功"。
     */
    fun setAllWledBrightness(bri: Int, onResult: (Boolean) -> Unit) {
        // Segments of one device share a host, so distinctBy sends one request per device rather
        // than one per segment.
        val targets = _strips.value
            .filter {
                it.deviceType == DeviceType.WLED && it.enabled && it.wledHost.isNotBlank()
            }
            .distinctBy { it.wledHost }
        // With no targets the callback fires at once on the calling thread, not through Main
        // dispatch.
        if (targets.isEmpty()) {
            onResult(false)
            return
        }
        // Clamps out-of-range input, so 0 becomes 1 and 300 becomes 255; transition 0 applies the
        // change at once.
        val safeBri = bri.coerceIn(1, 255)
        viewModelScope.launch(Dispatchers.IO) {
            var anyOk = false
            for (s in targets) {
                val host = s.wledHost
                if (host.isBlank()) continue
                try {
                    val resp = WledPowerPort.postState(host, "{\"bri\":${safeBri.coerceIn(1, 255)},\"transition\":0}")
                    // A non-2xx status counts as a failure for that host. anyOk turns true once
                    // any single host succeeds.
                    if (resp !in 200..299) {
                        Log.w("WledPowerControl", "setBrightness($host, $safeBri) HTTP $resp")
                        continue
                    }
                } catch (e: Exception) {
                    Log.w("WledPowerControl", "setBrightness($host, $safeBri) failed: ${e.message}")
                    continue
                }
                anyOk = true
            }
            Log.i("StripsViewModel", "setAllWledBrightness bri=$safeBri → ${targets.size} strip(s), anyOk=$anyOk")
            withContext(Dispatchers.Main) { onResult(anyOk) }
        }
    }

    /**
     * 灯带电源开关，在主线程回调结果（true=发送成功）。
     *
     * - **VIA_HA 灯带**：走 HA `light.turn_on/off`。
     * - **WLED**：直接开关；失败时按设备名 rematch 一次 host 再重试。
     * - **其它**设备返回 false。
     */
    fun setStripPower(id: Long, on: Boolean, onResult: (Boolean) -> Unit) {
        val strips = _strips.value
        // An unknown id reports false synchronously, before any coroutine starts.
        val s = strips.find { it.id == id } ?: run {
            onResult(false)
            return
        }
        if (s.sendChannel == HaSendChannel.VIA_HA && s.haEntityId.isNotBlank()) {
            viewModelScope.launch(Dispatchers.IO) {
                val ctx = SYMIApp.instance
                // The token is the second value of the stored credentials, or empty when none are
                // stored.
                val token = LightUtils.loadWledCredentials(ctx)?.second ?: ""
                val ok = if (on) {
                    HaClient(s.haBaseUrl, token).turnOn(s.haEntityId, 255, 220, 170, 100, 0.6)
                } else {
                    val haBaseUrl = s.haBaseUrl
                    val client = HaClient(haBaseUrl, token)
                    val entityId = s.haEntityId
                    try {
                        // Turning off posts entity_id to the light.turn_off service with the
                        // client's auth header. Any exception reports false instead of crashing
                        // the coroutine.
                        val body = JSONObject().put("entity_id", entityId)
                        val http = WledHostAligner.httpClient()
                        val request = Request.Builder()
                            .url(haBaseUrl + "/api/services/light/turn_off")
                            .header("Authorization", client.authHeader())
                            .post(body.toString().toRequestBody(HaClient.JSON))
                            .build()
                        http.newCall(request).execute().use { it.isSuccessful }
                    } catch (e: Exception) {
                        Log.w("HaClient", "turnOff failed: ${e.message}")
                        false
                    }
                }
                withContext(Dispatchers.Main) { onResult(ok) }
            }
            // The HA path ends here without notifying the capture service.
            return
        }
        if (s.deviceType != DeviceType.WLED) { onResult(false); return }
        // 同时通知正在跑流的 Service 暂停/恢复该段出帧
        notifyCaptureServiceStripPower(id, on)
        viewModelScope.launch(Dispatchers.IO) {
            var targetStrip = s
            var host = s.wledHost
            // The first attempt uses the stored host as is.
            var ok = WledPowerPort.setPower(host, on)
            // 失败时按设备名重新解析 host，同名模块一并对齐到新 host 后重试一次
            if (!ok) {
                // A null result means the host could not be resolved or was unchanged, so ok stays
                // false and no retry happens.
                val rematched = rematchOneStripHost(s)
                if (rematched != null) {
                    targetStrip = rematched
                    host = rematched.wledHost
                    ok = WledPowerPort.setPower(host, on)
                    if (ok) {
                        // rematchOneStripHost only wrote prefs; updateStrip on Main publishes the
                        // rematched record to the flow and tells the service to reload.
                        withContext(Dispatchers.Main) { updateStrip(rematched) }
                    }
                }
            }
            // 灯带没记过设备名时，成功后顺手从设备读取名字补上
            if (ok && targetStrip.wledDeviceName.isBlank()) {
                // Uses the host that succeeded, which may be the rematched one.
                val realName = WledPowerPort.fetchName(host)
                if (!realName.isNullOrBlank()) {
                    withContext(Dispatchers.Main) {
                        updateStrip(targetStrip.copy(wledDeviceName = realName))
                    }
                }
            }
            // The callback always arrives on Main, whichever path set ok.
            withContext(Dispatchers.Main) { onResult(ok) }
        }
    }

    /** 从 WLED 拉取该灯带实际 LED 数并写回 prefs+StateFlow。 */
    suspend fun syncLedCountFromWled(strip: LedStrip) {
        val config = WledConfigFetcher.fetchConfig(strip.wledHost)
        // Only counts from 1 to 2048 are accepted; a null config, 0 or 3000 leaves the strip
        // unchanged.
        if (config != null && config.ledCount > 0 && config.ledCount <= 2048) {
            updateStrip(strip.copy(ledCount = config.ledCount))
        }
    }
}
