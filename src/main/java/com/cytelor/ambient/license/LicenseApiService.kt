/*
 * Acts as the app's client for a JSON licensing backend over OkHttp. Each suspend entry point
 * builds a request, runs it on the IO dispatcher, and passes the JSONObject to a parse function
 * that turns the code/data envelope into a result object. License calls go through doRequest,
 * which uses the per-instance client and retries once on the shared plainClient unless the failure
 * looks like a TLS or certificate problem. Non-2xx replies become LicenseApiException and are not
 * retried. The OTA, companion and pricing lookups return null on most failures instead of
 * throwing. Features and restrictions are read from the second dot-separated segment of the token.
 */
package com.cytelor.ambient.license

import android.util.Base64
import android.util.Log
import companion2.CompanionInfo
import interceptor.TrustInterceptor
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import common.MathUtils
import java.io.IOException
import java.util.concurrent.TimeUnit
import org.json.JSONObject

/**
 * Holds no state besides its OkHttp clients: client is built once per instance with interceptors,
 * while plainClient in the companion is shared by every instance.
 */
class LicenseApiService {
    companion object {
        // The system property ambient.vendor.baseUrl (scheme and host, e.g. http://127.0.0.1:8080)
        // points the vendor's server elsewhere; without it the code's own address is used.
        private val baseUrl: String
            get() = vendorUrl("https://license.acme.example/api/license")

        /** [url] with its scheme and host swapped for the ambient.vendor.baseUrl property, when set. */
        @JvmStatic
        fun vendorUrl(url: String): String {
            // Trailing slashes are trimmed so that joining the base with a path that starts with
            // '/' does not produce a double slash.
            val base = System.getProperty("ambient.vendor.baseUrl")?.trimEnd('/')
            if (base.isNullOrBlank()) return url
            val pathStart = url.indexOf('/', url.indexOf("://") + 3)
            return base + if (pathStart < 0) "" else url.substring(pathStart)
        }
        /**
         * Serves as the fallback client: it has the same timeouts and retry setting as client but
         * no interceptors and no ping interval. doRequest and fetchCompanion use it after the
         * primary attempt fails.
         */
        private val plainClient = OkHttpClient.Builder().apply {
            MathUtils.configure(this)
            connectTimeout(15, TimeUnit.SECONDS)
            readTimeout(20, TimeUnit.SECONDS)
            writeTimeout(20, TimeUnit.SECONDS)
            retryOnConnectionFailure(true)
        }.build()
    }

    private fun decodeBase64Url(value: String): String {
        // Restores the padding that base64url drops. A 10-character segment becomes (10+3)/4*4 =
        // 12 characters with two '=', and an 8-character one stays unchanged.
        val padded = value.padEnd((value.length + 3) / 4 * 4, '=')
        // Maps the URL-safe alphabet back to the standard one so that Base64.DEFAULT accepts it.
        // Invalid input throws IllegalArgumentException, which the token extractors catch.
        val normalized = padded.replace('-', '+').replace('_', '/')
        val bytes = Base64.decode(normalized, Base64.DEFAULT)
        return String(bytes, Charsets.UTF_8)
    }

    /**
     * OkHttp runs application interceptors in the order they are added, so these run as 2, 3, 1 on
     * each request made through this client. The ping interval only affects HTTP/2 and web socket
     * connections.
     */
    private val client = OkHttpClient.Builder().apply {
        MathUtils.configure(this)
        connectTimeout(15, TimeUnit.SECONDS)
        readTimeout(20, TimeUnit.SECONDS)
        writeTimeout(20, TimeUnit.SECONDS)
        retryOnConnectionFailure(true)
        pingInterval(30, TimeUnit.SECONDS)
        Log.i("Acme-SecureHttp", "Certificate pinning skipped for OEM compatibility; using system HTTPS trust")
        addInterceptor(TrustInterceptor(2))
        addInterceptor(TrustInterceptor(3))
        addInterceptor(TrustInterceptor(1))
    }.build()

    /**
     * Executes synchronously on the calling thread and reads the whole body before `use` closes
     * the response. A non-2xx status becomes the exception from parseError. A 2xx reply whose body
     * is not a JSON object throws JSONException, which doRequest treats like a network error and
     * retries on plainClient.
     */
    private fun executeJson(client: OkHttpClient, request: Request): JSONObject {
        val response = client.newCall(request).execute()
        return response.use {
            // A missing body becomes "", which then fails in parseError or in the JSONObject
            // constructor.
            val body = response.body?.string().orEmpty()
            if (response.code !in 200..299) {
                throw parseError(body, response.code)
            }
            JSONObject(body)
        }
    }

    private fun doRequest(
        path: String,
        method: String,
        body: String?,
        bearerToken: String?,
        deviceId: String?,
        nonce: String?
    ): JSONObject {
        // Built once and reused for the fallback attempt, so both attempts send identical headers
        // and body. A method other than POST or GET leaves the builder's default GET in place.
        val request = Request.Builder().apply {
            url(path)
            header("Accept", "application/json")
            header("User-Agent", "Acme-Ambient/1.2.43")
            if (bearerToken != null) {
                header("Authorization", "Bearer $bearerToken")
            }
            if (deviceId != null) {
                header("X-Device-Id", deviceId)
            }
            if (nonce != null) {
                header("X-Nonce", nonce)
            }
            when (method) {
                "POST" -> this.method("POST", (body ?: "").toRequestBody(
                    "application/json; charset=utf-8".toMediaType()
                ))
                "GET" -> get()
            }
        }.build()
        // LicenseApiException is caught first so that server-reported errors reach the caller
        // directly and never trigger the fallback.
        try {
            return executeJson(client, request)
        } catch (e: LicenseApiException) {
            throw e
        } catch (e: Exception) {
            // TLS and certificate errors are rethrown without the plain retry, so only other I/O
            // or parse failures fall back.
            if (isTlsOrPinFailure(e)) {
                Log.e("LicenseApi", "primary request failed on TLS/certificate check: ${e.javaClass.simpleName} ${e.message}")
                throw e
            }
            Log.w("LicenseApi", "primary request failed, plain fallback: ${e.javaClass.simpleName} ${e.message}")
            // Retry once with the plain client
            try {
                return executeJson(plainClient, request)
            } catch (e2: LicenseApiException) {
                throw e2
            } catch (e2: Exception) {
                Log.e("LicenseApi", "plain fallback also failed", e2)
                throw e2
            }
        }
    }

    /**
     * The envelope convention is code 0 for success. A missing code reads as -1 and throws, with
     * the message "Request failed with code -1" unless the body has its own.
     */
    private fun ensureSuccess(root: JSONObject) {
        val code = root.optInt("code", -1)
        if (code == 0) return
        throw LicenseApiException(
            code = code,
            error = root.optString("error", "UNKNOWN_ERROR"),
            message = root.optString("message", "Request failed with code $code")
        )
    }

    /**
     * Sends no Authorization, device or nonce headers; the device id travels only as a query
     * parameter.
     */
    suspend fun status(deviceId: String): StatusResult = withContext(Dispatchers.IO) {
        val json = doRequest(
            path = "$baseUrl/status?device_id=${deviceId}",
            method = "GET",
            body = null,
            bearerToken = null,
            deviceId = null,
            nonce = null
        )
        parseStatusResponse(json)
    }

    suspend fun activate(
        deviceId: String,
        androidIdRaw: String?,
        deviceModel: String,
        appVersion: String,
        osVersion: String,
        activationCode: String?
    ): LicenseInfo = withContext(Dispatchers.IO) {
        // Optional fields are omitted rather than sent empty when null or blank.
        val body = JSONObject().apply {
            put("device_id", deviceId)
            if (!androidIdRaw.isNullOrBlank()) put("android_id_raw", androidIdRaw)
            put("device_model", deviceModel)
            put("app_version", appVersion)
            put("os_version", osVersion)
            if (!activationCode.isNullOrBlank()) put("activation_code", activationCode)
        }
        val json = doRequest(
            path = "$baseUrl/activate",
            method = "POST",
            body = body.toString(),
            bearerToken = null,
            deviceId = null,
            nonce = null
        )
        parseActivateResponse(json)
    }

    /**
     * Sends the device id in both the body and the X-Device-Id header. X-Nonce is added only when
     * the nonce is non-null.
     */
    suspend fun renew(token: String, deviceId: String, nonce: String?): LicenseInfo = withContext(Dispatchers.IO) {
        val body = JSONObject().apply {
            put("device_id", deviceId)
        }
        val json = doRequest(
            path = "$baseUrl/renew",
            method = "POST",
            body = body.toString(),
            bearerToken = token,
            deviceId = deviceId,
            nonce = nonce
        )
        parseRenewResponse(json, deviceId)
    }

    /**
     * Sends a POST with an empty body; the token and device id go in headers only.
     */
    suspend fun verify(token: String, deviceId: String, nonce: String?): LicenseInfo = withContext(Dispatchers.IO) {
        val json = doRequest(
            path = "$baseUrl/verify",
            method = "POST",
            body = "",
            bearerToken = token,
            deviceId = deviceId,
            nonce = nonce
        )
        parseVerifyResponse(json, token, deviceId)
    }

    /**
     * Returns null for non-2xx or a missing body instead of throwing, so fetchCompanion also falls
     * back to plainClient on an HTTP error. Network errors and malformed JSON still propagate.
     */
    private fun getCompanion(path: String, client: OkHttpClient): CompanionInfo? {
        val request = Request.Builder().apply {
            url(path)
            header("Accept", "application/json")
            header("User-Agent", "Acme-Ambient/1.2.43")
            get()
        }.build()
        val response = client.newCall(request).execute()
        return response.use {
            if (response.code !in 200..299) return null
            val body = response.body?.string() ?: return null
            parseCompanion(body)
        }
    }

    /**
     * Treats a non-zero code, missing data or a blank download_url as no companion. Name and
     * package fall back to fixed defaults, and the version label and install hint fall back to
     * empty strings.
     */
    private fun parseCompanion(body: String): CompanionInfo? {
        val json = JSONObject(body)
        if (json.optInt("code", -1) != 0) return null
        val data = json.optJSONObject("data") ?: return null
        val dlUrl = data.optString("download_url", "")
        if (dlUrl.isBlank()) return null
        return CompanionInfo(
            name = data.optString("name", "Shizuku"),
            packageName = data.optString("package", "moe.shizuku.privileged.api"),
            versionLabel = data.optString("version_label", ""),
            downloadUrl = dlUrl,
            installHint = data.optString("install_hint", "")
        )
    }

    /**
     * Derives the OTA base by swapping the "/api/license" segment, which vendorUrl preserves. The
     * primary client is tried first. A null result there (non-2xx other than 429, blank body, or
     * rejected envelope) or a non-TLS exception moves on to a second attempt. HTTP 429 is rethrown
     * as an IOException tagged "RATE_LIMITED", and a TLS failure returns null.
     */
    suspend fun checkOtaUpdate(currentVersion: String): OtaUpdateInfo? = withContext(Dispatchers.IO) {
        val otaPath = baseUrl.replace("/api/license", "/api/ota")
        val checkUrl = "$otaPath/check?current_version=$currentVersion"
        try {
            val request = Request.Builder().apply {
                url(checkUrl)
                header("Accept", "application/json")
                header("User-Agent", "Acme-Ambient/1.2.43")
                get()
            }.build()
            val response = client.newCall(request).execute()
            val result = response.use {
                if (response.code !in 200..299) {
                    Log.w("LicenseApi", "ota check HTTP ${response.code}")
                    // Thrown inside `use`, this lands in the catch below, which recognizes the
                    // message and rethrows it to the caller.
                    if (response.code == 429) throw IOException("RATE_LIMITED")
                    null
                } else {
                    val body = response.body?.string()
                    if (body.isNullOrBlank()) null else parseOtaUpdate(body)
                }
            }
            // A null result falls through to the second attempt instead of being returned.
            if (result != null) return@withContext result
        } catch (e: Exception) {
            Log.w("LicenseApi", "ota check pinned failed: ${e.message}")
            if (e.message == "RATE_LIMITED") throw e
            if (isTlsOrPinFailure(e)) return@withContext null
        }
        // Retry with a fresh client that has no interceptors
        try {
            // A new client is built on every call. It only sets two timeouts: a 15 s read timeout
            // versus 20 s on the primary, and no write timeout, ping or retry setting.
            val plain = OkHttpClient.Builder().apply {
                MathUtils.configure(this)
                connectTimeout(15, TimeUnit.SECONDS)
                readTimeout(15, TimeUnit.SECONDS)
            }.build()
            val request = Request.Builder().apply {
                url(checkUrl)
                header("Accept", "application/json")
                header("User-Agent", "Acme-Ambient/1.2.43")
                get()
            }.build()
            val response = plain.newCall(request).execute()
            response.use {
                // The 429 check comes before the 2xx range check so that rate limiting is reported
                // rather than turned into null.
                if (response.code == 429) throw IOException("RATE_LIMITED")
                if (response.code !in 200..299) return@withContext null
                val body = response.body?.string() ?: return@withContext null
                // The value of `use` becomes the value of the try, and so the result of
                // withContext.
                parseOtaUpdate(body)
            }
        } catch (e: Exception) {
            Log.w("LicenseApi", "ota check plain failed: ${e.message}")
            if (e.message == "RATE_LIMITED") throw e
            null
        }
    }

    /**
     * Missing strings come back as "" from optString and missing flags as false, so a partial data
     * object still yields an OtaUpdateInfo.
     */
    private fun parseOtaUpdate(body: String): OtaUpdateInfo? {
        val json = JSONObject(body)
        if (json.optInt("code", -1) != 0) return null
        val data = json.optJSONObject("data") ?: return null
        return OtaUpdateInfo(
            latestVersion = data.optString("latest_version"),
            downloadUrl = data.optString("download_url"),
            updateMessage = data.optString("update_message"),
            forceUpdate = data.optBoolean("force_update", false),
            hasUpdate = data.optBoolean("has_update", false)
        )
    }

    suspend fun fetchCompanion(sdkInt: Int): CompanionInfo? = withContext(Dispatchers.IO) {
        val configPath = baseUrl.replace("/api/license", "/api/config")
        val path = "$configPath/companion?sdk=$sdkInt"
        // Try the main client first
        try {
            // A null companion falls through to plainClient, just as a non-TLS exception does.
            getCompanion(path, client)?.let { return@withContext it }
        } catch (e: Exception) {
            Log.w("LicenseApi", "companion pinned failed: ${e.message}")
            if (isTlsOrPinFailure(e)) return@withContext null
        }
        // Fall back to the plain client
        try {
            getCompanion(path, plainClient)
        } catch (e: Exception) {
            Log.w("LicenseApi", "companion plain failed: ${e.message}")
            null
        }
    }

    /**
     * Makes a single attempt on the primary client with no fallback; any exception, including a
     * JSON parse error, yields null.
     */
    suspend fun fetchPricingConfig(): PricingConfig? = withContext(Dispatchers.IO) {
        try {
            val path = baseUrl.replace("/api/license", "/api/config") + "/pricing"
            val request = Request.Builder().apply {
                url(path)
                header("Accept", "application/json")
                header("User-Agent", "Acme-Ambient/1.2.43")
                get()
            }.build()
            val response = client.newCall(request).execute()
            response.use {
                parsePricing(response)
            }
        } catch (_: Exception) { null }
    }

    private fun parsePricing(response: Response): PricingConfig? {
        if (response.code !in 200..299) return null
        val body = response.body?.string() ?: return null
        val json = JSONObject(body)
        if (json.optInt("code", -1) != 0) return null
        val data = json.optJSONObject("data") ?: return null
        val plansArr = data.optJSONArray("plans") ?: return null
        val plans = mutableListOf<PricingPlan>()
        for (i in 0 until plansArr.length()) {
            // Entries that are not JSON objects are skipped through `continue`.
            val p = plansArr.optJSONObject(i)?.let { obj ->
                PricingPlan(
                    title = obj.optString("title"),
                    price = obj.optString("price").toDoubleOrNull() ?: 0.0,
                    description = obj.optString("description")
                )
            } ?: continue
            plans.add(p)
        }
        // An empty plan list is reported as null, the same as a failed request.
        if (plans.isEmpty()) return null
        return PricingConfig(
            plans = plans,
            wechatId = data.optString("wechat_id", "example_wechat_id"),
            wechatQrUrl = data.optString("wechat_qr_url", ""),
            paymentMethod = data.optString("payment_method", "\u5fae\u4fe1\u8f6c\u8d26")
        )
    }

    /**
     * Empty device_id and plan strings become null, missing timestamps become 0, and missing
     * statuses default to "NONE".
     */
    private fun parseStatusResponse(root: JSONObject): StatusResult {
        ensureSuccess(root)
        val data = root.optJSONObject("data")
            ?: throw LicenseApiException(500, "PARSE_ERROR", "Missing data field in status response")
        return StatusResult(
            deviceId = data.optString("device_id").ifEmpty { null },
            licenseStatus = data.optString("license_status", "NONE"),
            plan = data.optString("plan").ifEmpty { null },
            issuedAt = data.optLong("issued_at", 0),
            expireAt = data.optLong("expire_at", 0),
            trialStatus = data.optString("trial_status", "NONE"),
            trialExpireAt = data.optLong("trial_expire_at", 0)
        )
    }

    private fun parseActivateResponse(root: JSONObject): LicenseInfo {
        ensureSuccess(root)
        val data = root.optJSONObject("data")
            ?: throw LicenseApiException(500, "PARSE_ERROR", "Missing data field in activate response")

        val token = data.optString("token")
        val tokenType = data.optString("token_type")
        val plan = data.optString("plan").ifEmpty { null }
        val expireAt = data.optLong("expire_at", 0)
        val deviceId = data.optString("device_id").ifEmpty { null }

        // Any token_type other than "trial" or "license", including a missing one, maps to
        // UNKNOWN.
        val state = when (tokenType) {
            "trial" -> LicenseState.TRIAL_ACTIVE
            "license" -> LicenseState.LICENSE_ACTIVE
            else -> LicenseState.UNKNOWN
        }

        // Parse features and restrictions from JWT payload
        val features = extractFeaturesFromToken(token)
        // Both extractors decode the token separately and return empty collections on any decoding
        // failure, so a malformed token still yields a LicenseInfo.
        val restrictions = extractRestrictionsFromToken(token)

        return LicenseInfo(
            state = state,
            token = token,
            tokenType = tokenType,
            plan = plan,
            expireAt = expireAt,
            features = features,
            restrictions = restrictions,
            deviceId = deviceId
        )
    }

    /**
     * The state and token type are always set to an active license, whatever the response
     * contains. The device id comes from the caller rather than the response.
     */
    private fun parseRenewResponse(root: JSONObject, deviceIdHint: String?): LicenseInfo {
        ensureSuccess(root)
        val data = root.optJSONObject("data")
            ?: throw LicenseApiException(500, "PARSE_ERROR", "Missing data field in renew response")
        val token = data.optString("token")
        val plan = data.optString("plan").ifEmpty { null }
        val expireAt = data.optLong("expire_at", 0)
        return LicenseInfo(
            state = LicenseState.LICENSE_ACTIVE,
            token = token,
            tokenType = "license",
            plan = plan,
            expireAt = expireAt,
            features = extractFeaturesFromToken(token),
            restrictions = extractRestrictionsFromToken(token),
            deviceId = deviceIdHint
        )
    }

    /**
     * The response carries no token, so the caller's token is returned unchanged. Unlike activate
     * and renew, features and restrictions come from the response body, not from the token.
     */
    private fun parseVerifyResponse(root: JSONObject, tokenFallback: String, deviceIdFallback: String?): LicenseInfo {
        ensureSuccess(root)
        val data = root.optJSONObject("data")
            ?: throw LicenseApiException(500, "PARSE_ERROR", "Missing data field in verify response")

        val valid = data.optBoolean("valid", false)
        val tokenType = data.optString("token_type").ifEmpty { null }
        val plan = data.optString("plan").ifEmpty { null }
        val expireAt = data.optLong("expire_at", 0)
        val features = parseStringList(data, "features")
        val restrictions = parseObjectMap(data, "restrictions")
        val serverTime = data.optLong("server_time", 0)

        val state = when {
            // An invalid verdict wins over any token_type.
            !valid -> LicenseState.UNKNOWN
            tokenType == "trial" -> LicenseState.TRIAL_ACTIVE
            tokenType == "license" -> LicenseState.LICENSE_ACTIVE
            else -> LicenseState.UNKNOWN
        }

        // Check time drift: if server_time differs from local time by > 5 min, warn
        if (serverTime > 0) {
            val localTime = System.currentTimeMillis()
            val drift = Math.abs(localTime - serverTime)
            // The threshold is 5*60*1000 = 300000 ms, and server_time is compared with
            // currentTimeMillis, so it is read as milliseconds. A drift of 301000 ms logs a
            // warning; the check never changes the result.
            if (drift > 5 * 60 * 1000) {
                Log.w("LicenseApiService", "Time drift detected: local=$localTime, server=$serverTime, drift=${drift}ms")
            }
        }

        return LicenseInfo(
            state = state,
            token = tokenFallback,
            tokenType = tokenType,
            plan = plan,
            expireAt = expireAt,
            features = features,
            restrictions = restrictions,
            deviceId = deviceIdFallback
        )
    }

    /**
     * A body that is not a JSON object, such as an HTML error page or "", gives code = HTTP
     * status, error "HTTP_ERROR" and message "HTTP 503" for a 503. A JSON body without code also
     * falls back to the HTTP status.
     */
    private fun parseError(body: String, httpCode: Int): LicenseApiException {
        val json = try { JSONObject(body) } catch (_: Exception) { return LicenseApiException(httpCode, "HTTP_ERROR", "HTTP $httpCode") }
        return LicenseApiException(
            code = json.optInt("code", httpCode),
            error = json.optString("error", "HTTP_ERROR"),
            message = json.optString("message", "HTTP $httpCode")
        )
    }

    private fun parseStringList(parent: JSONObject, key: String): List<String> {
        val arr = parent.optJSONArray(key) ?: return emptyList()
        // Non-string entries are stringified by optString and null entries become "", so the list
        // length always equals the array length.
        return (0 until arr.length()).map { arr.optString(it) }
    }

    private fun parseObjectMap(parent: JSONObject, key: String): Map<String, Any> {
        val obj = parent.optJSONObject(key) ?: return emptyMap()
        val result = mutableMapOf<String, Any>()
        val keys = obj.keys()
        while (keys.hasNext()) {
            val k = keys.next()
            // Values are kept as raw org.json types (numbers, Boolean, nested JSONObject or
            // JSONArray, or JSONObject.NULL), so callers must cast them.
            result[k] = obj.get(k)
        }
        return result
    }

    /**
     * Only the payload segment (index 1) is decoded. A token with no '.' gives a single part and
     * an empty list.
     */
    private fun extractFeaturesFromToken(token: String): List<String> {
        return try {
            val parts = token.split(".")
            if (parts.size >= 2) {
                val payload = decodeBase64Url(parts[1])
                val json = JSONObject(payload)
                parseStringList(json, "features")
            } else emptyList()
        } catch (_: Exception) {
            emptyList()
        }
    }

    private fun extractRestrictionsFromToken(token: String): Map<String, Any> {
        return try {
            val parts = token.split(".")
            if (parts.size >= 2) {
                val payload = decodeBase64Url(parts[1])
                val json = JSONObject(payload)
                parseObjectMap(json, "restrictions")
            } else emptyMap()
        } catch (_: Exception) {
            emptyMap()
        }
    }

    // Walks the cause chain looking for TLS or certificate pinning errors
    private fun isTlsOrPinFailure(e: Exception): Boolean {
        // Checks e and then each nested cause. For example, an IOException wrapping an
        // SSLHandshakeException matches on the class name containing "SSL", and a
        // CertificateException matches on "Certificate".
        var cause: Throwable? = e
        while (cause != null) {
            val simpleName = cause.javaClass.simpleName
            val message = cause.message ?: ""
            if (simpleName.contains("SSL", ignoreCase = true) ||
                simpleName.contains("Certificate", ignoreCase = true) ||
                message.contains("Certificate pinning", ignoreCase = true) ||
                message.contains("Pin verification", ignoreCase = true) ||
                message.contains("Trust anchor", ignoreCase = true)
            ) {
                return true
            }
            cause = cause.cause
        }
        return false
    }
}
