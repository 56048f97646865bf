/*
 * Draws the content of several UI slots from one holder: kind picks the slot and planState
 * supplies the value it reads. Kind 0 lays out pricing plans and a payment QR code, side by side
 * or stacked depending on the width available. Kinds 1 and 2 show button text with a small spinner
 * while a Boolean flag is true, and every other kind shows a confirmation label counting a set's
 * entries.
 */
package app.license.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.BoxWithConstraintsScope
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.CircularProgressIndicator
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.currentComposer
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.license.PricingConfig

class PurchasePlansContent(
    val planState: MutableState<Any?>,
    val kind: Int,
) {
    @Composable
    operator fun invoke(scope: Any?) {
        // Each branch casts planState.value to its own type: a PricingConfig or null for kind 0, a
        // Boolean for kinds 1 and 2, and a Set for the rest. A value of any other type throws
        // ClassCastException during composition.
        when (kind) {
    0 -> {
                // Kind 0 needs scope to be a BoxWithConstraintsScope, so this content must be
                // invoked from inside BoxWithConstraints to learn its maximum width.
                val layout = scope as BoxWithConstraintsScope
                // 480 dp is the cut-off: a 600 dp container gets the two-column Row, while a 360
                // dp one gets the single scrolling Column.
                val isLandscapeLike = layout.maxWidth > 480.dp
                // A null state falls back to PricingConfig.default(), so the plans render before
                // any configuration has been loaded.
                val config = (planState.value as PricingConfig?) ?: PricingConfig.default()
                val planTitle = stringResource(R.string.purchase_plans_title)
                val totalHint = stringResource(R.string.purchase_plans_hint)
                val wechatPayTitle = stringResource(R.string.purchase_wechat_title)
                val qrDescription = stringResource(R.string.purchase_qr_description)
                val scanHint = stringResource(R.string.purchase_scan_add)
                val orText = stringResource(R.string.purchase_or_search, config.wechatId)
                // An empty or whitespace-only payment method is replaced by a fixed default string
                // before being formatted into the hint.
                val paymentResolved = config.paymentMethod.ifBlank { "\u5fae\u4fe1\u8f6c\u8d26" }
                val subHint = stringResource(R.string.purchase_payment_method, paymentResolved)
                // The wide layout uses subHint but never bindingHint, and the narrow layout uses
                // bindingHint but never subHint.
                val bindingHint = stringResource(R.string.purchase_binding_hint)
                if (isLandscapeLike) {
                    // Wide layout: plans and the QR code side by side
                    Row(modifier = Modifier.fillMaxWidth().heightIn(max = 360.dp), horizontalArrangement = Arrangement.spacedBy(12.dp), verticalAlignment = Alignment.Top) {
                        // Both columns have weight 1f, so each takes half of the Row's width after
                        // the 12 dp spacing.
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                            Text(text = planTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                            // Each plan becomes one row whose price gets a yuan prefix, so a price
                            // of 30 shows as "¥30". An empty plan list leaves only the title and
                            // the hint.
                            config.plans.forEach { plan ->
                                PricingScreens.PlanRowContent(title = plan.title, price = "¥${plan.price}", description = plan.description, composer = currentComposer, changed = 0)
                            }
                            Text(text = totalHint, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        }
                        Column(modifier = Modifier.weight(1f), verticalArrangement = Arrangement.spacedBy(4.dp), horizontalAlignment = Alignment.CenterHorizontally) {
                            Text(text = wechatPayTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                            // The QR image is fixed at 140 dp in both layouts, so it keeps the
                            // same size whatever the width.
                            PricingScreens.WechatQrImage(url = config.wechatQrUrl, contentDescription = qrDescription, modifier = Modifier.size(140.dp), composer = currentComposer, changed = 0)
                            Text(text = scanHint, style = MaterialTheme.typography.bodySmall)
                            Text(text = orText, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            Text(text = subHint, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        }
                    }
                } else {
                    // The narrow layout is capped at 400 dp and scrolls vertically. The wide Row
                    // is capped at 360 dp and does not scroll, so content taller than that is
                    // clipped.
                    Column(modifier = Modifier.fillMaxWidth().heightIn(max = 400.dp).verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(8.dp), horizontalAlignment = Alignment.Start) {
                        Text(text = planTitle, fontWeight = FontWeight.Bold, style = MaterialTheme.typography.titleMedium)
                        config.plans.forEach { plan ->
                            PricingScreens.PlanRowContent(title = plan.title, price = "¥${plan.price}", description = plan.description, composer = currentComposer, changed = 0)
                        }
                        Text(text = totalHint, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                        Text(text = wechatPayTitle, modifier = Modifier.padding(top = 8.dp), style = MaterialTheme.typography.titleMedium, fontWeight = FontWeight.Bold)
                        // This Row and its centered Column place the QR code and its two hints in
                        // the middle of the full-width line.
                        Row(modifier = Modifier.fillMaxWidth(), verticalAlignment = Alignment.CenterVertically, horizontalArrangement = Arrangement.Center) {
                            Column(horizontalAlignment = Alignment.CenterHorizontally) {
                                PricingScreens.WechatQrImage(url = config.wechatQrUrl, contentDescription = qrDescription, modifier = Modifier.size(140.dp), composer = currentComposer, changed = 0)
                                Text(text = scanHint, modifier = Modifier.padding(top = 4.dp), style = MaterialTheme.typography.bodySmall)
                                Text(text = orText, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.bodySmall)
                            }
                        }
                        Text(text = bindingHint, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                    }
                }
            }
    1 -> {
                // While the flag is true, a 14 dp spinner sits next to the in-progress text; when
                // it is false, only the idle text shows.
                if (planState.value as Boolean) {
                    CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                    Text(text = stringResource(R.string.strip_ha_discovering))
                } else {
                    Text(text = stringResource(R.string.strip_ha_discover))
                }
            }
    2 -> {
                // Unlike kind 1, the text here stays the same whether the flag is on or off; the
                // flag only adds the spinner in front of it.
                if (planState.value as Boolean) {
                    CircularProgressIndicator(modifier = Modifier.size(14.dp), strokeWidth = 2.dp)
                }
                // The confirmation label after this branch formats the Set's size into its
                // resource string, so a set of three entries passes 3.
                Text(text = stringResource(R.string.strip_ha_connect))
            }
    else -> Text(text = stringResource(R.string.recipes_add_effect_confirm, (planState.value as Set<*>).size))
}
    }
}
