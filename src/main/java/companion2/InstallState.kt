package companion2

/**
 * The companion (Shizuku) install flow that CompanionInstaller publishes: [Idle], fetching the
 * metadata ([InstallStarted]), metadata found ([ReadyToDownload]), downloading ([Downloading]),
 * APK downloaded and handed to the installer ([InstallReady]), or [Failed] with the message to show.
 */
sealed class InstallState
