package androidx.navigation

import java.math.BigInteger

/**
 * R8 lambda group: kind 8 is window.Version's number (major, minor and patch, 32 bits each), kind 26 the
 * flow of app.flow.internal.SyncSuspendBlock.
 */
class a_2(private val source: Any?, private val kind: Int) : () -> Any? {
    override fun invoke(): Any? = when (kind) {
        else -> (source as window.Version).let {
            BigInteger.valueOf(it.major.toLong()).shiftLeft(32).or(BigInteger.valueOf(it.minor.toLong())).shiftLeft(32).or(BigInteger.valueOf(it.patch.toLong()))
        }
    }
}
