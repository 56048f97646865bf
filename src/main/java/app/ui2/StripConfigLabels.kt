package app.ui2

import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import com.cytelor.ambient.R
import components.SettingsTextField

/** The strip settings card's field (StripConfigCard): a settings text field. */
@Composable
fun StripField(
    value: String,
    onValueChange: (String) -> Unit,
    modifier: Modifier = Modifier,
    label: @Composable () -> Unit,
    readOnly: Boolean = false,
    keyboardOptions: KeyboardOptions = KeyboardOptions.Default,
    isError: Boolean = false,
) = SettingsTextField(value, onValueChange, modifier, label, readOnly, isError, keyboardOptions)

/** The strip settings card's field labels: name, LED count, device address, and the whole-screen average's LED count. */
object StripConfigLabels {
    val stripName: @Composable () -> Unit = { Text(stringResource(R.string.strip_field_name)) }
    val ledCount: @Composable () -> Unit = { Text(stringResource(R.string.strip_field_led_count)) }
    val ipAddress: @Composable () -> Unit = { Text(stringResource(R.string.strip_field_host)) }
    val average: @Composable () -> Unit = { Text(stringResource(R.string.strip_field_led_count)) }
}
