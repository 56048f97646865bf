package app.ui2

import android.content.Context
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.internal.composableLambdaInstance
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.network.WledDevice
import kotlin.coroutines.Continuation
import kotlin.coroutines.intrinsics.startCoroutineUninterceptedOrReturn
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

// ---------------------------------------------------------------------------------------------
// The device setup list (DeviceSetupLambda's variant 0, PreferencesButtonContent's content): what
// its items name. Its states hold text (the fields), the found devices (a List) and the picked device.
// ---------------------------------------------------------------------------------------------

/** The list's first form: a setup list over [preferences] (DeviceSetupLambda's first constructor). */
@Suppress("UNCHECKED_CAST")
fun PreferencesListContent(
    preferences: PreferencesManager, scope: CoroutineScope, onOpen: Function0<*>, context: Context,
    vararg states: MutableState<*>,
): DeviceSetupLambda {
    val s = states.map { it as MutableState<Any?> }
    return DeviceSetupLambda(
        preferences, scope, onOpen, context, s[0], s[1], s[2], s[3], s[4], s[5], s[6], s[7], s[8], s[9], s[10],
        s[11], s[12], s[13], s[14],
    )
}

/** The list's items that capture nothing: its title, the found devices' heading and the bottom space. */
object SetupListSingletons {
    private fun item(content: @Composable () -> Unit): (Any?, Composer, Int) -> Unit = { _, composer, changed -> compose(content, composer, changed) }

    @JvmField val firstItem: ComposableLambda = composableLambdaInstance(1525604730, false, item {
        Text(stringResource(R.string.strip_add_title), style = MaterialTheme.typography.titleLarge)
    })
    @JvmField val secondItem: ComposableLambda = composableLambdaInstance(-1839312999, false, item {
        Text(stringResource(R.string.strip_device_found), style = MaterialTheme.typography.titleMedium)
    })
    @JvmField val lastItem: ComposableLambda = composableLambdaInstance(703512113, false, item { Spacer(Modifier.height(16.dp)) })
}

/**
 * The list's two sections. Kind 0 (the first constructor): the strip's name and device address, the LAN search
 * that fills the found devices (StartSyncAction) and the save that stores a WLED strip for the address and
 * closes ([onDone]); a picked device fills both fields. Kind 1: the LED counts, the whole and each edge's.
 */
class SetupSectionContent private constructor(
    private val kind: Int,
    private val manager: PreferencesManager,
    private val scope: CoroutineScope,
    private val onDone: Function0<*>?,
    private val context: Context,
    private val fields: List<MutableState<Any?>>,
    private val devices: MutableState<Any?>,
    private val picked: MutableState<Any?>?,
    private val scanning: MutableState<Any?>,
) : (Any?, Any?, Any?) -> Any? {

    constructor(
        manager: PreferencesManager, scope: CoroutineScope, onDone: Function0<*>, context: Context,
        hostState: MutableState<Any?>, nameState: MutableState<Any?>, devices: MutableState<Any?>,
        picked: MutableState<Any?>, scanning: MutableState<Any?>, @Suppress("UNUSED_PARAMETER") extra: MutableState<Any?>,
    ) : this(0, manager, scope, onDone, context, listOf(hostState, nameState), devices, picked, scanning)

    constructor(
        context: Context, total: MutableState<Any?>, top: MutableState<Any?>, right: MutableState<Any?>,
        bottom: MutableState<Any?>, left: MutableState<Any?>, scanning: MutableState<Any?>, devices: MutableState<Any?>,
        manager: PreferencesManager, scope: CoroutineScope,
    ) : this(1, manager, scope, null, context, listOf(total, top, right, bottom, left), devices, null, scanning)

    override fun invoke(itemScope: Any?, composer: Any?, changed: Any?): Any? {
        compose({ if (kind == 0) Device() else Counts() }, composer as Composer, 0)
        return Unit
    }

    @Composable
    private fun Device() {
        val (host, name) = fields
        val device = picked?.value
        LaunchedEffect(device) {
            if (device is WledDevice) {
                host.value = device.host
                name.value = device.name
            }
        }
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            TextField(R.string.strip_field_name, name)
            TextField(R.string.strip_field_host, host)
            Row(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
                val busy = scanning.value == true
                OutlinedButton(onClick = { StartSyncAction(scope, scanning, devices, context).invoke() }, enabled = !busy) {
                    Text(stringResource(if (busy) R.string.strip_scanning else R.string.strip_scan_direct))
                }
                val address = (host.value as? String).orEmpty().trim()
                Button(onClick = {
                    scope.launch {
                        withContext(Dispatchers.IO) {
                            manager.upsertStrip(LedStrip(manager.generateId(), (name.value as? String).orEmpty().ifBlank { address }, address))
                        }
                        onDone?.invoke()
                    }
                }, enabled = address.isNotEmpty()) { Text(stringResource(R.string.action_save)) }
            }
        }
    }

    @Composable
    private fun Counts() {
        val labels = listOf(R.string.strip_field_led_count, R.string.strip_edge_top, R.string.strip_edge_right,
            R.string.strip_edge_bottom, R.string.strip_edge_left)
        Column(verticalArrangement = Arrangement.spacedBy(8.dp)) {
            for (i in fields.indices) TextField(labels[i], fields[i])
        }
    }

    @Composable
    private fun TextField(label: Int, state: MutableState<Any?>) = OutlinedTextField(
        value = (state.value as? String).orEmpty(), onValueChange = { state.value = it },
        label = { Text(stringResource(label)) }, singleLine = true, modifier = Modifier.fillMaxWidth(),
    )
}

/** A found device's row ([entries] at the item's index): its name and address; a click picks it into [picked]. */
@Suppress("UNUSED_PARAMETER")
class DeviceItemContent(
    private val entries: List<*>, manager: PreferencesManager, context: Context, private val picked: MutableState<Any?>,
    devices: MutableState<Any?>, first: MutableState<Any?>, second: MutableState<Any?>, third: MutableState<Any?>,
    fourth: MutableState<Any?>,
) : (Any?, Any?, Any?, Any?) -> Any? {
    override fun invoke(itemScope: Any?, index: Any?, composer: Any?, changed: Any?): Any? {
        val device = entries[index as Int] as WledDevice
        compose({
            val selected = picked.value == device
            Card(Modifier.fillMaxWidth().clickable { picked.value = device }) {
                Column(Modifier.padding(12.dp)) {
                    Text(device.name, style = MaterialTheme.typography.titleSmall,
                        color = if (selected) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurface)
                    Text(device.host, style = MaterialTheme.typography.bodySmall)
                }
            }
        }, composer as Composer, 0)
        return Unit
    }
}

/** The content types of a lazy list's `items(list)` without one, picked by [kind]. Kind 1: none, for every entry. */
class IndexedContentType(private val kind: Int, @Suppress("unused") private val entries: List<*>) : (Any?) -> Any? {
    override fun invoke(index: Any?): Any? {
        require(kind == 1) { "content type kind $kind" }
        return null
    }
}

/**
 * A picked device's follow-up (DeviceSetupLambda's variant 1): the strip editor's WledSyncJob, which reads the
 * device's config into the form's states, as the coroutine body that `launch` runs.
 */
class DeviceSelectionJob(
    private val device: WledDevice,
    vararg states: Any?,
) : (Any?, Any?) -> Any? {
    private val states = states.toList()

    @Suppress("UNCHECKED_CAST")
    override fun invoke(scope: Any?, continuation: Any?): Any? {
        val s = states
        val job: suspend () -> Unit = {
            WledSyncJob(
                device, s[0] as MutableState<com.cytelor.ambient.data.StripPosition>, s[1] as MutableState<String>,
                s[2] as MutableState<Int>, s[3] as MutableState<Int?>, s[4] as MutableState<String>, s[5] as MutableState<Int>,
                s[6] as MutableState<String>, s[7] as androidx.compose.runtime.MutableLongState,
                s[8] as State<List<LedStrip>>, s[9] as MutableState<String>, s[10] as MutableState<Int?>,
                s[11] as MutableState<String>, s[12] as MutableState<String>, s[13] as MutableState<String>,
                s[14] as MutableState<String>, s[15] as MutableState<List<wled.WledBus>>,
            )
        }
        return job.startCoroutineUninterceptedOrReturn(continuation as Continuation<Unit>)
    }
}
