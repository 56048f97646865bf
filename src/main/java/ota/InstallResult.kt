package ota

/**
 * The OTA state that OtaManager publishes: nothing to do ([OtaNoUpdateResult]), an update found
 * ([UpdateAvailable]), its APK downloaded and ready ([InstallReady]), or a failure with the message
 * to show ([InstallFailed]).
 */
sealed class InstallResult
