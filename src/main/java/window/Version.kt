/*
 * A major.minor.patch version with optional pre-release text. Ordering compares a lazily computed
 * BigInteger, while equality and hashing use only the three numbers, so versions that differ only
 * in preRelease are equal.
 */
package window

import androidx.compose.foundation.text.input.internal.r_2
import app.state.StringUtils
import java.math.BigInteger

class Version(major: Int, minor: Int, preRelease: String?, patch: Int) : Comparable<Version> {
    val major: Int
    val minor: Int
    val patch: Int
    val preRelease: String?
    private val numeric: BigInteger by lazy { androidx.navigation.a_2(this, 8).invoke() as BigInteger }
   init { this.major = major; this.minor = minor; this.patch = patch; this.preRelease = preRelease }
    override fun compareTo(other: Version): Int = numeric.compareTo(other.numeric)
    override fun equals(other: Any?): Boolean = if (other !is Version) false else major == other.major && minor == other.minor && patch == other.patch
    /**
     * Example: 1.2.3 hashes to ((527 + 1) * 31 + 2) * 31 + 3 = 507473.
     */
    override fun hashCode(): Int = ((527 + major) * 31 + minor) * 31 + patch
    /**
     * preRelease is passed on only when it has non-blank text, and an empty string is passed
     * otherwise.
     */
    override fun toString(): String = r_2.l(StringBuilder().append(major).append('.').append(minor).append('.'), patch, if (!StringUtils.isNullOrBlankText(preRelease)) r_2.j("-", preRelease) else "")
    companion object {
        /**
         * Version 0.1.0
         */
        val VERSION_0_1: Version
        // Only VERSION_0_1 is kept, and the 0.0.0 and 1.0.0 instances are built and discarded.
        init { Version(0, 0, "", 0); VERSION_0_1 = Version(0, 1, "", 0); Version(1, 0, "", 0) }
    }
}
