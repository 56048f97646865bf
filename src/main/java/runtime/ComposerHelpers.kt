package runtime

import androidx.compose.runtime.Composer

/** Compose runtime's helpers that an inlined layout calls, as the decompiled strips screen names them (b1.j_2 for Java). */
object ComposerHelpers {
    @JvmStatic fun invalidApplier() = b1.j_2.t()
    /** `Updater(composer).set(modifier, setter)`. */
    @JvmStatic fun setModifier(composer: Composer, modifier: Any?, setter: Function2<*, *, *>) = b1.j_2.B(composer, modifier, setter)
}

/** A read-only state, as the decompiled strips screen names it. */
typealias ValueState = androidx.compose.runtime.State<*>
