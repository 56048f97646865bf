/*
 * Runs one of several blocking jobs chosen by caseIndex, with payload and extra cast to whatever
 * that case needs. The cases are: downloading the companion APK with URL fallbacks while
 * publishing progress states, probing a WLED controller's info and config into a WledInfo, moving
 * a text cursor, fetching a bitmap, requesting focus, applying a light recipe to hosts, checking
 * whether a package is installed, and cycling an HaClient entity through test colours. invoke only
 * forwards to invokeSuspend, so all network and sleep work runs on whichever thread runs the
 * coroutine. A caseIndex paired with the wrong argument types fails with ClassCastException at the
 * first cast.
 */
package companion2

import android.content.Context
import android.graphics.BitmapFactory
import android.util.Log
import androidx.compose.runtime.MutableState
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.text.TextRange
import androidx.compose.ui.text.input.TextFieldValue
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.WledEffectCatalog
import com.cytelor.ambient.network.WledInfo
import app.coroutine.ErrorReporter
import com.cytelor.ambient.license.LicenseApiService
import java.io.File
import java.io.IOException
import java.net.HttpURLConnection
import java.net.URL
import java.util.LinkedHashSet
import wled.HaClient
import wled.LightUtils
import wled.WledBus
import wled.WledConfigFetcher
import org.json.JSONObject
import kotlinx.coroutines.CoroutineScope

/** Coroutine body shared by several callers; [caseIndex] selects which one runs. */
class CompanionSetupJob(
    private val payload: Any?,
    private val extra: Any?,
    private val caseIndex: Int,
) : suspend (CoroutineScope) -> Any? {

    /**
     * Shortcut for the bitmap download: the URL goes into extra and selects case 3, with no
     * payload.
     */
    constructor(url: String) : this(null, url, 3)

    override suspend fun invoke(scope: CoroutineScope): Any? = invokeSuspend()

    /**
     * Runs synchronously despite its name. The result depends on the case: Unit for state-only
     * cases, null or a WledInfo for case 1, a decoded bitmap or null for case 3, and a list of
     * per-colour results for the default case.
     */
    fun invokeSuspend(): Any? {
        return when (caseIndex) {
            0 -> {
                val info = extra as CompanionInfo
                val owner = payload as CompanionInstaller
                // Progress is set to Downloading(0) before any network work, so the UI leaves its
                // idle state at once; only InstallReady or Failed follow it.
                owner.state.value = Downloading(0)
                val ctx = owner.context
                val baseDir = File(ctx.filesDir, "vendor_ota").apply { mkdirs() }
                val apk = File(baseDir, "companion-shizuku.apk")
                // A leftover file from an earlier run is removed, so the size check below only
                // sees bytes from this attempt.
                if (apk.exists()) apk.delete()

                // Insertion order is the try order, and the set drops a fallback that equals the
                // primary URL.
                val urls = LinkedHashSet<String>()
                val primary = info.downloadUrl
                if (primary.isNotBlank()) urls.add(primary)
                // A blank primary yields the api24 fallback and then the api23 fallback. A primary
                // naming api23 is followed by the api23 fallback, and anything else is followed by
                // the api24 fallback.
                when {
                    primary.contains("shizuku-api23") -> {
                        urls.add(LicenseApiService.vendorUrl("https://downloads.vendor.example/uploads/shizuku-api23.apk"))
                    }
                    !primary.contains("shizuku-api24") && primary.isBlank() -> {
                        urls.add(LicenseApiService.vendorUrl("https://downloads.vendor.example/uploads/shizuku-api24.apk"))
                        urls.add(LicenseApiService.vendorUrl("https://downloads.vendor.example/uploads/shizuku-api23.apk"))
                    }
                    else -> {
                        urls.add(LicenseApiService.vendorUrl("https://downloads.vendor.example/uploads/shizuku-api24.apk"))
                    }
                }

                var lastError: Exception? = null
                var attempt = 0
                // Iterates over a copy of the set. Each failure records lastError, deletes the
                // partial file and moves on, and the first download that passes both checks
                // returns.
                for (url in ArrayList(urls)) {
                    attempt++
                    try {
                        android.util.Log.i("CompanionInstaller", "companion download try#$attempt: $url")
                        if (!CompanionInstaller.downloadCompanion(owner, url, apk)) {
                            lastError = IOException("HTTP unsuccessful for $url")
                            apk.delete()
                            continue
                        }
                        // Files under 100,000 bytes count as truncated: a 40,000-byte result is
                        // deleted and the next URL is tried.
                        if (apk.length() < 100_000L) {
                            val size = apk.length()
                            apk.delete()
                            lastError = IOException("incomplete apk size=$size")
                            continue
                        }
                        // Success hands the file and the info to the UI state and stops trying
                        // further URLs.
                        owner.state.value = InstallReady(info, apk)
                        return Unit
                    }
                    catch (e: Exception) {
                        lastError = e
                        android.util.Log.w("CompanionInstaller", "companion download failed for $url: ${e.javaClass.simpleName}: ${e.message}")
                        apk.delete()
                    }
                }
                // Reached only when every URL failed; with an empty URL list lastError stays null
                // and a generic IOException is used instead.
                val e = lastError ?: IOException("all companion download URLs failed")
                android.util.Log.e("CompanionInstaller", "companion download failed", e)
                ErrorReporter.reportError("COMPANION_DOWNLOAD", e)
                // The class name is appended so that an exception with no message, such as an
                // SSLHandshakeException, still matches the keyword checks.
                val desc = (e.message ?: "") + " " + e.javaClass.simpleName
                // Checks run in order, so a description containing both an SSL word and a timeout
                // word gets the SSL message.
                val userMsg = when {
                    desc.contains("Certificate", ignoreCase = true) ||
                        desc.contains("SSL", ignoreCase = true) ||
                        desc.contains("handshake", ignoreCase = true) ||
                        desc.contains("CertPath", ignoreCase = true) ||
                        desc.contains("Trust anchor", ignoreCase = true) ->
                        ctx.getString(R.string.companion_err_network_ssl)
                    desc.contains("Unable to resolve", ignoreCase = true) ||
                        desc.contains("Failed to connect", ignoreCase = true) ||
                        desc.contains("timeout", ignoreCase = true) ||
                        desc.contains("Timeout", ignoreCase = true) ||
                        desc.contains("ECONNREFUSED", ignoreCase = true) ||
                        desc.contains("ENETUNREACH", ignoreCase = true) ->
                        ctx.getString(R.string.companion_err_network)
                    else -> ctx.getString(R.string.companion_err_download)
                }
                owner.state.value = Failed(userMsg)
                Unit
            }
            1 -> {
                val owner = payload as WledConfigFetcher
                val host = extra as String
                // Without /json/info there is nothing to report, so the probe returns null. The
                // cfg fetch may fail and only enriches the result.
                val infoJson = owner.fetchText(host, "/json/info") ?: return null
                val cfg = owner.fetchText(host, "/json/cfg")

                // Any JSON error in either document falls to the catch below, and the probe then
                // returns null.
                try {
                    val info = JSONObject(infoJson)
                    val leds = info.optJSONObject("leds")
                    val count = leds?.optInt("count", 0) ?: 0
                    val hasAudioSync = WledConfigFetcher.hasAudioReactive(info.optJSONArray("u"))

                    val buses = ArrayList<WledBus>()
                    var pickType = 0
                    var pickOrder = 0
                    var pickRgbwm = 0
                    var foundCct = false

                    if (!cfg.isNullOrBlank()) {
                        val root = JSONObject(cfg)
                        val hw = root.optJSONObject("hw")
                        val led = hw?.optJSONObject("led")
                        foundCct = led?.optBoolean("cct", false) ?: false
                        val ins = led?.optJSONArray("ins")
                        if (ins != null && ins.length() > 0) {
                            // process holds the end of the previous bus and fills in missing or
                            // zero starts for later buses.
                            var process = 0
                            for (i in 0 until ins.length()) {
                                val obj = ins.getJSONObject(i)
                                val len = obj.optInt("len", 0).coerceAtLeast(0)
                                val startField = if (obj.has("start")) obj.optInt("start", process) else process
                                // A zero start on any bus after the first is read as unset. For
                                // example, with bus 0 at start 0 and length 30, a following bus
                                // that reports start 0 is placed at 30. Negative starts become 0.
                                val start = if (i > 0 && startField == 0) process else startField.coerceAtLeast(0)
                                val pinArr = obj.optJSONArray("pin")
                                // pin accepts either an array, using its first element, or a plain
                                // number; -1 means none was given.
                                val pin = when {
                                    pinArr != null && pinArr.length() > 0 -> pinArr.optInt(0, -1)
                                    obj.has("pin") -> obj.optInt("pin", -1)
                                    else -> -1
                                }
                                buses.add(
                                    WledBus(
                                        i,
                                        start,
                                        len,
                                        pin,
                                        obj.optInt("type", 0),
                                        obj.optInt("order", 0),
                                        obj.optInt("rgbwm", 0)
                                    )
                                )
                                process = start + len
                            }
                            // The first bus alone decides type, colour order and rgbwm for the
                            // whole device.
                            val first = ins.getJSONObject(0)
                            pickType = first.optInt("type", 0)
                            pickOrder = first.optInt("order", 0)
                            pickRgbwm = first.optInt("rgbwm", 0)
                            val sumLen = buses.sumOf { it.length }
                            // The count from /json/info is kept when the summed cfg lengths disagree.
                            if (sumLen > 0 && count > 0 && sumLen != count) {
                                android.util.Log.w(
                                    "WledConfigFetcher",
                                    "LED count mismatch info=$count cfg.sumLen=$sumLen (using info)",
                                )
                            }
                        }
                    }

                    // Also reached when cfg listed buses whose first type is 0, not only when cfg
                    // was missing or empty.
                    if (pickType == 0 && leds != null) {
                        // No bus type from cfg: mark as RGBW when info reports white channels.
                        pickType = if (leds.optBoolean("rgbw", false) || leds.optInt("lc", 0) >= 4) -1 else 0
                    }

                    // Positive types map by fixed groups: type 30 gives RGBW, and an ungrouped 22
                    // gives RGB. The -1 marker gives RGBW, and 0 gives UNKNOWN.
                    val family = when {
                        pickType > 0 -> when (pickType) {
                            18, 19, 21, 41, 42 -> "WHITE"
                            28, 32, 34, 45 -> "RGBCW"
                            29, 30, 31 -> "RGBW"
                            else -> "RGB"
                        }
                        pickType < 0 -> "RGBW"
                        else -> "UNKNOWN"
                    }
                    val typeName = when {
                        pickType > 0 -> LightUtils.ledTypeName(pickType)
                        pickType < 0 -> "RGBW/RGBCW (from info)"
                        else -> "未读取到 IC 类型"
                    }
                    android.util.Log.i(
                        "WledConfigFetcher",
                        "WLED probe: count=$count buses=${buses.size} type=$pickType label=$typeName family=$family rgbwm=$pickRgbwm cct=$foundCct"
                    )
                    // Only the first two buses are returned; further outputs are logged and
                    // dropped from the result.
                    val usedBuses = buses.take(2)
                    if (buses.size > usedBuses.size) {
                        android.util.Log.w(
                            "WledConfigFetcher",
                            "WLED has ${buses.size} outputs; Vendor uses first 2 (Output1/Output2)",
                        )
                    }

                    // ledCount stays the info count even when bus lengths disagree. ledType
                    // reports the -1 marker as 0, while chipLabel and channelFamily still carry
                    // the RGBW hint.
                    WledInfo(
                        name = info.optString("name", "WLED"),
                        version = info.optString("ver", "unknown"),
                        ledCount = count,
                        udpPort = info.optInt("udpport", 21324),
                        live = info.optBoolean("live", false),
                        hasAudioReactive = hasAudioSync,
                        ledType = if (pickType < 0) 0 else pickType,
                        chipLabel = typeName,
                        channelFamily = family,
                        colorOrder = pickOrder,
                        rgbwm = pickRgbwm,
                        cctEnabled = foundCct,
                        buses = usedBuses
                    )
                } catch (e: Exception) {
                    Log.w("WledConfigFetcher", "Parse failed: ${e.message}")
                    null
                }
            }
            2 -> {
                // When the flag is true, the value is replaced with the same text and a collapsed
                // selection at its end, which puts the cursor after the last character.
                val textState = extra as MutableState<TextFieldValue>
                if ((payload as MutableState<Boolean>).value) {
                    textState.value = TextFieldValue(
                        text = textState.value.text,
                        selection = TextRange(textState.value.text.length)
                    )
                }
                Unit
            }
            3 -> {
                val url = extra as String
                // Connect and read each time out after five seconds. Any failure, from a malformed
                // URL to a timeout, yields null, and decodeStream can also return null for data it
                // cannot decode.
                runCatching {
                    val conn = URL(url).openConnection() as HttpURLConnection
                    conn.connectTimeout = 5000
                    conn.readTimeout = 5000
                    conn.inputStream.use { BitmapFactory.decodeStream(it) }
                }.getOrNull()
            }
            4 -> {
                // Focus is requested only while the flag is true; otherwise the case does nothing.
                if ((extra as MutableState<Boolean>).value) {
                    (payload as FocusRequester).requestFocus()
                }
                Unit
            }
            5 -> {
                val recipe = extra as LightRecipe
                // Hosts are updated one after another. A failed apply is only logged and does not
                // stop the remaining hosts.
                for (addr in payload as List<String>) {
                    val ok = LightUtils.applyState(addr, recipe.stateJson)
                    android.util.Log.i(
                        "LightRecipes",
                        "scene enter: apply ${recipe.id} fx=${WledEffectCatalog.fxIdOf(recipe)} host=$addr ok=$ok"
                    )
                }
                Unit
            }
            6 -> {
                val enabled = extra as MutableState<Boolean>
                val ctx = payload as Context
                // The flag becomes true only if the package manager finds the fixed package name;
                // any exception, including package not found, sets it to false.
                enabled.value = try {
                    ctx.packageManager.getPackageInfo("moe.shizuku.privileged.api", 0)
                    true
                } catch (e: Exception) {
                    false
                }
                Unit
            }
            else -> {
                // Turns the entity on in red, green, blue and then a warm white at level 100, and
                // returns the list of turnOn results in that order.
                val owner = payload as HaClient
                val entityId = (extra as MutableState<String>).value
                listOf(
                    Triple(255, 0, 0),
                    Triple(0, 255, 0),
                    Triple(0, 0, 255),
                    Triple(255, 220, 170)
                ).map { (r, g, b) ->
                    owner.turnOn(entityId, r, g, b, 100, 0.0).also {
                        // The 700 ms pause keeps each colour visible before the next call.
                        // Thread.sleep blocks the running thread rather than suspending, and the
                        // pause is skipped when turnOn reports failure.
                        if (it) Thread.sleep(700)
                    }
                }
            }
        }
    }
}
