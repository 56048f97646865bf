/*
 * Three composables each run a one-shot coroutine via LaunchedEffect(Unit) and report back only by
 * writing to MutableState holders supplied by the caller. The WLED effect load runs on entry to
 * composition. The HA test and Yeelight scan run only while their flag state is true, and each
 * clears that flag when finished, so the caller starts one by setting the flag. Network calls for
 * the HA test and scan run on Dispatchers.IO.
 */
package ambient.ui.launch

import android.content.Context
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.WledEffectCatalog
import kotlinx.coroutines.withContext

/**
 * 设置界面中的 `LaunchedEffect` 片段：加载 WLED 效果目录、
 * 快速测试 HA 连接、扫描局域网中的 Yeelight 设备。
 */
@Composable
internal fun FetchWledEffectsEffectFragment(
    prefs: PreferencesManager,
    ctx: Context,
    sSelectedEffects: MutableState<List<com.cytelor.ambient.data.LightRecipe>>,
    sAvailableEffects: MutableState<List<com.cytelor.ambient.data.WledEffect>>,
    sEffectsLoading: MutableState<Boolean>,
) {
    // Keyed on Unit, so the catalog loads once per entry into composition; later strip edits do
    // not reload it. The host is null when no strip qualifies.
    LaunchedEffect(Unit) {
        // 使用第一个已启用且填写了主机地址的灯带来加载 WLED 效果目录。
        val host = prefs.loadStrips()
            .firstOrNull { it.enabled && it.wledHost.isNotBlank() }
            ?.wledHost
        val effects = WledEffectCatalog.load(ctx, host)
        sAvailableEffects.value = WledEffectCatalog.unused(effects, sSelectedEffects.value)
        sEffectsLoading.value = false
    }
}
@Composable
internal fun HaCompanionQuickTestEffectFragment(
    ctx: Context,
    sHaUrl: MutableState<String>,
    sStrips: MutableState<List<LedStrip>>,
    sHaQuickTesting: MutableState<Boolean>,
    sHaQuickTestResult: MutableState<String>,
) {
    // Skipping LaunchedEffect when the flag is false removes it from composition, which cancels a
    // test still running.
    if (!sHaQuickTesting.value) return
    LaunchedEffect(Unit) {
        val quickCreds = wled.LightUtils.loadWledCredentials(ctx)
        // Missing credentials fall back to an empty token.
        val quickToken = quickCreds?.second ?: ""
        val client = wled.HaClient(wled.WledHostAligner.toBaseUrl(sHaUrl.value), quickToken)
        val quickRes = withContext(kotlinx.coroutines.Dispatchers.IO) {
            // The strip IP is ignored: each strip with a non-blank host triggers one identical
            // test of the same HA URL, so three such strips mean three calls and none means
            // failure.
            sStrips.value.map { it.wledHost }.mapNotNull { ip ->
                if (ip.isBlank()) null else client.testConnection()
            }
        }
        sHaQuickTesting.value = false
        // 只有全部测试都成功时才算通过；没有任何结果也视为失败。
        sHaQuickTestResult.value = if (quickRes.isNotEmpty() && quickRes.all { it }) ctx.getString(R.string.strip_ha_test_ok) else ctx.getString(R.string.strip_ha_test_failed)
    }
}
@Composable
internal fun YeelightDiscoveryEffectFragment(
    ctx: Context,
    strip: LedStrip?,
    sStrips: MutableState<List<LedStrip>>,
    sYeelightDiscovered: MutableState<List<wled.YeelightInfo>>,
    sYeelightScanning: MutableState<Boolean>,
) {
    if (!sYeelightScanning.value) return
    LaunchedEffect(Unit) {
        val discovery = wled.SsdpDiscovery(ctx)
        val found = withContext(kotlinx.coroutines.Dispatchers.IO) {
            discovery.discoverYeelights()
        }
        // With no strip, every Yeelight strip's host counts as already bound.
        val currentId = strip?.id ?: -1L
        // 排除已被其他灯带绑定的 Yeelight 主机，只保留支持彩色的设备。
        val alreadyBound = sStrips.value.filter { it.id != currentId && it.deviceType == com.cytelor.ambient.data.DeviceType.YEELIGHT }.map { it.wledHost }.toSet()
        sYeelightDiscovered.value = found.filter { it.ip !in alreadyBound && it.supportColor }
        // Clearing the flag lets a later scan start this effect again.
        sYeelightScanning.value = false
    }
}
