package app.session

import android.content.Context
import androidx.compose.runtime.MutableState
import com.cytelor.ambient.R
import wled.HaLight
import wled.WledHostAligner

/**
 * Imports a Home Assistant light into the strip being edited: hands the light, the context and the
 * bridge's base URL to [onLightSync], then shows the "imported" status (with the average-only
 * hint for a light without colour support), as MainScreenAction's import kind does.
 */
fun syncHaLight(
    onLightSync: (HaLight, Context, String) -> Unit,
    light: HaLight,
    context: Context,
    haBridgeHost: MutableState<String>,
    haSyncMsg: MutableState<String>,
) {
    onLightSync(light, context, WledHostAligner.toBaseUrl(haBridgeHost.value))
    var msg = context.getString(R.string.strip_ha_imported, light.name)
    if (!light.supportsColor) msg += "\n" + context.getString(R.string.strip_ha_avg_only_hint)
    haSyncMsg.value = msg
}
