package androidx.navigation

import java.math.BigInteger

/**
 * R8 lambda group. Built files create only kind 8: window.Version's number (major, minor and patch, 32 bits
 * each). Its kind 26 belongs to app.flow.internal.SyncSuspendBlock, which stays out of the build.
 */
class a_2(private val source: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = (source as window.Version).let {
        BigInteger.valueOf(it.major.toLong()).shiftLeft(32).or(BigInteger.valueOf(it.minor.toLong())).shiftLeft(32).or(BigInteger.valueOf(it.patch.toLong()))
    }
}
