package intrinsics

/** Kotlin's COROUTINE_SUSPENDED marker under the name the decompiled Java callers read it by. */
object SuspendState {
    @JvmField
    val COROUTINE_SUSPENDED: Any = kotlin.coroutines.intrinsics.COROUTINE_SUSPENDED
}
