package app.ui2

import android.widget.Toast
import androidx.compose.foundation.combinedClickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.PaddingValues
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.verticalScroll
import androidx.compose.foundation.shape.CircleShape
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.filled.Add
import androidx.compose.material.icons.filled.Close
import androidx.compose.material3.Button
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.FloatingActionButton
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Slider
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.material3.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.State
import androidx.compose.runtime.mutableFloatStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.foundation.background
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import com.cytelor.ambient.R
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.StripsViewModel

/*
 * The strips list's slots (StripsUi.kt): the top bar, the add button, the body with the strips,
 * the brightness for all WLED strips and the delete confirmation, and a strip card's content.
 */

@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun StripsTopBar(onBack: () -> Unit) {
    TopAppBar(
        title = { Text(stringResource(R.string.strips_list_title)) },
        navigationIcon = { IconButton(onClick = onBack) { Icon(Icons.Filled.Close, contentDescription = null) } },
    )
}

/**
 * The strips screen's frame: the top bar over the content, the add button at the bottom end.
 * (Material3's Scaffold measures its slots in a subcomposition that never ran on this route under
 * the host, so the screen lays them out itself.)
 */
@Composable
fun StripsScaffold(
    topBar: @Composable () -> Unit,
    floatingActionButton: @Composable () -> Unit,
    containerColor: Color,
    content: @Composable (PaddingValues) -> Unit,
) {
    Box(modifier = Modifier.fillMaxSize().background(containerColor)) {
        Column {
            topBar()
            content(PaddingValues(0.dp))
        }
        Box(modifier = Modifier.align(Alignment.BottomEnd).padding(16.dp)) { floatingActionButton() }
    }
}

@Composable
fun StripsAddButton(onCreate: () -> Any?) {
    FloatingActionButton(onClick = { onCreate() }) {
        Icon(Icons.Filled.Add, contentDescription = stringResource(R.string.action_add_strip))
    }
}

/**
 * The list body: the stored strips (a click edits, a long click asks to delete, the switch
 * enables or disables), the brightness for every WLED strip, or the empty message with an add
 * button; while [pendingDelete] holds a strip the confirmation shows.
 */
@Composable
fun StripsListBody(
    padding: PaddingValues,
    strips: State<List<LedStrip>>,
    onEditStrip: (Long) -> Unit,
    viewModel: StripsViewModel,
    onCreate: () -> Any?,
    pendingDelete: MutableState<LedStrip?>,
) {
    val context = LocalContext.current
    val brightness = remember { mutableFloatStateOf(128f) }
    Column(modifier = Modifier.fillMaxSize().padding(padding).padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        if (strips.value.isEmpty()) {
            Box(modifier = Modifier.fillMaxSize(), contentAlignment = Alignment.Center) {
                Column(horizontalAlignment = Alignment.CenterHorizontally) {
                    Text(stringResource(R.string.strips_empty), style = MaterialTheme.typography.bodyLarge)
                    Spacer(modifier = Modifier.height(8.dp))
                    Button(onClick = { onCreate() }) { Text(stringResource(R.string.action_add_strip)) }
                }
            }
        } else {
            Text(stringResource(R.string.strips_brightness_all, brightness.floatValue.toInt()))
            Row(verticalAlignment = Alignment.CenterVertically) {
                Slider(
                    value = brightness.floatValue,
                    onValueChange = { brightness.floatValue = it },
                    valueRange = 1f..255f,
                    modifier = Modifier.weight(1f),
                )
                TextButton(onClick = {
                    viewModel.setAllWledBrightness(brightness.floatValue.toInt()) { ok ->
                        if (!ok) Toast.makeText(context, R.string.strips_brightness_failed, Toast.LENGTH_SHORT).show()
                    }
                }) { Text(stringResource(R.string.strips_brightness_apply)) }
            }
            // A plain scrolling column: the lazy list's subcomposition never runs under the host.
            Column(modifier = Modifier.verticalScroll(rememberScrollState()), verticalArrangement = Arrangement.spacedBy(12.dp)) {
                strips.value.forEachIndexed { index, strip ->
                    StripCard(
                        strip = strip,
                        onClick = { onEditStrip(strip.id) },
                        onLongClick = { pendingDelete.value = strip },
                        onActiveClick = { viewModel.toggleEnabled(strip.id) },
                        cornerRadius = 16,
                        index = index,
                    )
                }
            }
        }
    }
    val strip = pendingDelete.value
    if (strip != null) {
        ConfirmDialog(
            title = strip.name,
            onConfirm = {
                viewModel.deleteStrip(strip.id)
                pendingDelete.value = null
            },
            onDismiss = { pendingDelete.value = null },
        )
    }
}

/**
 * A strip card's content: the position colour, the name, the layout ([subtitle]) and the mode,
 * the enabled switch, and edit / delete.
 */
@Composable
fun StripListCardContent(
    index: Int,
    positionColor: Color,
    strip: LedStrip,
    onActiveClick: () -> Unit,
    subtitle: String,
    modeLabel: String,
    onClick: () -> Unit,
    onLongClick: () -> Unit,
) {
        Row(
            modifier = Modifier.fillMaxWidth().combinedClickable(onLongClick = onLongClick, onClick = onClick).padding(16.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            Box(modifier = Modifier.size(12.dp).clip(CircleShape).background(positionColor))
            Spacer(modifier = Modifier.width(12.dp))
            Column(modifier = Modifier.weight(1f)) {
                Text("${index + 1}. ${strip.name}", fontWeight = FontWeight.SemiBold)
                Text(subtitle, style = MaterialTheme.typography.bodySmall)
                Text("${strip.wledHost} · $modeLabel", style = MaterialTheme.typography.bodySmall)
            }
            Switch(checked = strip.enabled, onCheckedChange = { onActiveClick() })
        }
        Row(modifier = Modifier.padding(horizontal = 8.dp)) {
            TextButton(onClick = onClick) { Text(stringResource(R.string.action_edit)) }
            TextButton(onClick = onLongClick) { Text(stringResource(R.string.action_confirm_delete)) }
        }
    }
