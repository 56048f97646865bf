package com.cytelor.ambient.data

/**
 * Persisted app settings.
 */
data class AppConfig(
    val targetFps: Int = 30,
    val brightnessBoost: Float = 1.0f,
    val saturationBoost: Float = 1.35f,
    val smoothing: Float = 0.3f,
    val smoothingUp: Float = 0.38f,
    val smoothingDown: Float = 0.55f,
    val noSignalFallbackEnabled: Boolean = false,
    val noSignalHoldSeconds: Int = 10,
    val noSignalRecipeId: String = "cozy_warm",
    val noSignalBrightness: Int = 20,
    val spatialSmoothing: Boolean = true,
    val icGroupSize: Int = 6,
    val udpTimeoutSec: Int = 30,
    val autoStart: Boolean = true,
    val autoResumeCapture: Boolean = true,
    val powerFollow: PowerFollowMode = PowerFollowMode.BOTH,
)
