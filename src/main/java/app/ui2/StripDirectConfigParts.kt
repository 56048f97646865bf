@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The direct-connection card's (StripDirectConfigCard) field labels: the strip's name, the bulb's address and port. */
object DirectConfigLabels {
    @JvmField val nameLabel: ComposableLambda = composableLambdaInstance(-1409224311, false, label(R.string.strip_field_name))
    @JvmField val addressLabel: ComposableLambda = composableLambdaInstance(1522340918, false, label(R.string.strip_field_host))
    @JvmField val portLabel: ComposableLambda = composableLambdaInstance(-1046253067, false, label(R.string.strip_gateway_port))

    private fun label(id: Int): @Composable () -> Unit = { Text(stringResource(id)) }
}

/** The direct-connection card's search button label: scanning while [busy], else the call to scan; [kind] picks nothing else. */
class BooleanComposableLambda(@JvmField val busy: Boolean, @JvmField val kind: Int) : (RowScope, Composer, Int) -> Unit {
    override fun invoke(scope: RowScope, composer: Composer, changed: Int) {
        if (composer.shouldExecute(changed and 0x11 != 16, changed and 1)) {
            val label = outline.stringResource(if (busy) R.string.strip_scanning else R.string.strip_scan_direct, composer, 0)
            y0.e6_2.b(label, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer, 0, 0, 262142)
        } else {
            composer.skipToGroupEnd()
        }
    }
}
