package app.license.ui

import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.State
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R

/** The Home Assistant card's labels (app/ui2 StripHaCard). */

/** Discover, or "Discovering…" while the NSD search runs. */
@Composable
fun HaScanButtonLabel(scanning: State<Boolean>) {
    Text(stringResource(if (scanning.value) R.string.strip_ha_discovering else R.string.strip_ha_discover))
}

/** The token field's label, in the error colour after a failed connection. */
@Composable
fun HaTokenLabel(error: State<String?>) {
    Text(stringResource(R.string.strip_ha_token_label), color = if (error.value != null) MaterialTheme.colorScheme.error else Color.Unspecified)
}

/** Connect, with an ellipsis while the connection is checked and the lights are listed. */
@Composable
fun HaConnectButtonLabel(syncing: State<Boolean>) {
    Text(stringResource(R.string.strip_ha_connect) + if (syncing.value) "…" else "")
}
