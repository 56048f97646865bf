package androidx.compose.ui.text

import androidx.compose.runtime.Composer

/**
 * A lambda group of the callers' R8 build, of which the tree names one kind: 29, the last slot of the licence
 * UI's ComposableSingletons, beside the update dialog's button labels. No file reads it or shows its body,
 * so it draws nothing.
 */
class h_2(private val kind: Int) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, changed: Int) {
        if (changed and 3 == 2 && composer.skipping) composer.skipToGroupEnd()
    }
}
