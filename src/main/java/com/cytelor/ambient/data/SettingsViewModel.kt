/*
 * Holds the settings screen state in two separate StateFlows: the AppConfig and the capture
 * method, both loaded from PreferencesManager when the view model is built. Each config setter
 * makes a new config with copy, clamps numeric input into its range, publishes it, and saves the
 * whole config at once. The capture method is only stored by its setter. save() writes everything
 * again, pushes the no-signal fallback values to the strip overrides, and sends the capture method
 * to ScreenCaptureService by intent.
 */
package com.cytelor.ambient.data

import android.content.Context
import android.content.Intent
import androidx.lifecycle.ViewModel
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.service.ScreenCaptureService
import devicetype.DeviceTypeUtils
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.asStateFlow
import kotlin.math.roundToInt

class SettingsViewModel : ViewModel() {

    private val prefs: PreferencesManager = SYMIApp.instance.preferences

    /**
     * Loaded once at construction; after that the flow changes only through this class's setters
     * and reset.
     */
    private val _config = MutableStateFlow(prefs.loadConfig())
    val config: StateFlow<AppConfig> = _config.asStateFlow()

    // captureMethod 独立管理
    private val _captureMethod = MutableStateFlow(prefs.captureMethod)
    val captureMethod: StateFlow<String> = _captureMethod.asStateFlow()

    /** 当前采集方式值 */
    fun getCaptureMethod(): String = _captureMethod.value

    fun updateSmoothing(value: Float) {
        // Clamped to 0..0.9; for example, 1.2 is stored as 0.9 and -0.1 is stored as 0.
        _config.value = _config.value.copy(smoothing = value.coerceIn(0f, 0.9f))
        prefs.saveConfig(_config.value)
    }

    fun setSmoothingUp(value: Float) {
        _config.value = _config.value.copy(smoothingUp = value.coerceIn(0f, 0.9f))
        prefs.saveConfig(_config.value)
    }

    fun setSmoothingDown(value: Float) {
        _config.value = _config.value.copy(smoothingDown = value.coerceIn(0f, 0.9f))
        prefs.saveConfig(_config.value)
    }

    fun setBrightnessBoost(boost: Float) {
        _config.value = _config.value.copy(brightnessBoost = boost.coerceIn(1f, 3f))
        prefs.saveConfig(_config.value)
    }

    fun setTargetFps(fps: Float) {
        // Slider floats are rounded first and then clamped: 4.4 rounds to 4 and is raised to 5,
        // and 72.6 becomes 60.
        _config.value = _config.value.copy(targetFps = fps.roundToInt().coerceIn(5, 60))
        prefs.saveConfig(_config.value)
    }

    fun setAutoStart(enabled: Boolean) {
        _config.value = _config.value.copy(autoStart = enabled)
        prefs.saveConfig(_config.value)
    }

    /** 重启后自动开始采集。 */
    fun setAutoResumeCapture(enabled: Boolean) {
        _config.value = _config.value.copy(autoResumeCapture = enabled)
        prefs.saveConfig(_config.value)
    }

    /** 更新电源跟随模式。 */
    fun setPowerFollow(mode: PowerFollowMode) {
        _config.value = _config.value.copy(powerFollow = mode)
        prefs.saveConfig(_config.value)
    }

    /** 设置无信号降级总开关。 */
    fun setNoSignalFallbackEnabled(value: Boolean) {
        _config.value = _config.value.copy(noSignalFallbackEnabled = value)
        prefs.saveConfig(_config.value)
    }

    fun setNoSignalHoldSeconds(value: Float) {
        // Rounded and then clamped to 3..120 seconds; for example, 2.4 rounds to 2 and is stored
        // as 3.
        _config.value = _config.value.copy(noSignalHoldSeconds = value.roundToInt().coerceIn(3, 120))
        prefs.saveConfig(_config.value)
    }

    fun setNoSignalRecipe(value: String) {
        _config.value = _config.value.copy(noSignalRecipeId = value)
        prefs.saveConfig(_config.value)
    }

    /** 无信号降级时使用的亮度。 */
    fun setNoSignalBrightness(value: Float) {
        // A brightness of 0.4 rounds to 0 and is raised to 1, so fallback brightness never reaches
        // 0.
        _config.value = _config.value.copy(noSignalBrightness = value.roundToInt().coerceIn(1, 100))
        prefs.saveConfig(_config.value)
    }

    /**
     * 把设置页的"无信号降级"参数同步到灯带覆盖；总开关关闭时不做任何事。
     */
    fun syncNoSignalFallbackToStrips() {
        val cfg = _config.value
        // When the switch is off, this call returns early and leaves any strip overrides already
        // stored untouched.
        if (!cfg.noSignalFallbackEnabled) return
        prefs.upsertStripFallback(
            seconds = cfg.noSignalHoldSeconds,
            recipeId = cfg.noSignalRecipeId,
            brightness = cfg.noSignalBrightness,
        )
    }

    /** 更新采集方式并持久化。 */
    fun setCaptureMethod(method: String) {
        // Updates the flow and prefs only; ScreenCaptureService is not told until save() runs.
        _captureMethod.value = method
        prefs.captureMethod = method
    }

    /** 应用采集方式变更到服务。 */
    private fun applyCaptureMethodToService(method: String) {
        // 通知服务应用新的采集方式；失败时忽略
        try {
            val ctx: Context = SYMIApp.instance
            val intent = Intent(ctx, ScreenCaptureService::class.java).apply {
                action = "com.cytelor.ambient.action.APPLY_CAPTURE_METHOD"
                putExtra("capture_method", method)
            }
            // Any exception from startService is swallowed, so save() still finishes when the
            // service cannot be started.
            ctx.startService(intent)
        } catch (_: Exception) {}
    }

    /** SO 可用时是否启用 mp_codec 采集 */
    fun isMpCodecCaptureEnabled(): Boolean = prefs.isMpCodecCaptureEnabled()

    /** 切换 mp_codec 采集启用。 */
    fun setCodecCaptureEnabled(enabled: Boolean) {
        prefs.setMpCodecCaptureEnabled(enabled)
    }

    /**
     * Stores the device type chosen in settings ("auto", "tv", "xiaoyi" or "phone"); the
     * [DeviceTypeUtils] checks read it on their next call.
     */
    fun setDeviceType(type: String) {
        DeviceTypeUtils.setSelectedType(SYMIApp.instance, type)
    }

    /** Every setting of the config back to its default (the settings menu's reset), stored at once. */
    fun reset() {
        // AppConfig() supplies the defaults. The capture method, the codec flag and the device
        // type are stored separately, so this does not reset them.
        _config.value = AppConfig()
        prefs.saveConfig(_config.value)
    }

    fun save() {
        prefs.saveConfig(_config.value)
        // Reads the in-memory config rather than prefs, and does nothing while the fallback switch
        // is off.
        syncNoSignalFallbackToStrips()
        prefs.captureMethod = _captureMethod.value
        // 通知服务应用新的采集方式
        applyCaptureMethodToService(_captureMethod.value)
    }
}
