/*
 * Carries the name, package, version, download URL and install hint for a companion APK.
 */
package companion2

data class CompanionInfo(
    val name: String,
    val packageName: String,
    val versionLabel: String,
    val downloadUrl: String,
    val installHint: String
)
