package androidx.compose.foundation.text.input.internal.selection

import androidx.compose.runtime.Composer
import androidx.compose.ui.Modifier
import app.license.ui.PricingScreens

/**
 * Restart lambdas (`updateScope { composer, _ -> ... }`) of the pricing composables, as the callers' R8 build
 * grouped them: kind 6 reruns PricingScreens.PlanRowContent, kind 5 PricingScreens.WechatQrImage, with the
 * same arguments and the original changed flags.
 */
class f_2(
    private val a: Any?,
    private val b: Any?,
    private val c: Any?,
    private val changed: Int,
    private val kind: Int,
) : Function2<Composer, Int, Unit> {
    override fun invoke(composer: Composer, force: Int) {
        when (kind) {
            6 -> PricingScreens.PlanRowContent(a as String, b as String, c as String, composer, b1.j_2.D(changed or 1))
            5 -> PricingScreens.WechatQrImage(a as String, b as String?, c as Modifier, composer, b1.j_2.D(changed or 1))
            else -> throw IllegalArgumentException("restart kind $kind")
        }
    }
}
