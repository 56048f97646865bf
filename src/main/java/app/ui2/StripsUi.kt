/*
 * Builds the LED strip list screen. StripsScreen gets the StripsViewModel and collects its strips,
 * then hands that state, a pendingDelete slot and the callbacks to StripsScreenLambda and the slot
 * composables. StripCard draws one strip: a position accent colour, a faded background and no
 * elevation when disabled, and an LED count subtitle. ConfirmDialog wraps AlertDialog with a
 * warning icon.
 */
package app.ui2

import androidx.compose.animation.animateColorAsState
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Warning
import androidx.compose.material3.AlertDialog
import androidx.compose.material3.Card
import androidx.compose.material3.CardDefaults
import androidx.compose.material3.Icon
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Scaffold
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.DisposableEffect
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.currentComposer
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp
import androidx.lifecycle.compose.LocalLifecycleOwner
import androidx.lifecycle.viewmodel.compose.viewModel
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.data.StripsViewModel
import app.license.ui.ScreenComposables
import app.license.ui.SlotContent
import effects.IndexedCallback
import util.StringUtils

@Composable
fun ConfirmDialog(
    title: String,
    onConfirm: () -> Unit,
    onDismiss: () -> Unit
) {
    // The caller's title text goes in the body slot through SlotContent. The title slot always
    // shows the platform's alert title. A tap outside the dialog or Back also calls onDismiss.
    AlertDialog(
        onDismissRequest = onDismiss,
        confirmButton = { ScreenComposables(11, onConfirm).invoke(currentComposer, 0) },
        dismissButton = { ScreenComposables(12, onDismiss).invoke(currentComposer, 0) },
        icon = { Icon(Icons.Filled.Warning, contentDescription = null) },
        title = { Text(stringResource(android.R.string.dialog_alert_title)) },
        text = { SlotContent(title, 6)() },
        shape = RoundedCornerShape(24.dp),
        containerColor = MaterialTheme.colorScheme.surface
    )
}

@Composable
fun StripCard(
    strip: LedStrip,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
    onActiveClick: () -> Unit,
    cornerRadius: Int,
    index: Int
) {
    // Accent colour per mounting position
    val positionColor = when (strip.position) {
        StripPosition.TV_BACK -> Color(0xFF4F6BED)
        StripPosition.TOP -> Color(0xFFFFB300)
        StripPosition.BOTTOM -> Color(0xFF30A46C)
        StripPosition.LEFT -> Color(0xFFE5484D)
        StripPosition.RIGHT -> Color(0xFF9C5BFF)
        // The when has no else branch, so a new StripPosition value would need its own colour here
        // before this compiles.
        StripPosition.FULL_AVERAGE -> Color(0xFF6B7280)
    }
    val colors = MaterialTheme.colorScheme
    // The background fades between full surface and 60 percent alpha when enabled changes, instead
    // of jumping.
    val targetBg by animateColorAsState(
        if (strip.enabled) colors.surface else colors.surface.copy(alpha = 0.6f)
    )
    // TV_BACK lists its total, then the top/bottom/left/right counts, for example "120 LED ·
    // 40/40/20/20". Every other position shows only ledCount.
    val subtitle = if (strip.position == StripPosition.TV_BACK) {
        "${strip.tvBackTotalCount} LED · ${strip.topCount}/${strip.bottomCount}/${strip.leftCount}/${strip.rightCount}"
    } else {
        "${strip.ledCount} LED"
    }
    // StringUtils.modeLabel must return a string resource id, because its result goes straight
    // into stringResource.
    val modeLabel = stringResource(StringUtils.modeLabel(strip.mode))
    Card(
        modifier = Modifier.fillMaxWidth(),
        shape = RoundedCornerShape(cornerRadius.dp),
        colors = CardDefaults.cardColors(containerColor = targetBg),
        elevation = CardDefaults.cardElevation(defaultElevation = if (strip.enabled) 2.dp else 0.dp),
        content = { StripListCardContent(index, positionColor, strip, onActiveClick, subtitle, modeLabel, onClick, onLongClick) }
    )
}

@Composable
fun StripsScreen(
    onBack: () -> Unit,
    onAddStrip: () -> Unit,
    onEditStrip: (Long) -> Unit
) {
    // viewModel() ties the StripsViewModel to the nearest ViewModelStoreOwner, so the same
    // instance is returned on each recomposition.
    val viewModel: StripsViewModel = viewModel()
    // The State object is passed on rather than its value, so strips are read inside
    // StripsScreenLambda.
    val strips = viewModel.strips.collectAsState()
    // It starts as null. remember keeps it across recompositions but not across a configuration
    // change.
    val pendingDelete = remember { mutableStateOf<LedStrip?>(null) }

    val context = LocalContext.current
    // One ClickAction is kept until context or onAddStrip changes, and that same instance goes to
    // both the button slot and the list content.
    val onCreate = remember(context, onAddStrip) { ClickAction(17, context, onAddStrip) }
    val lifecycleOwner = LocalLifecycleOwner.current
    val lifecycleEffect = remember(viewModel, lifecycleOwner) {
        IndexedCallback(19, lifecycleOwner, viewModel)
    }
    // lifecycleEffect is passed as the effect body, keyed on lifecycleOwner, so it is disposed and
    // run again when the owner changes.
    DisposableEffect(lifecycleOwner, lifecycleEffect)
    // The trailing 0 passed to StripsScreenLambda selects a variant, as kind does in ProbeAction.
    Scaffold(
        topBar = { ScreenComposables(8, onBack).invoke(currentComposer, 0) },
        floatingActionButton = { ScreenComposables(9, onCreate).invoke(currentComposer, 0) },
        containerColor = MaterialTheme.colorScheme.background,
        content = { StripsScreenLambda(strips, onEditStrip, viewModel, onCreate, pendingDelete, 0).invoke(it, currentComposer, 0) }
    )
}
