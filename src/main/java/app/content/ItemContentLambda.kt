@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.content

import androidx.compose.foundation.layout.RowScope
import androidx.compose.runtime.Composer

/** A TV size button's label (the strip editor's quick pick): the size's name; [kind] picks nothing else. */
class ItemContentLambda(
    @JvmField val item: Any,
    @JvmField val kind: Int,
) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
            y0.e6_2.b(item.toString(), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
