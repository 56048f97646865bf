/*
 * Loads pricing into a Compose state in two stages: load first publishes the locally cached
 * config, or null, then asks LicenseApiService for a fresh one. A non-null fetched config is saved
 * via PricingScreens.cachePricingConfig and replaces the state. A null result or an exception
 * leaves the cached value in place.
 */
package app.pricing

import androidx.compose.runtime.MutableState
import app.license.ui.PricingScreens
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.license.LicenseApiService
import com.cytelor.ambient.license.PricingConfig
import com.cytelor.ambient.license.PricingPlan

/**
 * 定价加载: 先读 24 小时内的本地缓存, 再从后端拉取.
 */
class PricingLoadSuspendLambda(
    private val state: MutableState<PricingConfig?>,
) {
    suspend fun load() {
        val cached = readCachedPricing()
        state.value = cached

        // Fetch from backend (silent, errors are ignored)
        try {
            val apiKey = LicenseApiService()
            val config = apiKey.fetchPricingConfig()
            if (config != null) {
                PricingScreens.cachePricingConfig(config)
                state.value = config
            }
        } catch (_: Exception) {}
    }

    private suspend fun readCachedPricing(): PricingConfig? {
        return try {
            val prefs = SYMIApp.instance.getSharedPreferences(
                "symi_pricing_cache", android.content.Context.MODE_PRIVATE
            )
            val cacheTime = prefs.getLong("cache_time", 0)
            // 86400_000 ms is 24 hours; a missing cache_time reads as 0, so the cache counts as
            // stale and null is returned.
            if (System.currentTimeMillis() - cacheTime > 86400_000) return null

            val plansStr = prefs.getString("plans", null) ?: return null
            val wechatId = prefs.getString("wechat_id", "example_wechat") ?: "example_wechat"
            val qrUrl = prefs.getString("wechat_qr_url", "") ?: ""
            val alipayUrl = prefs.getString("payment_method", "微信转账") ?: "微信转账"

            // 每条格式: 名称|价格|说明, 条目间以 ';' 分隔
            val plans = plansStr.split(";").mapNotNull { planStr ->
                val parts = planStr.split("|")
                // Entries that do not split into exactly three fields are dropped, such as "A|9.9"
                // or a description that contains '|'. An entry like "A|abc|x" keeps its plan with
                // price 0.0.
                if (parts.size == 3) {
                    PricingPlan(parts[0], parts[1].toDoubleOrNull() ?: 0.0, parts[2])
                } else null
            }
            // If no entry parses, the cache counts as absent.
            if (plans.isNotEmpty()) PricingConfig(plans, wechatId, qrUrl, alipayUrl) else null
        } catch (_: Exception) {
            null
        }
    }
}
