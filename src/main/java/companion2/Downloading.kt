package companion2

/** The companion APK is downloading; [percent] runs from 0 to 99 until the file is complete. */
data class Downloading(val percent: Int) : InstallState()
