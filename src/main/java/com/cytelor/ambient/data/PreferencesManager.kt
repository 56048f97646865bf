/*
 * Stores the app's settings in one private SharedPreferences file: the capture config, the LED
 * strip list as a JSON array, UVC crash bookkeeping, boot-id markers, expiring flags, capture
 * method, language, last session, light recipes and scene controls. loadConfig runs the one-time
 * migrations first, and each migration is guarded by its own flag key so it acts once. Every strip
 * read-modify-write holds stripsLock and goes through the Unlocked helpers, and loading repairs
 * duplicate ids and duplicate physical outputs, writing the repaired list back. Expiring flags
 * store a timestamp beside the value and are cleared lazily by the read that finds them too old.
 */
package com.cytelor.ambient.data

import android.content.Context
import android.content.SharedPreferences
import androidx.core.content.edit
import devicetype.DeviceTypeUtils
import devicetype.computeAspectEdgeCounts
import org.json.JSONArray
import kotlin.random.Random

/**
 * One instance wraps the prefs file. stripsLock is an instance field, so the atomic strip updates
 * hold only among calls made on the same PreferencesManager.
 */
class PreferencesManager(context: Context) {

    /**
     * The application context is kept rather than the caller's context, so no Activity is held; it
     * is used for the DeviceTypeUtils checks and the scene recipe name.
     */
    private val appContext = context.applicationContext
    private val prefs: SharedPreferences =
        appContext.getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE)

    /**
     * Held by every public strip method around its whole read-modify-write; the private *Unlocked
     * helpers assume the caller already holds it.
     */
    private val stripsLock = Any()

    /**
     * The migrations run before any value is read, so the values below already reflect them:
     * saturation is 1.35 after V47, and on a TV autoStart is true after V57. Once a flag is set,
     * each migration costs only a boolean read, except V57, whose TV check runs on every call.
     */
    fun loadConfig(): AppConfig {
        migrateColorProfileV47IfNeeded()
        migrateTvAutoStartV57IfNeeded()
        migrateSymmetricLedLayoutV58IfNeeded()
        migrateAspectLedLayoutV60IfNeeded()
        migrateWs2805DefaultLayoutV61IfNeeded()
        migrateCodecManualOnlyV70IfNeeded()
        // saveConfig stores the enum's name under this key, so fromKey receives either that name
        // or null when nothing was ever saved.
        val powerFollowMode = PowerFollowMode.fromKey(
            prefs.getString(KEY_POWER_FOLLOW, null),
        )
        // Defaults apply only when a key is absent. Three values are clamped on read only, because
        // saveConfig writes them unchanged: hold seconds to 3..600 (a stored 1 reads as 3, 900 as
        // 600), recipe blank or missing to "cozy_warm", and brightness to 1..100.
        return AppConfig(
            targetFps = prefs.getInt(KEY_FPS, 30),
            brightnessBoost = prefs.getFloat(KEY_BRIGHTNESS, 1.0f),
            saturationBoost = prefs.getFloat(KEY_SATURATION, 1.35f),
            smoothing = prefs.getFloat(KEY_SMOOTHING, 0.3f),
            smoothingUp = prefs.getFloat(KEY_SMOOTHING_UP, 0.38f),
            smoothingDown = prefs.getFloat(KEY_SMOOTHING_DOWN, 0.55f),
            noSignalFallbackEnabled = prefs.getBoolean(KEY_NO_SIGNAL_ENABLED, false),
            noSignalHoldSeconds = prefs.getInt(KEY_NO_SIGNAL_SECONDS, 10).coerceIn(
                MIN_NO_SIGNAL_SECONDS_PREF,
                MAX_NO_SIGNAL_SECONDS_PREF,
            ),
            noSignalRecipeId = prefs.getString(KEY_NO_SIGNAL_RECIPE, "cozy_warm")
                ?.takeIf { it.isNotBlank() } ?: "cozy_warm",
            noSignalBrightness = prefs.getInt(KEY_NO_SIGNAL_BRIGHTNESS, 20).coerceIn(1, 100),
            spatialSmoothing = prefs.getBoolean(KEY_SPATIAL_SMOOTHING, true),
            icGroupSize = prefs.getInt(KEY_IC_GROUP_SIZE, 6),
            udpTimeoutSec = prefs.getInt(KEY_TIMEOUT, 30),
            autoStart = prefs.getBoolean(KEY_AUTOSTART, true),
            autoResumeCapture = prefs.getBoolean(KEY_AUTO_RESUME, true),
            powerFollow = powerFollowMode,
        )
    }

    /**
     * Writes every AppConfig field in one editor. apply() updates the in-memory map at once, so
     * the next loadConfig sees the new values, while the disk write finishes in the background.
     */
    fun saveConfig(config: AppConfig) {
        prefs.edit().apply {
            putInt(KEY_FPS, config.targetFps)
            putFloat(KEY_BRIGHTNESS, config.brightnessBoost)
            putFloat(KEY_SATURATION, config.saturationBoost)
            putFloat(KEY_SMOOTHING, config.smoothing)
            putFloat(KEY_SMOOTHING_UP, config.smoothingUp)
            putFloat(KEY_SMOOTHING_DOWN, config.smoothingDown)
            putBoolean(KEY_NO_SIGNAL_ENABLED, config.noSignalFallbackEnabled)
            putInt(KEY_NO_SIGNAL_SECONDS, config.noSignalHoldSeconds)
            putString(KEY_NO_SIGNAL_RECIPE, config.noSignalRecipeId)
            putInt(KEY_NO_SIGNAL_BRIGHTNESS, config.noSignalBrightness)
            putBoolean(KEY_SPATIAL_SMOOTHING, config.spatialSmoothing)
            putInt(KEY_IC_GROUP_SIZE, config.icGroupSize)
            putInt(KEY_TIMEOUT, config.udpTimeoutSec)
            putBoolean(KEY_AUTOSTART, config.autoStart)
            putBoolean(KEY_AUTO_RESUME, config.autoResumeCapture)
            putString(KEY_POWER_FOLLOW, config.powerFollow.name)
            apply()
        }
    }

    /** 读取灯带列表（加锁）。 */
    fun loadStrips(): MutableList<LedStrip> = synchronized(stripsLock) { loadStripsUnlocked() }

    /**
     * Replaces the whole stored list with the given one as-is; duplicate ids or outputs are not
     * checked here but are repaired by the next load.
     */
    fun saveStrips(strips: List<LedStrip>) {
        synchronized(stripsLock) { saveStripsUnlocked(strips) }
    }

    /** 保存或更新单条灯带（原子读-改-写）。 */
    fun upsertStrip(strip: LedStrip): List<LedStrip> = synchronized(stripsLock) {
        // Loading can itself rewrite storage (V61 migration, id repair, dedupe) before this update
        // is applied.
        val list = loadStripsUnlocked()
        // An id match wins over an output match; the output lookup below runs only when no id
        // matches.
        val byId = list.indexOfFirst { it.id == strip.id }
        // id 未命中时按物理出口匹配：已有同出口条目则就地更新并沿用其 id。
        val byOutput = if (byId < 0) list.indexOfFirst { it.physicalOutputKey() == strip.physicalOutputKey() } else -1
        // Example: stored [id 1 on output X]; upserting id 5 on output X finds no id, matches the
        // output, and stores the new strip under id 1. Upserting id 5 on a new output appends it.
        if (byId >= 0) {
            list[byId] = strip
        } else if (byOutput >= 0) {
            val keepId = list[byOutput].id
            list[byOutput] = strip.copy(id = keepId)
        } else {
            list.add(strip)
        }
        // Committed synchronously while the lock is held; the returned toList() is a new list, so
        // the caller cannot change this working list.
        saveStripsUnlocked(list)
        list.toList()
    }

    /** 删除单条灯带（原子读-改-写）。 */
    fun removeStripById(id: Long): List<LedStrip> = synchronized(stripsLock) {
        // An id that is not stored still leads to a rewrite of the unchanged list.
        val list = loadStripsUnlocked().filter { it.id != id }.toMutableList()
        saveStripsUnlocked(list)
        list.toList()
    }

    /** 生成唯一灯带 id。 */
    fun generateId(): Long = synchronized(stripsLock) { generateIdUnlocked() }

    /** 把各条灯带的无信号回退（保持秒数 / recipe / 亮度）写入存储（加锁读-改-写）。 */
    fun upsertStripFallback(
        seconds: Int,
        recipeId: String,
        brightness: Int,
    ): List<LedStrip> = synchronized(stripsLock) {
        // Applies the same three fallback values to every strip and returns the loaded list
        // itself.
        val list = loadStripsUnlocked()
        var dirty = false
        for (i in list.indices) {
            val s = list[i]
            if (s.blackHoldSeconds != seconds ||
                s.noSignalRecipeId != recipeId ||
                s.noSignalBrightness != brightness
            ) {
                list[i] = s.copy(
                    blackHoldSeconds = seconds,
                    noSignalRecipeId = recipeId,
                    noSignalBrightness = brightness,
                )
                dirty = true
            }
        }
        // Storage is written only when at least one strip differed, which avoids a synchronous
        // commit when nothing changed.
        if (dirty) saveStripsUnlocked(list)
        list
    }

    /** 批量更新灯带（一次保存，原子读-改-写）。 */
    fun upsertStrips(updated: List<LedStrip>): List<LedStrip> = synchronized(stripsLock) {
        // An empty batch writes nothing and returns the current list.
        if (updated.isEmpty()) {
            loadStripsUnlocked().toList()
        } else {
            val list = loadStripsUnlocked()
            // Strips whose id is not stored are ignored, not appended as upsertStrip would; the
            // list keeps its stored order.
            updated.forEach { strip ->
                val i = list.indexOfFirst { it.id == strip.id }
                if (i >= 0) list[i] = strip
            }
            // Saved even when no id matched.
            saveStripsUnlocked(list)
            list.toList()
        }
    }

    /**
     * Runs the V61 migration itself, so strip reads see the new layout even before loadConfig. The
     * V60 migration runs only from loadConfig, so when strips are loaded first, V61 acts before
     * V60.
     */
    private fun loadStripsUnlocked(): MutableList<LedStrip> {
        migrateWs2805DefaultLayoutV61IfNeeded()
        // With no stored list, the result is empty and nothing is written.
        val raw = prefs.getString(KEY_STRIPS, null) ?: return mutableListOf()
        return try {
            val arr = JSONArray(raw)
            val out = mutableListOf<LedStrip>()
            val seen = mutableSetOf<Long>()
            var dirty = false
            for (i in 0 until arr.length()) {
                // An entry that does not read is skipped, so the others still load (and a save
                // keeps them).
                val s = try { LedStrip.fromJson(arr.getJSONObject(i)) } catch (_: Exception) { continue }
                // The first strip with an id keeps it, later ones get a fresh id. Example: stored
                // ids [7, 7, 9] load as [7, new, 9], where the new id is checked against the
                // stored ids 7 and 9.
                val id = if (s.id !in seen) {
                    seen += s.id
                    s.id
                } else {
                    dirty = true
                    val newId = generateIdUnlocked()
                    seen += newId
                    newId
                }
                out += s.copy(id = id)
            }
            // The rewrite stores out, which holds only the entries that parsed.
            if (dirty) saveStripsUnlocked(out)
            // Runs after the id repair and changes out in place, so the caller gets the
            // deduplicated list.
            dedupePhysicalOutputsUnlocked(out)
            out
        } catch (_: Exception) {
            // Stored JSON that does not parse as a list yields an empty list, and is left unchanged.
            mutableListOf()
        }
    }

    /**
     * generateIdUnlocked reads the stored ids straight from the JSON, because loadStripsUnlocked
     * calls this method and would re-enter it. An object with no id counts as 0, and JSON that
     * does not parse gives an empty set, so the first candidate is accepted.
     */
    private fun generateIdUnlocked(): Long {
        val existing = try {
            prefs.getString(KEY_STRIPS, null)?.let { raw ->
                val arr = JSONArray(raw)
                buildSet {
                    for (i in 0 until arr.length()) {
                        val obj = arr.optJSONObject(i) ?: continue
                        add(obj.optLong("id"))
                    }
                }
            } ?: emptySet()
        } catch (_: Exception) {
            emptySet()
        }
        var id: Long
        do {
            // The current milliseconds are shifted left 10 bits and a random 0..1023 fills the low
            // bits. Example: ms 1000 and random 37 give 1024000 + 37 = 1024037. A candidate equal
            // to a stored id is drawn again.
            id = (System.currentTimeMillis() shl 10) or Random.nextInt(1024).toLong()
        } while (id in existing)
        return id
    }

    /**
     * commit() writes synchronously, so storage matches the list before the lock is released; its
     * boolean result is ignored.
     */
    private fun saveStripsUnlocked(strips: List<LedStrip>) {
        val arr = JSONArray()
        strips.forEach { arr.put(it.toJson()) }
        prefs.edit().putString(KEY_STRIPS, arr.toString()).commit()
    }

    /**
     * 同一物理输出（板/通道）只保留一条：按 id 降序遍历，先遇到的（id 最大者）保留，
     * 结果按 id 升序写回。
     */
    private fun dedupePhysicalOutputsUnlocked(list: MutableList<LedStrip>) {
        // Strips are keyed by physicalOutputKey; the map keeps the first strip seen per key.
        val seen = LinkedHashMap<String, LedStrip>() // physicalOutputKey → 保留者
        // Walking in descending id order makes the highest id the survivor. Example: ids 3 and 8
        // on output A and 5 on output B keep 8 and 5, stored as [5, 8].
        for (s in list.sortedByDescending { it.id }) {
            val key = s.physicalOutputKey()
            if (!seen.containsKey(key)) seen[key] = s
        }
        // With no duplicates the list and storage stay untouched and keep their stored order.
        if (seen.size == list.size) return
        // When a strip was dropped, the list is rebuilt in ascending id order, which can differ
        // from the stored order.
        list.apply { clear(); addAll(seen.values.sortedBy { it.id }) }
        saveStripsUnlocked(list)
    }

    /** 记录 UVC 使用的开机 id；与上次不同（新开机）时返回 true。 */
    fun markBootSeen(bootId: String): Boolean {
        // A blank id is never a new boot and is not stored. A matching id returns false, so each
        // boot is reported once; the write uses apply().
        if (bootId.isBlank()) return false
        if (prefs.getString(KEY_LAST_BOOT_ID, null) == bootId) return false
        prefs.edit().putString(KEY_LAST_BOOT_ID, bootId).apply()
        return true
    }

    /** 记录开机自启使用的开机 id；与上次不同（新开机）时返回 true。 */
    fun markAutoStartBootSeen(bootId: String): Boolean {
        // Tracks its own key apart from markBootSeen, so each of the two callers sees a new boot
        // once. The write is synchronous, unlike markBootSeen.
        if (bootId.isBlank()) return false
        if (prefs.getString(KEY_LAST_AUTOSTART_BOOT_ID, null) == bootId) return false
        prefs.edit(commit = true) { putString(KEY_LAST_AUTOSTART_BOOT_ID, bootId) }
        return true
    }

    /** 一次性迁移：TV 或从未设置过时默认开启开机自启；之后 TV 上始终保持开启。 */
    private fun migrateTvAutoStartV57IfNeeded() {
        // On the first run the flag is set, and autoStart is forced true on a TV or when it was
        // never set; a non-TV device with a stored choice keeps it.
        if (!prefs.getBoolean(KEY_AUTOSTART_V57, false)) {
            prefs.edit {
                putBoolean(KEY_AUTOSTART_V57, true)
                if (DeviceTypeUtils.isTv(appContext) || !prefs.contains(KEY_AUTOSTART)) {
                    putBoolean(KEY_AUTOSTART, true)
                }
            }
        }
        // Checked on every call, so on a TV a stored false is turned back to true. An absent key
        // reads as true here and is not written.
        if (DeviceTypeUtils.isTv(appContext) && !prefs.getBoolean(KEY_AUTOSTART, true)) {
            prefs.edit { putBoolean(KEY_AUTOSTART, true) }
        }
    }

    /**
     * Each set entry is "key|timestamp", split at the first '|'. Example: "cam|5000" gives ("cam",
     * 5000). An entry with no '|', an empty key, or text after the first '|' that is not a Long
     * (as with a key holding '|') is dropped.
     */
    private fun readUvcCrashEntries(): List<Pair<String, Long>> {
        val raw = prefs.getStringSet(KEY_UVC_CRASHED, emptySet()).orEmpty()
        return raw.mapNotNull { item ->
            val sep = item.indexOf('|')
            if (sep <= 0) return@mapNotNull null
            val ts = item.substring(sep + 1).toLongOrNull() ?: return@mapNotNull null
            item.substring(0, sep) to ts
        }
    }

    /**
     * Replaces the whole set with the given entries, written with apply().
     */
    private fun writeUvcCrashEntries(entries: List<Pair<String, Long>>) {
        prefs.edit {
            putStringSet(
                KEY_UVC_CRASHED,
                entries.map { (key, ts) -> "$key|$ts" }.toSet(),
            )
        }
    }

    /**
     * True only for an entry with this key younger than 2 minutes. Older entries are ignored here
     * but stay stored until reconcileUvcCrashMarker or a clear rewrites the set.
     */
    fun isUvcCrashed(key: String): Boolean {
        val now = System.currentTimeMillis()
        return readUvcCrashEntries().any { (cardKey, ts) ->
            cardKey == key && now - ts < UVC_CRASH_TTL_MS
        }
    }

    /** 登记一次 UVC 打开尝试；正常结束由 [clearUvcOpenAttempt] 清除。 */
    fun markUvcOpenAttempt(key: String) {
        // Stays stored until clearUvcOpenAttempt or reconcileUvcCrashMarker removes it, so a
        // stored attempt found later marks an open that did not end normally.
        prefs.edit { putString(KEY_UVC_ATTEMPT, key) }
    }

    fun clearUvcOpenAttempt() {
        // No write when no attempt is stored; otherwise the attempt and its timestamp key are both
        // removed.
        if (!prefs.contains(KEY_UVC_ATTEMPT)) return
        prefs.edit { remove(KEY_UVC_ATTEMPT).remove(KEY_UVC_ATTEMPT_TS) }
    }

    /**
     * 处理上次残留的打开尝试：同一 key 在 [UVC_CRASH_LOOP_WINDOW_MS] 内第二次残留时记为崩溃并返回该 key；
     * 否则记为 pending 并返回 null。
     */
    fun reconcileUvcCrashMarker(): String? {
        // Read before the clear, which removes the key, so each stored attempt is handled by
        // exactly one call.
        val attempt = prefs.getString(KEY_UVC_ATTEMPT, null)
        clearUvcOpenAttempt()
        // With no stored attempt, the pending marker is left as it is.
        if (attempt.isNullOrBlank()) return null
        val now = System.currentTimeMillis()
        // 第 1 次残留：先记 pending，暂不记为崩溃。
        val pending = prefs.getString(KEY_UVC_RESIDUAL_PENDING, null)
        val pendingTs = prefs.getLong(KEY_UVC_RESIDUAL_PENDING_TS, 0L)
        // Only a second stored attempt for the same key within 90 s of the first counts as a
        // crash. Example: pending "camA" at t=0 and a stored "camA" at t=60 s returns "camA"; at
        // t=100 s it is pended again with t=100 s and returns null. A different key replaces the
        // pending one.
        if (pending == attempt && pendingTs > 0L && now - pendingTs <= UVC_CRASH_LOOP_WINDOW_MS) {
            // Drops entries past the 2-minute TTL and any older entry for this key before adding
            // the new one, so the written set holds one entry for this key.
            val kept = readUvcCrashEntries().filter { (_, ts) ->
                now - ts < UVC_CRASH_TTL_MS
            }.filterNot { it.first == attempt }
            writeUvcCrashEntries(kept + (attempt to now))
            clearUvcResidualPending()
            return attempt
        }
        // Written with apply(); the pending key and time are replaced together.
        prefs.edit()
            .putString(KEY_UVC_RESIDUAL_PENDING, attempt)
            .putLong(KEY_UVC_RESIDUAL_PENDING_TS, now)
            .apply()
        return null
    }

    /**
     * Returns the stored pair without checking the 90 s window; a missing timestamp reads as 0.
     */
    fun uvcResidualPending(): Pair<String, Long>? {
        val key = prefs.getString(KEY_UVC_RESIDUAL_PENDING, null) ?: return null
        val ts = prefs.getLong(KEY_UVC_RESIDUAL_PENDING_TS, 0L)
        return key to ts
    }

    private fun clearUvcResidualPending() {
        // No write when neither key is stored.
        if (!prefs.contains(KEY_UVC_RESIDUAL_PENDING) && !prefs.contains(KEY_UVC_RESIDUAL_PENDING_TS)) return
        prefs.edit { remove(KEY_UVC_RESIDUAL_PENDING).remove(KEY_UVC_RESIDUAL_PENDING_TS) }
    }

    /** 清除全部 UVC 崩溃记录及 pending；返回清掉条数 */
    fun clearAllUvcCrashes(): Int {
        // The count includes expired entries still in the set, taken before they are cleared.
        val n = readUvcCrashEntries().size
        if (n > 0) writeUvcCrashEntries(emptyList())
        clearUvcResidualPending()
        return n
    }

    fun clearUvcCrash(key: String) {
        // The set is rewritten even when the key is not in it.
        val remaining = readUvcCrashEntries().filter { it.first != key }
        writeUvcCrashEntries(remaining)
    }

    /** 记录采集是否进行中；开启时同时把上次会话记为 ambient。 */
    var isCaptureActive: Boolean
        get() = prefs.getBoolean(KEY_CAPTURE_ACTIVE, false)
        set(active) {
            // Committed synchronously; switching capture on also records the last session as
            // ambient, and switching it off leaves the session mode unchanged.
            prefs.edit(commit = true) { putBoolean(KEY_CAPTURE_ACTIVE, active) }
            if (active) saveLastSessionAmbient()
        }

    /**
     * The latch is committed synchronously; clearStandbyLatchIfNewBoot is the method here that
     * clears it per boot.
     */
    var isHostStandbyLatched: Boolean
        get() = prefs.getBoolean(KEY_HOST_STANDBY_LATCHED, false)
        set(latched) {
            prefs.edit(commit = true) { putBoolean(KEY_HOST_STANDBY_LATCHED, latched) }
        }

    /** 开机 id 变化时清除待机锁存；确实清除了锁存时返回 true。 */
    fun clearStandbyLatchIfNewBoot(bootId: String): Boolean {
        // The new boot id is stored before the latch is checked, so a later call in the same boot
        // returns false even if a latch was set in between. Example: latched and a new id returns
        // true; not latched and a new id returns false but still records the id.
        if (bootId.isBlank()) return false
        if (prefs.getString(KEY_LATCH_BOOT_ID, null) == bootId) return false
        prefs.edit(commit = true) { putString(KEY_LATCH_BOOT_ID, bootId) }
        if (!isHostStandbyLatched) return false
        prefs.edit(commit = true) { putBoolean(KEY_HOST_STANDBY_LATCHED, false) }
        return true
    }

    /** 记录让路给的对端 deviceId 及时间；读取侧超过 TTL 未续期则惰性清除。 */
    fun sealSyncYieldedTo(peerDeviceId: String) {
        // Peer and time are written in one edit, so a reader sees both or neither.
        prefs.edit {
            putString(KEY_SYNC_YIELDED_PEER, peerDeviceId)
            putLong(KEY_SYNC_YIELDED_PEER_AT, System.currentTimeMillis())
        }
    }

    fun clearSyncYieldedSeal() {
        prefs.edit {
            remove(KEY_SYNC_YIELDED_PEER)
            remove(KEY_SYNC_YIELDED_PEER_AT)
        }
    }

    /** 已有让路对端时续期其时间戳；没有则不写。 */
    fun renewSyncYieldedSeal() {
        // Only the presence of a peer is checked, not its age, so a renewal restarts the 20-minute
        // window from now.
        if (prefs.getString(KEY_SYNC_YIELDED_PEER, "").isNullOrEmpty()) return
        prefs.edit { putLong(KEY_SYNC_YIELDED_PEER_AT, System.currentTimeMillis()) }
    }

    /** 当前让路的对端 deviceId（未过 TTL）；空串 = 无（从未设置 / 已过期自清） */
    fun syncYieldedPeer(): String {
        // The peer counts while its time is above 0 and at most 20 minutes old (inclusive).
        // Example: sealed 19 minutes ago returns the peer; 21 minutes ago clears both keys and
        // returns "". A missing time also clears.
        val peer = prefs.getString(KEY_SYNC_YIELDED_PEER, "").orEmpty()
        if (peer.isEmpty()) return ""
        val at = prefs.getLong(KEY_SYNC_YIELDED_PEER_AT, 0L)
        return if (at > 0L && System.currentTimeMillis() - at <= SYNC_YIELD_TTL_MS) {
            peer
        } else {
            clearSyncYieldedSeal()
            ""
        }
    }

    /**
     * Can clear an expired seal as a side effect of the read.
     */
    fun isSyncYieldedSealed(): Boolean = syncYieldedPeer().isNotEmpty()

    /**
     * Defaults to false; the V70 migration sets it false once, and after that only this setter
     * changes it.
     */
    fun isMpCodecCaptureEnabled(): Boolean = prefs.getBoolean(KEY_MP_CODEC_CAPTURE, false)

    fun setMpCodecCaptureEnabled(enabled: Boolean) {
        prefs.edit(commit = true) { putBoolean(KEY_MP_CODEC_CAPTURE, enabled) }
    }

    /**
     * Committed synchronously by its setter.
     */
    fun isMediaProjectionUnavailable(): Boolean = prefs.getBoolean(KEY_MP_UNAVAILABLE, false)

    fun setMediaProjectionUnavailable(unavailable: Boolean) {
        prefs.edit(commit = true) { putBoolean(KEY_MP_UNAVAILABLE, unavailable) }
    }

    /**
     * Committed synchronously by its setter.
     */
    var isUsbDetachPending: Boolean
        get() = prefs.getBoolean(KEY_USB_DETACH_PENDING, false)
        set(pending) {
            prefs.edit(commit = true) { putBoolean(KEY_USB_DETACH_PENDING, pending) }
        }

    /** 用户态 USB 采集是否被标记为不可靠；超过 [USERSPACE_UNRELIABLE_TTL_MS] 自动失效。 */
    fun isUserspaceCaptureUnreliable(): Boolean {
        // A flag with a missing or zero time is cleared and reads false. Past 20 minutes (strictly
        // more) it is also cleared; at exactly 20 minutes it is still true. Example: flagged 25
        // minutes ago returns false and clears the flag.
        if (!prefs.getBoolean(KEY_USERSPACE_UNRELIABLE, false)) return false
        val at = prefs.getLong(KEY_USERSPACE_UNRELIABLE_AT, 0L)
        if (at <= 0L) {
            setUserspaceCaptureUnreliable(false)
            return false
        }
        if (System.currentTimeMillis() - at > USERSPACE_UNRELIABLE_TTL_MS) {
            setUserspaceCaptureUnreliable(false)
            return false
        }
        return true
    }

    /**
     * Setting true stores a fresh time, so re-marking restarts the 20-minute window; setting false
     * removes the time.
     */
    fun setUserspaceCaptureUnreliable(unreliable: Boolean) {
        prefs.edit {
            putBoolean(KEY_USERSPACE_UNRELIABLE, unreliable)
            if (unreliable) {
                putLong(KEY_USERSPACE_UNRELIABLE_AT, System.currentTimeMillis())
            } else {
                remove(KEY_USERSPACE_UNRELIABLE_AT)
            }
        }
    }

    /** 标记 Shizuku 采集不可用；[SHIZUKU_UNUSABLE_TTL_MS] 后失效，允许再试 Shizuku。 */
    fun markShizukuCaptureUnusable(reason: String) {
        // The reason is cut to 120 characters; only the timestamp decides whether the mark is
        // active, and each mark restarts the 10-minute window.
        prefs.edit {
            putLong(KEY_SHIZUKU_UNUSABLE_AT, System.currentTimeMillis())
            putString(KEY_SHIZUKU_UNUSABLE_WHY, reason.take(120))
        }
    }

    /**
     * Active while younger than 10 minutes (strict); an expired mark clears both keys and returns
     * false.
     */
    fun isShizukuCaptureUnusable(): Boolean {
        val at = prefs.getLong(KEY_SHIZUKU_UNUSABLE_AT, 0L)
        if (at <= 0L) return false
        val active = System.currentTimeMillis() - at < SHIZUKU_UNUSABLE_TTL_MS
        if (!active) clearShizukuCaptureUnusable()
        return active
    }

    fun clearShizukuCaptureUnusable() {
        prefs.edit {
            remove(KEY_SHIZUKU_UNUSABLE_AT)
            remove(KEY_SHIZUKU_UNUSABLE_WHY)
        }
    }

    var captureMethod: String
        get() {
            // Only the exact three constants count as a choice; any other stored text or none
            // falls through to the device default.
            when (prefs.getString(KEY_CAPTURE_METHOD, null)) {
                CAPTURE_SHIZUKU -> return CAPTURE_SHIZUKU
                CAPTURE_MEDIA_PROJECTION -> return CAPTURE_MEDIA_PROJECTION
                CAPTURE_USB_UVC -> return CAPTURE_USB_UVC
            }
            // 未选过：TV（小米 TV 除外）默认 USB UVC；其余默认 MediaProjection
            return when {
                // The default is computed on each read and never stored: a TV other than one
                // isXiaomiTv matches gets USB UVC, every other device MediaProjection.
                DeviceTypeUtils.isTv(appContext) && !DeviceTypeUtils.isXiaomiTv(appContext) -> CAPTURE_USB_UVC
                else -> CAPTURE_MEDIA_PROJECTION
            }
        }
        set(method) {
            // Normalized before a synchronous commit, so the getter's exact match above finds one
            // of the three constants.
            prefs.edit(commit = true) { putString(KEY_CAPTURE_METHOD, normalizeCaptureMethod(method)) }
        }

    /** 用户是否已主动选过采集方式（与 [captureMethod] 的默认值区分） */
    fun hasCaptureMethodConfigured(): Boolean = when (prefs.getString(KEY_CAPTURE_METHOD, null)) {
        // Accepts the same three values as the getter, so false means the getter is returning the
        // device default.
        CAPTURE_SHIZUKU, CAPTURE_MEDIA_PROJECTION, CAPTURE_USB_UVC -> true
        else -> false
    }

    /**
     * Unknown values are saved as MEDIA_PROJECTION, so the captureMethod setter always stores one of the
     * three constants.
     */
    private fun normalizeCaptureMethod(raw: String): String = when (raw) {
        CAPTURE_SHIZUKU -> CAPTURE_SHIZUKU
        CAPTURE_USB_UVC -> CAPTURE_USB_UVC
        else -> CAPTURE_MEDIA_PROJECTION
    }

    /**
     * True until markFirstLaunchDone stores false with apply().
     */
    fun isFirstLaunch(): Boolean = prefs.getBoolean(KEY_FIRST_LAUNCH, true)

    fun markFirstLaunchDone() {
        prefs.edit { putBoolean(KEY_FIRST_LAUNCH, false) }
    }

    /**
     * Committed synchronously by its setter.
     */
    var isPrivacyPolicyAccepted: Boolean
        get() = prefs.getBoolean(KEY_PRIVACY_ACCEPTED, false)
        set(accepted) {
            prefs.edit(commit = true) { putBoolean(KEY_PRIVACY_ACCEPTED, accepted) }
        }

    /**
     * Defaults to "zh". The setter takes any string and writes with apply(), unlike setLanguage,
     * which commits.
     */
    var languagePreference: String
        get() = prefs.getString(KEY_LANGUAGE, "zh") ?: "zh"
        set(language) {
            prefs.edit { putString(KEY_LANGUAGE, language) }
        }

    /**
     * The settings switch: English when [english], else Chinese. The choice is committed before the
     * activity holding [context] is recreated, so MainActivity.attachBaseContext reads it back.
     */
    fun setLanguage(english: Boolean, context: Context, onChanged: (String) -> Unit) {
        // Stores only "en" or "zh", committed before onChanged runs and before any recreate.
        val language = if (english) "en" else "zh"
        prefs.edit(commit = true) { putString(KEY_LANGUAGE, language) }
        onChanged(language)
        var ctx: Context? = context
        // Unwraps ContextWrapper layers until an Activity is found; if none is in the chain,
        // nothing is recreated but the language is still stored and reported.
        while (ctx is android.content.ContextWrapper && ctx !is android.app.Activity) ctx = ctx.baseContext
        (ctx as? android.app.Activity)?.recreate()
    }

    /** 上次会话模式（ambient / recipe / idle）。 */
    fun loadLastSessionMode(): String =
        prefs.getString(KEY_LAST_SESSION_MODE, SESSION_IDLE) ?: SESSION_IDLE

    /**
     * A blank stored id reads as null.
     */
    fun loadLastRecipeId(): String? =
        prefs.getString(KEY_LAST_RECIPE_ID, null)?.takeIf { it.isNotBlank() }

    /**
     * Keeps the last recipe id; only saveLastSessionIdle removes it.
     */
    fun saveLastSessionAmbient() {
        prefs.edit { putString(KEY_LAST_SESSION_MODE, SESSION_AMBIENT) }
    }

    /**
     * Mode and recipe id are written in one edit.
     */
    fun saveLastSessionRecipe(recipeId: String) {
        prefs.edit {
            putString(KEY_LAST_SESSION_MODE, SESSION_RECIPE)
            putString(KEY_LAST_RECIPE_ID, recipeId)
        }
    }

    /**
     * Setting idle also removes the last recipe id.
     */
    fun saveLastSessionIdle() {
        prefs.edit {
            putString(KEY_LAST_SESSION_MODE, SESSION_IDLE)
            remove(KEY_LAST_RECIPE_ID)
        }
    }

    /** 首页展示的 recipe id 列表。 */
    fun loadHomeRecipeIds(): List<String> {
        // The recipe migration can rewrite the home list too (renaming "circus" to "fireworks"),
        // and the home migration writes the defaults when no list is stored.
        migrateLightRecipesIfNeeded()
        migrateHomeRecipeIdsIfNeeded()
        val raw = prefs.getString(KEY_HOME_RECIPE_IDS, null) ?: return LightRecipeCatalog.defaultHomeIds
        // The stored text is comma-joined. Example: "a, ,b" reads as [a, b].
        return raw.split(",")
            .map { it.trim() }
            .filter { it.isNotEmpty() }
    }

    /**
     * Written with apply(); the ids are joined with commas, no spaces.
     */
    fun saveHomeRecipeIds(ids: List<String>) {
        prefs.edit { putString(KEY_HOME_RECIPE_IDS, ids.joinToString(",")) }
    }

    /**
     * Missing or unparseable JSON, or any single entry that fails, falls back to the whole
     * built-in list without writing it; strip loading, by contrast, skips single bad entries.
     */
    fun loadLightRecipes(): List<LightRecipe> {
        migrateLightRecipesIfNeeded()
        val raw = prefs.getString(KEY_LIGHT_RECIPES, null) ?: return DefaultLightRecipes.all()
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    add(LightRecipe.fromJson(arr.getJSONObject(i)))
                }
            }
        } catch (_: Exception) {
            DefaultLightRecipes.all()
        }
    }

    /**
     * Replaces the stored list, written with apply().
     */
    fun saveLightRecipes(recipes: List<LightRecipe>) {
        val arr = JSONArray()
        recipes.forEach { arr.put(it.toJson()) }
        prefs.edit { putString(KEY_LIGHT_RECIPES, arr.toString()) }
    }

    /** 场景控制参数（亮度、速度、色温、白光亮度、RGB 颜色）。 */
    data class SceneControls(
        val bri: Int = 200,
        val speed: Int = 128,
        val cct: Int = 127,
        val whiteBri: Int = 0,
        val colorR: Int = 255,
        val colorG: Int = 200,
        val colorB: Int = 120,
        /** Index of the palette preview picked for the scene (0 = the first). */
        val ambientPalette: Int = 0,
    ) {
        /**
         * Returns a new array of red, green and blue only; whiteBri and the palette are not
         * included.
         */
        fun colorRgb(): IntArray = intArrayOf(colorR, colorG, colorB)
    }

    /**
     * Each value is clamped on read: bri to 1..255 (a stored 0 reads as 1), the others to 0..255,
     * and the palette only to at least 0.
     */
    fun loadSceneControls(): SceneControls =
        SceneControls(
            bri = prefs.getInt(KEY_SCENE_BRI, 200).coerceIn(1, 255),
            speed = prefs.getInt(KEY_SCENE_SPEED, 128).coerceIn(0, 255),
            cct = prefs.getInt(KEY_SCENE_CCT, 127).coerceIn(0, 255),
            whiteBri = prefs.getInt(KEY_SCENE_WHITE_BRI, 0).coerceIn(0, 255),
            colorR = prefs.getInt(KEY_SCENE_COLOR_R, 255).coerceIn(0, 255),
            colorG = prefs.getInt(KEY_SCENE_COLOR_G, 200).coerceIn(0, 255),
            colorB = prefs.getInt(KEY_SCENE_COLOR_B, 120).coerceIn(0, 255),
            ambientPalette = prefs.getInt(KEY_SCENE_AMBIENT_PALETTE, 0).coerceAtLeast(0),
        )

    /**
     * The same clamps as loadSceneControls, so stored values are already in range; all are written
     * in one apply().
     */
    fun saveSceneControls(c: SceneControls) {
        prefs.edit {
            putInt(KEY_SCENE_BRI, c.bri.coerceIn(1, 255))
            putInt(KEY_SCENE_SPEED, c.speed.coerceIn(0, 255))
            putInt(KEY_SCENE_CCT, c.cct.coerceIn(0, 255))
            putInt(KEY_SCENE_WHITE_BRI, c.whiteBri.coerceIn(0, 255))
            putInt(KEY_SCENE_COLOR_R, c.colorR.coerceIn(0, 255))
            putInt(KEY_SCENE_COLOR_G, c.colorG.coerceIn(0, 255))
            putInt(KEY_SCENE_COLOR_B, c.colorB.coerceIn(0, 255))
            putInt(KEY_SCENE_AMBIENT_PALETTE, c.ambientPalette.coerceAtLeast(0))
        }
    }

    /**
     * The preview stops of each palette, indexed by palette id: read from the first enabled WLED
     * strip's device, else the last list read, else the built-in list (whose previews are empty).
     */
    suspend fun loadPalettePreviews(context: Context): List<List<PalettePreviewStop>> =
        loadPalettes(context).map { it.preview }

    /** The palettes, read as [loadPalettePreviews] tells. */
    suspend fun loadPalettes(context: Context): List<WledPalette> {
        // Takes the first strip in stored order that is enabled, WLED and has a non-blank host;
        // with no such strip, host is null. loadStrips holds the lock and may write repairs.
        val host = loadStrips().firstOrNull {
            it.enabled && it.deviceType == DeviceType.WLED && it.wledHost.isNotBlank()
        }?.wledHost
        return WledPaletteCatalog.load(context, host)
    }

    /**
     * Reads the recipes of an exported JSON file (see [LightRecipeCatalog.importJson]); an
     * unreadable file gives none. Nothing is stored here: the caller saves them with its list.
     */
    suspend fun importLightRecipes(context: Context, uri: android.net.Uri): List<LightRecipe> =
        kotlinx.coroutines.withContext(kotlinx.coroutines.Dispatchers.IO) {
            // Runs on the IO dispatcher. A null stream gives an empty list; the reader is closed
            // by use, and any exception is logged with its message and gives an empty list.
            try {
                val text = context.contentResolver.openInputStream(uri)
                    ?.bufferedReader()?.use { it.readText() }
                    ?: return@withContext emptyList()
                // Only the first element of the pair from importJson is returned.
                LightRecipeCatalog.importJson(text).first
            } catch (e: Exception) {
                android.util.Log.w("PreferencesManager", "importLightRecipes($uri): ${e.message}")
                emptyList()
            }
        }

    /** Back to the built-in recipes and the default home list; custom recipes are dropped. */
    fun resetRecipes(context: Context) {
        // Sets the revision to 7 as well, so migrateLightRecipes leaves the reset lists alone; the
        // three writes are separate apply() edits.
        saveLightRecipes(DefaultLightRecipes.all())
        saveHomeRecipeIds(LightRecipeCatalog.defaultHomeIds)
        prefs.edit { putInt(KEY_RECIPE_DEFAULTS_REVISION, 7) }
    }

    fun isAddStripGuideShown(): Boolean = prefs.getBoolean(KEY_ADD_STRIP_GUIDE_SHOWN, false)

    fun markAddStripGuideShown() {
        prefs.edit { putBoolean(KEY_ADD_STRIP_GUIDE_SHOWN, true) }
    }

    /** 一次性迁移：提高饱和度默认值；平滑参数若偏大则恢复默认。 */
    private fun migrateColorProfileV47IfNeeded() {
        // Runs once. Saturation becomes 1.35 whatever was stored; the smoothing pair is reset only
        // when both are high. Example: up 0.5 and down 0.8 reset to 0.38 and 0.55; up 0.5 and down
        // 0.6 are kept.
        if (prefs.getBoolean(KEY_COLOR_PROFILE_V47, false)) return
        val up = prefs.getFloat(KEY_SMOOTHING_UP, 0.38f)
        val down = prefs.getFloat(KEY_SMOOTHING_DOWN, 0.55f)
        prefs.edit {
            putBoolean(KEY_COLOR_PROFILE_V47, true)
            putFloat(KEY_SATURATION, 1.35f)
            if (up >= 0.44f && down >= 0.7f) {
                putFloat(KEY_SMOOTHING_UP, 0.38f)
                putFloat(KEY_SMOOTHING_DOWN, 0.55f)
            }
        }
    }

    /** 仅写入迁移标记。 */
    private fun migrateSymmetricLedLayoutV58IfNeeded() {
        // Sets the flag and changes nothing else.
        if (prefs.getBoolean(KEY_LED_LAYOUT_V58b, false)) return
        prefs.edit { putBoolean(KEY_LED_LAYOUT_V58b, true) }
    }

    /** 一次性迁移：电视背后灯带的四边数量按 16:9 比例重新分配。 */
    private fun migrateAspectLedLayoutV60IfNeeded() {
        // Parses KEY_STRIPS directly rather than through loadStripsUnlocked, so duplicate ids are
        // not repaired here. No stored list, bad JSON or any entry that fails to parse sets the
        // flag and leaves the strips as they were.
        if (prefs.getBoolean(KEY_LED_LAYOUT_V60, false)) return
        val strips = try {
            val raw = prefs.getString(KEY_STRIPS, null)
            if (raw == null) {
                prefs.edit { putBoolean(KEY_LED_LAYOUT_V60, true) }
                return
            }
            val arr = JSONArray(raw)
            List(arr.length()) { LedStrip.fromJson(arr.getJSONObject(it)) }
        } catch (_: Exception) {
            prefs.edit { putBoolean(KEY_LED_LAYOUT_V60, true) }
            return
        }
        var changed = false
        val migrated = strips.map { strip ->
            if (strip.position != StripPosition.TV_BACK) return@map strip
            // Three triggers: top/bottom or left/right differ, all four edges equal with at least
            // 4 LEDs, or top and left both 15. Example: 20/20/10/10 matches none and is kept.
            val asymmetric = !(strip.topCount == strip.bottomCount && strip.leftCount == strip.rightCount)
            val uniform = strip.topCount == strip.leftCount && strip.topCount == strip.bottomCount &&
                strip.leftCount == strip.rightCount && strip.tvBackTotalCount >= 4
            val legacy15 = strip.topCount == 15 && strip.leftCount == 15
            if (!asymmetric && !uniform && !legacy15) return@map strip
            // Total: 56 for the 15/15 case; otherwise the current total rounded down to even, at
            // least 4. Example: 71 gives 70, 3 gives 4.
            val total = if (legacy15) {
                56
            } else {
                val current = strip.tvBackTotalCount
                val even = current - current % 2
                if (even >= 4) even else 4
            }
            // ledCount is set to the sum of the four returned edges.
            val edges = computeAspectEdgeCounts(total, 16.0, 9.0)
            changed = true
            strip.copy(
                ledCount = edges.top + edges.bottom + edges.left + edges.right,
                topCount = edges.top,
                bottomCount = edges.bottom,
                leftCount = edges.left,
                rightCount = edges.right,
            )
        }
        // The flag and the rewritten list are applied in one edit; the list is written only when a
        // strip changed.
        prefs.edit {
            putBoolean(KEY_LED_LAYOUT_V60, true)
            if (changed) {
                val arr = JSONArray()
                migrated.forEach { arr.put(it.toJson()) }
                putString(KEY_STRIPS, arr.toString())
            }
        }
    }

    /** 一次性迁移：电视背后灯带 23/23/12/12（上/下/左/右）改为 22/22/13/13，总数 70 不变。 */
    private fun migrateWs2805DefaultLayoutV61IfNeeded() {
        // Called from both loadConfig and loadStripsUnlocked; the flag makes it act once. Parsing
        // and failure handling match the V60 migration.
        if (prefs.getBoolean(KEY_LED_LAYOUT_V61, false)) return
        val strips = try {
            val raw = prefs.getString(KEY_STRIPS, null)
            if (raw == null) {
                prefs.edit { putBoolean(KEY_LED_LAYOUT_V61, true) }
                return
            }
            val arr = JSONArray(raw)
            List(arr.length()) { LedStrip.fromJson(arr.getJSONObject(it)) }
        } catch (_: Exception) {
            prefs.edit { putBoolean(KEY_LED_LAYOUT_V61, true) }
            return
        }
        var changed = false
        // Only an exact 23/23/12/12 TV-back strip changes; both layouts total 70, so ledCount is
        // set to 70.
        val migrated = strips.map { strip ->
            if (strip.position == StripPosition.TV_BACK && strip.topCount == 23 &&
                strip.bottomCount == 23 && strip.leftCount == 12 && strip.rightCount == 12
            ) {
                changed = true
                strip.copy(
                    ledCount = 70,
                    topCount = 22,
                    bottomCount = 22,
                    leftCount = 13,
                    rightCount = 13,
                )
            } else {
                strip
            }
        }
        prefs.edit {
            putBoolean(KEY_LED_LAYOUT_V61, true)
            if (changed) {
                val arr = JSONArray()
                migrated.forEach { arr.put(it.toJson()) }
                putString(KEY_STRIPS, arr.toString())
            }
        }
    }

    /** 一次性迁移：编解码采集改为仅手动开启，先关掉。 */
    private fun migrateCodecManualOnlyV70IfNeeded() {
        // Runs once and turns codec capture off whatever was stored; a later
        // setMpCodecCaptureEnabled(true) stays.
        if (prefs.getBoolean(KEY_CODEC_MANUAL_V70, false)) return
        prefs.edit {
            putBoolean(KEY_CODEC_MANUAL_V70, true)
            putBoolean(KEY_MP_CODEC_CAPTURE, false)
        }
    }

    private fun migrateHomeRecipeIdsIfNeeded() {
        // Acts only when the key is absent; a stored empty string counts as present and reads as
        // an empty list.
        if (prefs.contains(KEY_HOME_RECIPE_IDS)) return
        saveHomeRecipeIds(LightRecipeCatalog.defaultHomeIds)
    }

    /** 内置 recipe 默认值升级到第 7 版：保留用户改过的主标题与自定义 recipe。 */
    private fun migrateLightRecipesIfNeeded() {
        // Below revision 7 the list is rebuilt from the shipped built-ins plus the user's custom
        // recipes; loadLightRecipesRaw gives an empty list for missing or broken JSON, which
        // leaves the built-ins alone.
        val revision = prefs.getInt(KEY_RECIPE_DEFAULTS_REVISION, 0)
        if (revision < 7) {
            val builtins = DefaultLightRecipes.all()
            val builtinIds = builtins.map { it.id }.toSet()
            val existing = loadLightRecipesRaw()
            val migrated = if (existing.isEmpty()) {
                builtins
            } else {
                // Custom means any id outside the built-in set; these are normalized and appended
                // after the built-ins, so a user order of built-ins is not kept.
                val custom = existing
                    .filter { it.id !in builtinIds }
                    .map { normalizeRecipeLines(it) }
                val builtinsMigrated = builtins.map { builtin ->
                    val user = existing.find { it.id == builtin.id }
                    if (user == null) return@map builtin
                    // A built-in takes the shipped version unless the user gave it a non-blank,
                    // different, non-legacy linePrimary. Example: a linePrimary "My lamp" gives
                    // linePrimary "My lamp" and name "My lamp · " plus the built-in's secondary
                    // line.
                    if (user.linePrimary.isBlank() || user.linePrimary == builtin.linePrimary) {
                        return@map builtin
                    }
                    if (isLegacyDefaultName(user.name, builtin.id) ||
                        isLegacyDefaultName(user.linePrimary, builtin.id)
                    ) {
                        return@map builtin
                    }
                    builtin.copy(
                        linePrimary = user.linePrimary,
                        name = "${user.linePrimary} · ${builtin.lineSecondary}",
                    )
                }
                builtinsMigrated + custom
            }
            saveLightRecipes(migrated)
            // Keeps the user's home ids with "circus" renamed to "fireworks"; an empty list
            // becomes the defaults.
            val legacyHome = loadHomeRecipeIdsRaw().map {
                if (it == "circus") "fireworks" else it
            }
            saveHomeRecipeIds(
                legacyHome.ifEmpty { LightRecipeCatalog.defaultHomeIds },
            )
            // The revision is written last, after both lists.
            prefs.edit { putInt(KEY_RECIPE_DEFAULTS_REVISION, 7) }
            return
        }
        // At revision 7 or above this rewrites only when no recipe list is stored at all.
        if (prefs.contains(KEY_LIGHT_RECIPES)) return
        saveLightRecipes(DefaultLightRecipes.all())
        prefs.edit { putInt(KEY_RECIPE_DEFAULTS_REVISION, 7) }
    }

    /**
     * Reads the home ids with no migrations, giving empty when absent.
     */
    private fun loadHomeRecipeIdsRaw(): List<String> =
        prefs.getString(KEY_HOME_RECIPE_IDS, null)
            ?.split(",")
            ?.map { it.trim() }
            ?.filter { it.isNotEmpty() }
            ?: emptyList()

    /**
     * Reads without the migration, since loadLightRecipes runs migrateLightRecipesIfNeeded, which
     * calls this. Any failing entry gives an empty list.
     */
    private fun loadLightRecipesRaw(): List<LightRecipe> {
        val raw = prefs.getString(KEY_LIGHT_RECIPES, null) ?: return emptyList()
        return try {
            val arr = JSONArray(raw)
            buildList {
                for (i in 0 until arr.length()) {
                    add(LightRecipe.fromJson(arr.getJSONObject(i)))
                }
            }
        } catch (_: Exception) {
            emptyList()
        }
    }

    /**
     * A name is legacy when it is in the fixed set, equals the recipe id, or its first part from
     * splitLegacyName is in the set.
     */
    private fun isLegacyDefaultName(name: String, recipeId: String): Boolean {
        val legacyNames = setOf(
            "温馨暖光", "彩虹流动", "篝火", "呼吸灯", "极光", "日落", "海洋波纹",
            "星空", "派对", "湖面", "舞影", "混彩", "心跳", "等离子", "烟花",
            "调色盘", "暖白光", "冷白光", "氛围红", "氛围蓝", "彩虹", "火焰",
            "呼吸", "日出", "太平洋", "狐狸星空", "BPM", "舞动阴影", "填充噪声",
            "调色板", "火焰2012",
        )
        if (name in legacyNames || name == recipeId) return true
        return LightRecipe.splitLegacyName(name).first in legacyNames
    }

    /** 补全 recipe 的主/副标题：自定义 recipe 统一为「光配方」，内置 recipe 从旧名称拆分。 */
    private fun normalizeRecipeLines(recipe: LightRecipe): LightRecipe {
        // With both lines filled, a non-custom recipe is returned unchanged; one whose kind is
        // "custom" or whose id starts "custom_" gets kind "custom", the fixed primary line and its
        // secondary line kept.
        if (!recipe.linePrimary.isBlank() && !recipe.lineSecondary.isBlank()) {
            if (recipe.kind != "custom" && !recipe.id.startsWith("custom_")) {
                return recipe
            }
            val display = recipe.lineSecondary.ifBlank { recipe.name }
            return recipe.copy(
                kind = "custom",
                linePrimary = "光配方",
                lineSecondary = display,
            )
        }
        // A non-custom recipe missing a line gets both lines from splitLegacyName and kind "wled".
        if (recipe.kind != "custom" && !recipe.id.startsWith("custom_")) {
            val (primary, secondary) = LightRecipe.splitLegacyName(recipe.name)
            return recipe.copy(kind = "wled", linePrimary = primary, lineSecondary = secondary)
        }
        // A custom recipe missing a line is rebuilt through LightRecipe.custom from its id, name
        // and stateJson, with stateJson set again on the copy.
        return LightRecipe.custom(recipe.id, recipe.name, recipe.stateJson).copy(
            stateJson = recipe.stateJson,
        )
    }

    companion object {
        const val CAPTURE_SHIZUKU = "SHIZUKU"
        const val CAPTURE_MEDIA_PROJECTION = "MEDIA_PROJECTION"
        const val CAPTURE_USB_UVC = "USB_UVC"

        /**
         * Used both by isUvcCrashed and by the pruning in reconcileUvcCrashMarker.
         */
        private const val UVC_CRASH_TTL_MS = 2 * 60 * 1000L
        /** residual pending 后第二次残留须落在此窗口内，才记为该 cardKey 的崩溃。 */
        const val UVC_CRASH_LOOP_WINDOW_MS = 90_000L
        /**
         * Age limit for the sync-yield seal, checked inclusively in syncYieldedPeer.
         */
        private const val SYNC_YIELD_TTL_MS = 20 * 60 * 1000L
        /**
         * Checked strictly in isShizukuCaptureUnusable.
         */
        private const val SHIZUKU_UNUSABLE_TTL_MS = 10 * 60 * 1000L
        /**
         * Checked in isUserspaceCaptureUnreliable; exactly this age still counts.
         */
        private const val USERSPACE_UNRELIABLE_TTL_MS = 20 * 60 * 1000L
        /**
         * Bounds applied to the hold seconds on read only, in loadConfig.
         */
        private const val MIN_NO_SIGNAL_SECONDS_PREF = 3
        private const val MAX_NO_SIGNAL_SECONDS_PREF = 600

        /**
         * Stored under KEY_LAST_SESSION_MODE; loadLastSessionMode returns the raw string, idle
         * when unset.
         */
        const val SESSION_AMBIENT = "ambient"
        const val SESSION_RECIPE = "recipe"
        const val SESSION_IDLE = "idle"

        /**
         * Changing the file name or any key string below leaves the values already stored under
         * the old name unread.
         */
        private const val PREFS_NAME = "symi_config"

        private const val KEY_FPS = "target_fps"
        private const val KEY_BRIGHTNESS = "brightness_boost"
        private const val KEY_SATURATION = "saturation_boost"
        private const val KEY_SMOOTHING = "smoothing"
        private const val KEY_SMOOTHING_UP = "smoothing_up"
        private const val KEY_SMOOTHING_DOWN = "smoothing_down"
        private const val KEY_NO_SIGNAL_ENABLED = "no_signal_fallback_enabled"
        private const val KEY_NO_SIGNAL_SECONDS = "no_signal_hold_seconds"
        private const val KEY_NO_SIGNAL_RECIPE = "no_signal_recipe"
        private const val KEY_NO_SIGNAL_BRIGHTNESS = "no_signal_brightness"
        private const val KEY_SPATIAL_SMOOTHING = "spatial_smoothing"
        private const val KEY_IC_GROUP_SIZE = "ic_group_size"
        private const val KEY_TIMEOUT = "udp_timeout"
        private const val KEY_AUTOSTART = "auto_start"
        private const val KEY_AUTO_RESUME = "auto_resume_capture"
        private const val KEY_POWER_FOLLOW = "power_follow_mode"
        private const val KEY_STRIPS = "strips_json"
        private const val KEY_LAST_BOOT_ID = "uvc_last_boot_id"
        private const val KEY_LAST_AUTOSTART_BOOT_ID = "autostart_last_boot_id"
        private const val KEY_AUTOSTART_V57 = "autostart_v57"
        private const val KEY_CAPTURE_ACTIVE = "capture_active"
        private const val KEY_HOST_STANDBY_LATCHED = "host_standby_latched"
        private const val KEY_SYNC_YIELDED_PEER = "sync_yielded_peer"
        private const val KEY_SYNC_YIELDED_PEER_AT = "sync_yielded_peer_at" // 让路标记的时间戳
        private const val KEY_LATCH_BOOT_ID = "latch_last_boot_id" // 锁存所属开机 id
        private const val KEY_LED_LAYOUT_V58b = "led_layout_v58b"
        private const val KEY_MP_CODEC_CAPTURE = "mp_codec_capture"
        private const val KEY_MP_UNAVAILABLE = "mp_unavailable"
        private const val KEY_COLOR_PROFILE_V47 = "color_profile_v47"
        private const val KEY_UVC_ATTEMPT = "uvc_open_attempt"
        private const val KEY_UVC_ATTEMPT_TS = "uvc_open_attempt_ts"
        /**
         * Holds a string set of "key|timestamp" entries, parsed by readUvcCrashEntries.
         */
        private const val KEY_UVC_CRASHED = "uvc_crashed_cards"
        private const val KEY_UVC_RESIDUAL_PENDING = "uvc_residual_pending"
        private const val KEY_UVC_RESIDUAL_PENDING_TS = "uvc_residual_pending_ts"
        private const val KEY_CODEC_MANUAL_V70 = "codec_manual_only_v70"
        private const val KEY_LED_LAYOUT_V60 = "led_layout_v60"
        /** ws2805 默认布局 23/23/12/12 → 22/22/13/13 的迁移标记 */
        private const val KEY_LED_LAYOUT_V61 = "led_layout_v61"
        private const val KEY_USB_DETACH_PENDING = "usb_capture_detach_pending"
        private const val KEY_USERSPACE_UNRELIABLE = "usb_userspace_capture_unreliable"
        private const val KEY_USERSPACE_UNRELIABLE_AT = "usb_userspace_capture_unreliable_at"
        private const val KEY_SHIZUKU_UNUSABLE_AT = "shizuku_capture_unusable_at"
        private const val KEY_SHIZUKU_UNUSABLE_WHY = "shizuku_capture_unusable_why"
        private const val KEY_CAPTURE_METHOD = "capture_method"
        private const val KEY_FIRST_LAUNCH = "first_launch"
        private const val KEY_PRIVACY_ACCEPTED = "privacy_accepted"
        private const val KEY_LANGUAGE = "language_preference"
        private const val KEY_LAST_SESSION_MODE = "last_session_mode"
        private const val KEY_LAST_RECIPE_ID = "last_recipe_id"
        private const val KEY_HOME_RECIPE_IDS = "home_recipe_ids"
        private const val KEY_LIGHT_RECIPES = "light_recipes_json"
        private const val KEY_RECIPE_DEFAULTS_REVISION = "light_recipe_defaults_revision"
        private const val KEY_SCENE_BRI = "scene_bri"
        private const val KEY_SCENE_SPEED = "scene_speed"
        private const val KEY_SCENE_CCT = "scene_cct"
        private const val KEY_SCENE_WHITE_BRI = "scene_white_bri"
        private const val KEY_SCENE_COLOR_R = "scene_color_r"
        private const val KEY_SCENE_COLOR_G = "scene_color_g"
        private const val KEY_SCENE_COLOR_B = "scene_color_b"
        private const val KEY_SCENE_AMBIENT_PALETTE = "scene_ambient_palette"
        /**
         * Written by saveTzOffset.
         */
        private const val KEY_SCENE_TZ_OFFSET = "scene_tz_offset"
        /**
         * The one id the scene recipe is saved under, so each save replaces the previous scene
         * recipe.
         */
        private const val SCENE_RECIPE_ID = "scene"
        private const val KEY_ADD_STRIP_GUIDE_SHOWN = "add_strip_guide_shown"
    }

    // --- light recipes ---

    /**
     * New custom recipes, one for each picked recipe: its light state with [paletteIndex] as the
     * palette, under a fresh "custom_" id. Nothing is stored here: the caller saves them with its list.
     */
    @Suppress("UNUSED_PARAMETER")
    fun createLightRecipe(context: Context, picked: List<LightRecipe>, paletteIndex: Int): List<LightRecipe> {
        // Ids are "custom_<ms>_<index>", so recipes within one call differ by index. The name is
        // the picked recipe's secondary line, or its name when that is blank; context is not used.
        val stamp = System.currentTimeMillis()
        return picked.mapIndexed { i, recipe ->
            LightRecipe.custom("custom_${stamp}_$i", recipe.secondaryLine().ifBlank { recipe.name },
                recipe.withPalette(paletteIndex).stateJson).copy(ambientPalette = paletteIndex)
        }
    }

    // --- the scene page ---

    /**
     * The scene saved as a recipe: [effectId] at [brightness] with [paletteId], the scene's colour,
     * white, speed and temperature, under one id, replacing the one saved before (appended the first
     * time). The palette is kept with the scene controls too. Returns the recipe.
     */
    suspend fun saveRecipe(controls: SceneControls, paletteId: Int, effectId: Int, brightness: Int): LightRecipe {
        // Builds the WLED state JSON by text template with no clamping. Example: default controls
        // with effect 9, palette 3 and brightness 128 give "bri":128, "fx":9, "pal":3, "sx":128,
        // "cct":127 and "col":[[255,200,120,0]], the white level last.
        val c = controls
        val state = "{\"on\":true,\"bri\":$brightness,\"live\":false,\"seg\":[{\"id\":0,\"fx\":$effectId," +
            "\"pal\":$paletteId,\"sx\":${c.speed},\"cct\":${c.cct},\"col\":[[${c.colorR},${c.colorG},${c.colorB},${c.whiteBri}]]}]}"
        // The name comes from the app's string resource; the palette is kept on the recipe as
        // ambientPalette.
        val recipe = LightRecipe.custom(SCENE_RECIPE_ID, appContext.getString(com.cytelor.ambient.R.string.scene_recipe_name), state)
            .copy(ambientPalette = paletteId)
        val recipes = loadLightRecipes()
        // Replaces the stored scene recipe in place, else appends it; loadLightRecipes may run the
        // recipe migration first.
        saveLightRecipes(if (recipes.any { it.id == SCENE_RECIPE_ID }) recipes.map { if (it.id == SCENE_RECIPE_ID) recipe else it } else recipes + recipe)
        // The controls, with the palette, are saved in a separate apply() edit after the recipes.
        saveSceneControls(c.copy(ambientPalette = paletteId))
        return recipe
    }

    /** The device's offset from UTC in minutes, as the scene page last reported it. */
    suspend fun saveTzOffset(offset: Int) {
        // Stored with apply(); the body does not suspend.
        prefs.edit { putInt(KEY_SCENE_TZ_OFFSET, offset) }
    }

    /**
     * The scene as it stands kept with [paletteId]; the status line returned names the palette by its
     * label in [labels], else its display name in [paletteOptions].
     */
    @Suppress("UNUSED_PARAMETER")
    suspend fun saveSceneSnapshot(
        context: Context, callTimer: Boolean, paletteId: Int, rgbwSupport: Boolean,
        labels: Map<String, String>, paletteOptions: List<WledPalette>,
    ): String {
        // Reloads the stored controls rather than taking them from the caller, so only the palette
        // changes; callTimer and rgbwSupport are not used.
        saveSceneControls(loadSceneControls().copy(ambientPalette = paletteId))
        val palette = paletteOptions.firstOrNull { it.id == paletteId }
        // The palette's label in labels comes first, then its displayName; an id not found in
        // paletteOptions shows as its number.
        val name = palette?.let { labels[it.name] ?: it.displayName } ?: paletteId.toString()
        return context.getString(com.cytelor.ambient.R.string.scene_snapshot_saved, name)
    }
}
