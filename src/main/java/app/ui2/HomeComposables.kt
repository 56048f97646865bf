package app.ui2

import android.media.projection.MediaProjectionManager
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import androidx.compose.runtime.Composer
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.internal.ComposableLambda
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.alpha
import androidx.compose.ui.draw.clip
import androidx.compose.ui.focus.FocusRequester
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.LedStrip
import app.card.CardContent
import com.cytelor.ambient.service.ScreenCaptureService
import wled.SimulatedStripSender
import kotlinx.coroutines.flow.MutableStateFlow

/** The home screen and the small pieces it is built from. */
object HomeComposables {

    /**
     * The home route's screen, called by its compiled form (explicit composer; past ten parameters a
     * composable takes a second changed-flags int) from the route's content lambda: the status card with the start/stop actions, the navigation buttons and the
     * configured strips.
     */
    @JvmStatic
    fun homeScreen(
        projectionManager: MediaProjectionManager,
        onEnterHome: () -> Unit,
        onSettings: () -> Unit,
        onStrips: () -> Unit,
        onRecipes: () -> Unit,
        onAddStrip: () -> Unit,
        captureService: ScreenCaptureService?,
        onBack: () -> Unit,
        captureMethod: String?,
        shizukuAvailable: Boolean,
        permissionGranted: Boolean,
        onCaptureMode: () -> Unit,
        onPermission: () -> Unit,
        onEditStrip: (Long) -> Unit,
        composer: Composer,
        changed: Int,
    ) {
        // A composable lambda object takes every arity; it is called through its interface, as a
        // cast to one function type would pick its first arity.
        (homeScreenContent as ComposableLambda).invoke(
            projectionManager, onEnterHome, onSettings, onStrips, onRecipes, onAddStrip, captureService,
            onBack, captureMethod, shizukuAvailable, permissionGranted, onCaptureMode, onPermission,
            onEditStrip, composer, changed, 0,
        )
    }

    private val homeScreenContent: @Composable (
        MediaProjectionManager, () -> Unit, () -> Unit, () -> Unit, () -> Unit, () -> Unit,
        ScreenCaptureService?, () -> Unit, String?, Boolean, Boolean, () -> Unit, () -> Unit,
        (Long) -> Unit,
    ) -> Unit = { _, onEnterHome, onSettings, onStrips, onRecipes, onAddStrip, captureService, _,
                  captureMethod, shizukuAvailable, permissionGranted, onCaptureMode, onPermission, onEditStrip ->
        HomeScreen(
            onEnterHome, onSettings, onStrips, onRecipes, onAddStrip, captureService, captureMethod,
            shizukuAvailable, permissionGranted, onCaptureMode, onPermission, onEditStrip,
        )
    }

    @Composable
    private fun HomeScreen(
        onEnterHome: () -> Unit,
        onSettings: () -> Unit,
        onStrips: () -> Unit,
        onRecipes: () -> Unit,
        onAddStrip: () -> Unit,
        captureService: ScreenCaptureService?,
        captureMethod: String?,
        shizukuAvailable: Boolean,
        permissionGranted: Boolean,
        onCaptureMode: () -> Unit,
        onPermission: () -> Unit,
        onEditStrip: (Long) -> Unit,
    ) {
        val running by (captureService?.ambientStateHolder?.state ?: idle).collectAsState()
        val strips = remember(running) { SYMIApp.instance.preferences.loadStrips() }
        // What the simulated strips show: each one's segment colours, as its sender publishes them.
        val simulated by SimulatedStripSender.frames.collectAsState()
        val enabled = strips.count { it.enabled }
        val firstFocus = remember { FocusRequester() }
        val accent = MaterialTheme.colorScheme.primary
        // Shizuku capture waits for its permission: the card's action asks for it.
        val needsPermission = captureMethod == "SHIZUKU" && shizukuAvailable && !permissionGranted
        Column(
            modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(24.dp),
            verticalArrangement = Arrangement.spacedBy(16.dp),
        ) {
            Text(stringResource(R.string.app_name), style = MaterialTheme.typography.headlineLarge)
            Card(modifier = Modifier.fillMaxWidth()) {
                StripCardContent(
                    caption = methodLabel(captureMethod)?.let { stringResource(it) },
                    colorArgb = simulated.values.firstOrNull()?.segments?.firstOrNull()?.color,
                    detail = null,
                    actionText = if (needsPermission) stringResource(R.string.shizuku_grant_permission) else null,
                    onAction = onPermission,
                    firstFocus = firstFocus,
                    nextFocus = null,
                    isChecked = running,
                    onToggle = { captureService?.stopCapture() },
                    hasCounter = true,
                    count = enabled,
                    isHighlighted = false,
                    // Start: capture the way the saved method asks, or the first launch's chooser.
                    onCounter = onEnterHome,
                    onEmptyAction = onAddStrip,
                    containerColor = accent,
                    isActive = running,
                    label = stringResource(if (running) R.string.home_status_running else R.string.home_status_stopped),
                ).invoke(this)
            }
            Row(horizontalArrangement = Arrangement.spacedBy(12.dp)) {
                OutlinedButton(onClick = onStrips) { Text(stringResource(R.string.strips_list_title)) }
                OutlinedButton(onClick = onRecipes) { Text(stringResource(R.string.home_light_recipes)) }
                OutlinedButton(onClick = onSettings) { Text(stringResource(R.string.home_settings)) }
                OutlinedButton(onClick = onCaptureMode) { Text(stringResource(R.string.settings_capture_method_card)) }
            }
            if (strips.isEmpty()) {
                Text(stringResource(R.string.strips_empty), color = MaterialTheme.colorScheme.onSurfaceVariant)
                OutlinedButton(onClick = onAddStrip) { Text(stringResource(R.string.action_add_strip)) }
            }
            for (strip in strips) {
                Row(
                    modifier = Modifier.fillMaxWidth().clickable { onEditStrip(strip.id) }.padding(vertical = 8.dp),
                    verticalAlignment = Alignment.CenterVertically,
                ) {
                    loadingIndicator(accent, running && strip.enabled)
                    Text(
                        "${strip.name} · ${strip.effectiveLedCount} LED",
                        modifier = Modifier.padding(start = 12.dp).alpha(if (strip.enabled) 1f else 0.5f),
                    )
                    simulated[strip.id]?.segments?.forEach { segment ->
                        Box(Modifier.padding(start = 8.dp).size(16.dp).clip(CircleShape).background(Color(segment.color)))
                    }
                }
            }
        }
    }

    /** A status dot in [color]: full while [active], dimmed otherwise. */
    @JvmStatic
    @Composable
    @JvmName("loadingIndicator")
    fun loadingIndicator(color: Color, active: Boolean) {
        Box(Modifier.size(12.dp).clip(CircleShape).alpha(if (active) 1f else 0.3f).background(color))
    }

    private val idle = MutableStateFlow(false)

    private fun methodLabel(method: String?): Int? = when (method) {
        "USB_UVC" -> R.string.first_launch_use_usb
        "SHIZUKU" -> R.string.first_launch_use_shizuku
        "MEDIA_PROJECTION" -> R.string.first_launch_use_projection
        else -> null
    }

    // --- issue 9 (ScreenLambda's strip kind) ---
    /**
     * One strip of a list in a card: name and LED count (a click selects it), its enable switch
     * ([onChanged] gets the strip switched), delete ([onRemoved]) and the body [content] draws.
     */
    @JvmStatic
    @Composable
    fun stripItem(
        strip: LedStrip,
        onSelected: (LedStrip) -> Unit,
        content: CardContent,
        onChanged: (LedStrip) -> Unit,
        onRemoved: (LedStrip) -> Unit,
    ) {
        Card(modifier = Modifier.fillMaxWidth().clickable { onSelected(strip) }) {
            Row(modifier = Modifier.padding(12.dp), verticalAlignment = Alignment.CenterVertically) {
                Text("${strip.name} · ${strip.effectiveLedCount} LED", modifier = Modifier.weight(1f))
                Switch(checked = strip.enabled, onCheckedChange = { onChanged(strip.copy(enabled = it)) })
                TextButton(onClick = { onRemoved(strip) }) { Text(stringResource(R.string.action_confirm_delete)) }
            }
            content.invoke(this)
        }
    }
}
