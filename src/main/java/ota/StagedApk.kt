package ota

import android.net.Uri
import java.io.File

/**
 * An APK staged for installation: the file to hand to PackageInstaller plus a FileProvider
 * URI for it. [OtaManager.stageApk] either copies to external app storage or returns the
 * original file with its own URI.
 */
data class StagedApk(val file: File, val uri: Uri)
