package app.ui2

import android.content.Context
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.snapshotFlow
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.first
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
 * Connect: the URL and token are saved, checked and the lights listed (loadHaLights); a failed connection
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
    // The action stores the URL and a typed token (LightUtils' encrypted store), clears the field and lists the lights.
    ConnectOrAddRecipesAction(context, scope, token, host, mutableStateOf(false), syncing, message, lights).invoke()
    scope.launch {
        snapshotFlow { syncing.value }.first { !it }
        if (message.value == context.getString(R.string.strip_ha_connect_failed)) error.value = message.value
    }
}
