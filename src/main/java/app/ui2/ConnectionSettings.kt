@file:JvmName("ConnectionSettings")

package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.unit.dp
import ambient.ui.launch.HaCompanionQuickTestEffectFragment
import app.license.ui.CardContent
import app.session.syncHaLight
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.HaSendChannel
import wled.HaInstance
import wled.HaLight

/**
 * The Home Assistant channel's cards: the instances found, the URL ([host], changed through
 * [onHostChange]) and token, the lights listed, of which those that the strips [others] send to
 * can't be taken (StripHaCard); the picked light ([entityId] at first) is imported by [onImport]
 * (entity id, base URL, name), from its row or from the actions card ([entityConfigForm]).
 */
@Composable
fun channelImportDialog(
    channel: HaSendChannel, onHostChange: (String) -> Unit, host: String, entityId: String, others: Set<String>,
    onImport: CardContent, padding: Int, spacing: Int, cornerRadius: Int,
) {
    val context = LocalContext.current
    val scope = rememberCoroutineScope()
    val scanning = remember { mutableStateOf(false) }
    val instances = remember { mutableStateOf<List<HaInstance>>(emptyList()) }
    val lights = remember { mutableStateOf<List<HaLight>>(emptyList()) }
    val message = remember { mutableStateOf("") }
    val token = remember { mutableStateOf("") }
    val error = remember { mutableStateOf<String?>(null) }
    val syncing = remember { mutableStateOf(false) }
    val picked = remember(entityId) { mutableStateOf(entityId) }
    val testing = remember { mutableStateOf(false) }
    val testResult = remember { mutableStateOf("") }
    val url = EditorValue(host, onHostChange)
    val importLight: (HaLight, android.content.Context, String) -> Unit = { light, _, base -> onImport(light.entityId, base, light.name) }
    // A test checks the saved connection once for each stored strip with an address.
    HaCompanionQuickTestEffectFragment(context, url, remember { mutableStateOf(SYMIApp.instance.preferences.loadStrips()) }, testing, testResult)
    Column(verticalArrangement = Arrangement.spacedBy(12.dp)) {
        EditorCard(cornerRadius) {
            StripHaCard(padding, spacing, channel, context, scope, scanning, instances, url, lights, message, token, error, syncing, others, picked, importLight)
        }
        entityConfigForm(host, testResult.value, testing.value, { testing.value = true }, {
            lights.value.find { it.entityId == picked.value }?.let { syncHaLight(importLight, it, context, url, message) }
        }, padding, spacing, cornerRadius)
    }
}

/**
 * Home Assistant's actions (StripCardContent2): test the connection at [host] (not while [testing]),
 * its outcome [result]; import the picked light.
 */
@Composable
fun entityConfigForm(
    host: String, result: String, testing: Boolean, onTest: () -> Unit, onImport: () -> Unit, padding: Int, spacing: Int, cornerRadius: Int,
) = EditorCard(cornerRadius) {
    StripCardContent2(padding, spacing, !testing, host, onTest, onImport).invoke(this)
    if (result.isNotBlank()) Text(result, Modifier.padding(start = padding.dp, end = padding.dp, bottom = padding.dp), color = MaterialTheme.colorScheme.primary, style = MaterialTheme.typography.bodySmall)
}

/** A value the editor holds, as a card's state: read as it was given, written through [onChange]. */
private class EditorValue<T>(private val current: T, private val onChange: (T) -> Unit) : MutableState<T> {
    override var value: T
        get() = current
        set(value) = onChange(value)

    override fun component1() = current
    override fun component2() = onChange
}
