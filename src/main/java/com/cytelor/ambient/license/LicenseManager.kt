package com.cytelor.ambient.license

import android.content.Context
import android.os.Build
import android.provider.Settings
import android.util.Base64
import android.util.Log
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock
import org.json.JSONObject
import java.security.MessageDigest
import java.security.SecureRandom

/**
 * License entitlement manager singleton.
 *
 * Thread-safe via coroutine Mutex. Provides:
 *   - initialize(): startup flow – activate or reuse cached token
 *   - verify() / renew(): on-demand backend calls
 *   - isFeatureUnlocked() / isModificationRestricted(): entitlement checks
 *   - cachedLicense: current snapshot
 */
@OptIn(ExperimentalStdlibApi::class)
class LicenseManager private constructor(private val context: Context) {

    private val api = LicenseApiService()
    private val prefs = LicensePreferences(context)
    private val mutex = Mutex()

    @Volatile
    private var cached: LicenseInfo? = null

    /** Current cached license. */
    val cachedLicense: LicenseInfo?
        get() = cached

    // ── Device Fingerprint ──────────────────────────────────────────────

    /** Stable device fingerprint: SHA-256(ANDROID_ID), lowercase hex. */
    val deviceFingerprint: String
        get() {
            val androidId = Settings.Secure.getString(
                context.contentResolver,
                Settings.Secure.ANDROID_ID,
            ) ?: "unknown"
            val digest = MessageDigest.getInstance("SHA-256")
            val hash = digest.digest(androidId.toByteArray())
            return hash.toHexString()
        }

    private val rawAndroidId: String
        get() = Settings.Secure.getString(
            context.contentResolver,
            Settings.Secure.ANDROID_ID,
        ) ?: "unknown"

    // ── Local state computation ─────────────────────────────────────────

    /**
     * Compute LicenseState from cached LicenseInfo without JWT verification.
     * Single source of truth for local state decisions.
     */
    private fun computeStateFromCache(info: LicenseInfo): LicenseState {
        val now = System.currentTimeMillis()
        val expired = info.expireAt > 0 && info.expireAt <= now
        return when (info.tokenType) {
            "license" -> if (expired) LicenseState.LICENSE_EXPIRED else LicenseState.LICENSE_ACTIVE
            "trial" -> if (expired) LicenseState.TRIAL_EXPIRED else LicenseState.TRIAL_ACTIVE
            else -> LicenseState.UNKNOWN
        }
    }

    // ── JWT helpers (payload decode only, no signature verification) ────

    /** Decode Base64URL into a UTF-8 string. */
    private fun decodeBase64Url(input: String): String {
        // Pad to multiple of 4
        val padded = input + "=".repeat((4 - input.length % 4) % 4)
        // Convert Base64URL to standard Base64 and decode
        val standard = padded.replace('-', '+').replace('_', '/')
        return String(Base64.decode(standard, Base64.DEFAULT))
    }

    private fun extractClaimFromToken(token: String, claim: String): String? {
        return try {
            val parts = token.split('.')
            if (parts.size < 2) return null
            val payloadJson = decodeBase64Url(parts[1])
            val obj = JSONObject(payloadJson)
            val value = obj.optString(claim, "")
            if (value.isEmpty()) null else value
        } catch (_: Exception) {
            null
        }
    }

    private fun genNonce(): String {
        val bytes = ByteArray(16)
        SecureRandom().nextBytes(bytes)
        return bytes.toHexString()
    }

    // ── Local token validation ──────────────────────────────────────────

    private fun isLocallyValid(info: LicenseInfo): Boolean {
        val token = info.token ?: return false
        if (token.isBlank()) return false

        // Check expiry
        if (info.expireAt > 0 && info.expireAt <= System.currentTimeMillis()) return false

        // Check device binding
        val tokenDevice = extractClaimFromToken(token, "device_id")
        if (tokenDevice != null && tokenDevice != deviceFingerprint) return false

        return true
    }

    private fun persist(info: LicenseInfo) {
        prefs.saveLicenseInfo(info)
        prefs.saveLastVerifyAt(System.currentTimeMillis())
        cached = info
    }

    // ── Trial Upgrade ────────────────────────────────────────────────────

    /**
     * 在缓存显示 TRIAL_ACTIVE 时，检查后端是否已有 PAID 授权。
     * 如果后端返回 ACTIVE，重新激活获取正式 license token。
     * 返回 upgraded LicenseInfo, 或 null 表示无需升级/检查失败。
     */
    private suspend fun tryUpgradeTrialToPaid(current: LicenseInfo): LicenseInfo? {
        // 仅对缓存为 trial 且当前状态为 TRIAL_ACTIVE 的情况检查升级
        if (current.tokenType != "trial" || current.state != LicenseState.TRIAL_ACTIVE) {
            return null
        }

        val deviceId = current.deviceId ?: deviceFingerprint
        return try {
            val status = api.status(deviceId)
            if (status.licenseStatus == "ACTIVE") {
                Log.i(TAG, "Server reports paid license for cached trial device; refreshing entitlement")
                doActivate(null)
            } else {
                null
            }
        } catch (e: Exception) {
            Log.w(TAG, "Trial upgrade check failed: ${e.message}")
            // Keep current trial state
            null
        }
    }

    // ── Internal API Calls ──────────────────────────────────────────────

    private suspend fun doActivate(activationCode: String?): LicenseInfo {
        val deviceId = deviceFingerprint
        try {
            val info = api.activate(
                deviceId = deviceId,
                androidIdRaw = rawAndroidId,
                deviceModel = (Build.MODEL ?: "unknown").take(120),
                appVersion = "1.2.43".take(60),
                osVersion = ("Android ${Build.VERSION.RELEASE} (SDK ${Build.VERSION.SDK_INT})").take(120),
                activationCode = activationCode,
            ).copy(deviceId = deviceId)
            persist(info)
            Log.i(TAG, "doActivate: success, state=${info.state}, tokenType=${info.tokenType}")
            return info
        } catch (e: LicenseApiException) {
            Log.e(TAG, "doActivate: LicenseApiException: ${e.error} - ${e.message}")
            // Map specific API errors to appropriate states
            val state = when (e.error) {
                "TRIAL_EXPIRED" -> LicenseState.TRIAL_EXPIRED
                "ACTIVATION_REQUIRED" -> LicenseState.TRIAL_EXPIRED
                "DEVICE_REVOKED" -> LicenseState.REVOKED
                "TRIAL_USED" -> LicenseState.TRIAL_EXPIRED
                else -> null
            }
            if (state != null) {
                val info = LicenseInfo(state, null, null, null, 0L, deviceId = deviceId)
                cached = info
                return info
            }
            // For other errors (network, validation), propagate to caller
            throw e
        }
    }

    private suspend fun doRenew(current: LicenseInfo): LicenseInfo {
        val token = current.token ?: throw IllegalStateException("No token to renew")
        val deviceId = current.deviceId ?: deviceFingerprint
        val nonce = genNonce()
        try {
            val info = api.renew(token, deviceId, nonce).copy(deviceId = deviceId)
            persist(info)
            return info
        } catch (e: LicenseApiException) {
            val state = when (e.error) {
                "LICENSE_EXPIRED" -> LicenseState.LICENSE_EXPIRED
                "TOKEN_EXPIRED" -> LicenseState.LICENSE_EXPIRED
                "TRIAL_NOT_RENEWABLE" -> LicenseState.TRIAL_ACTIVE
                "TOKEN_REVOKED" -> LicenseState.REVOKED
                else -> null
            }
            if (state != null) {
                val updated = current.copy(state = state)
                cached = updated
                return updated
            }
            throw e
        }
    }

    private suspend fun doVerify(current: LicenseInfo): LicenseInfo {
        val token = current.token ?: throw IllegalStateException("No token to verify")
        val deviceId = current.deviceId ?: deviceFingerprint
        val nonce = genNonce()
        try {
            val info = api.verify(token, deviceId, nonce).copy(deviceId = deviceId)
            persist(info)
            return info
        } catch (e: LicenseApiException) {
            val state = when (e.error) {
                "TOKEN_EXPIRED" -> {
                    if (current.tokenType == "trial") LicenseState.TRIAL_EXPIRED else LicenseState.LICENSE_EXPIRED
                }
                "DEVICE_MISMATCH" -> LicenseState.REVOKED
                "DEVICE_REVOKED" -> LicenseState.REVOKED
                "TOKEN_REVOKED" -> LicenseState.REVOKED
                else -> null
            }
            if (state != null) {
                val updated = current.copy(state = state)
                cached = updated
                return updated
            }
            throw e
        }
    }

    // ── Activate ────────────────────────────────────────────────────────

    /**
     * Manual activation.
     * Always calls the activate API, regardless of existing cached token.
     */
    suspend fun activate(activationCode: String? = null): LicenseInfo {
        mutex.withLock {
            return doActivate(activationCode)
        }
    }

    // ── Initialize ──────────────────────────────────────────────────────

    /**
     * Startup initialization flow:
     * 1. Load cached LicenseInfo from SharedPreferences
     * 2. If token exists & locally valid:
     *    a. tryUpgradeTrialToPaid() -> if upgraded, use PAID result
     *    b. If verify interval (6h) elapsed, call doVerify()
     * 3. If no token or invalid -> call doActivate()
     * 4. Handle verify errors -> NETWORK_ERROR
     */
    suspend fun initialize(): LicenseInfo {
        mutex.withLock {
            Log.i(TAG, "License initialization started")
            val cachedInfo = prefs.loadLicenseInfo()
            if (cachedInfo != null && cachedInfo.token != null && isLocallyValid(cachedInfo)) {
                // Re-compute state from cache (may have changed since last run)
                val current = cachedInfo.copy(state = computeStateFromCache(cachedInfo))
                cached = current

                // 缓存为 trial 时，先检查是否需升级为 paid
                val upgraded = tryUpgradeTrialToPaid(current)
                if (upgraded != null) {
                    return upgraded
                }

                // Check if verify interval passed
                val lastVerify = prefs.getLastVerifyAt()
                val elapsed = System.currentTimeMillis() - lastVerify
                if (elapsed > VERIFY_INTERVAL_MS) {
                    return try {
                        doVerify(current)
                    } catch (e: Exception) {
                        current.copy(state = LicenseState.NETWORK_ERROR)
                    }
                }
                return current
            }

            // No token or invalid -> activate without activation code
            return doActivate(null)
        }
    }

    // ── Feature Checks ──────────────────────────────────────────────────

    fun isFeatureUnlocked(feature: String): Boolean {
        val info = cached ?: return false
        return when (info.state) {
            LicenseState.LICENSE_ACTIVE -> {
                info.features.contains("ALL") || info.features.contains(feature)
            }
            LicenseState.TRIAL_ACTIVE -> {
                info.features.contains(feature)
            }
            // NETWORK_ERROR: if we were licensed, treat as licensed; otherwise trial
            LicenseState.NETWORK_ERROR -> {
                if (info.tokenType == "license") {
                    info.features.contains("ALL") || info.features.contains(feature)
                } else {
                    info.features.contains(feature)
                }
            }
            else -> false
        }
    }

    fun isModificationRestricted(restriction: String): Boolean {
        val info = cached ?: return false
        return when (info.state) {
            LicenseState.LICENSE_ACTIVE -> false
            LicenseState.TRIAL_ACTIVE -> restriction in TRIAL_RESTRICTIONS
            // NETWORK_ERROR: license = unrestricted, trial = restricted
            LicenseState.NETWORK_ERROR -> {
                if (info.tokenType == "license") false else restriction in TRIAL_RESTRICTIONS
            }
            // Expired/revoked = fully restricted
            LicenseState.UNKNOWN,
            LicenseState.TRIAL_EXPIRED,
            LicenseState.LICENSE_EXPIRED,
            LicenseState.REVOKED -> true
        }
    }

    // ── Public RPCs ─────────────────────────────────────────────────────

    /**
     * Re-evaluate entitlement: reuse a locally valid cached token (checking for a
     * trial upgrade), otherwise activate again.
     */
    suspend fun refreshEntitlement(): LicenseInfo {
        mutex.withLock {
            // 先看已缓存的是否有效
            val cachedInfo = cached ?: prefs.loadLicenseInfo()
            if (cachedInfo != null && cachedInfo.token != null && isLocallyValid(cachedInfo)) {
                // JWT is valid, check if trial should be upgraded
                val current = cachedInfo.copy(state = computeStateFromCache(cachedInfo))
                cached = current
                val upgraded = tryUpgradeTrialToPaid(current)
                if (upgraded != null) return upgraded
                return current
            }

            // JWT expired/missing — need fresh activation
            return doActivate(null)
        }
    }

    suspend fun renew(): LicenseInfo = mutex.withLock {
        val info = cached ?: prefs.loadLicenseInfo() ?: throw IllegalStateException("No cached token to renew")
        doRenew(info)
    }

    suspend fun verify(): LicenseInfo = mutex.withLock {
        val info = cached ?: prefs.loadLicenseInfo() ?: throw IllegalStateException("No cached token to verify")
        doVerify(info)
    }

    companion object {
        @Volatile
        private var instance: LicenseManager? = null

        private val TRIAL_RESTRICTIONS = setOf("NO_EDIT_LED_COUNT")

        private const val TAG = "SYMI-LicenseManager"

        private const val VERIFY_INTERVAL_MS = 6 * 60 * 60 * 1000L

        fun getInstance(context: Context): LicenseManager {
            return instance ?: synchronized(this) {
                instance ?: LicenseManager(context.applicationContext).also { instance = it }
            }
        }
    }
}
