package app.ui2

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import wled.HaInstance
import wled.HaLight
import wled.SsdpDiscovery

/** The Home Assistant card's (StripHaCard) URL field label. */
@Composable
fun HaUrlLabel() {
    Text(stringResource(R.string.strip_field_host))
}

/** The Home Assistant card's per-light button: the light becomes this strip's entity. */
@Composable
fun HaSyncButtonLabel() {
    Text(stringResource(R.string.strip_ha_import))
}

/** Home Assistant instances announced over NSD fill [instances]; [scanning] holds while the search runs. */
fun discoverHaInstances(
    scope: CoroutineScope,
    scanning: MutableState<Boolean>,
    instances: MutableState<List<HaInstance>>,
    context: Context,
) {
    scanning.value = true
    scope.launch {
        try {
            SsdpDiscovery(context).discoverHomeAssistant().collect { instances.value = it }
        } finally {
            scanning.value = false
        }
    }
}

/**
 * Connect: the URL and token are checked and the lights listed (loadHaLights); a failed connection
 * shows as [error] (the token field's label turns red) and in [message].
 */
fun connectHaBridge(
    context: Context,
    scope: CoroutineScope,
    token: MutableState<String>,
    host: MutableState<String>,
    error: MutableState<String?>,
    syncing: MutableState<Boolean>,
    message: MutableState<String>,
    lights: MutableState<List<HaLight>>,
) {
    error.value = null
    syncing.value = true
    message.value = ""
    scope.launch {
        val status = mutableStateOf<String?>(null)
        loadHaLights(context, host, token, status, lights, syncing)
        message.value = status.value.orEmpty()
        if (message.value == context.getString(R.string.strip_ha_connect_failed)) error.value = message.value
    }
}
