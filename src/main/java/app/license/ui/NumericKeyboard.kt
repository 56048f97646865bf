/*
 * Draws a 3×4 numeric keypad in Compose whose keys each send a new string to onValueChange. The
 * caller holds value and must pass the result back in. Digit and point keys depend only on
 * enabled, not on the current value. Only the delete key also looks at value and turns off when it
 * is empty. The last row is chosen by allowDecimal.
 */
@file:JvmName("NumericKeyboard")

package app.license.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.R

import androidx.compose.material3.MaterialTheme

/**
 * 数字键盘（布局函数）。
 *
 * - allowDecimal=true：末行显示 ". 0 ⌫"
 * - allowDecimal=false：末行显示 "<空位> 0 ⌫"
 */
@Composable
fun drawNumericKeys(
    value: String,
    onValueChange: (String) -> Unit,
    enabled: Boolean,
    allowDecimal: Boolean,
    modifier: Modifier
) {
    // When allowDecimal is false, a space character marks the empty first slot of the bottom row.
    // The when below draws that slot as a Spacer instead of a key.
    val rows = listOf(
        listOf('1', '2', '3'),
        listOf('4', '5', '6'),
        listOf('7', '8', '9'),
        if (allowDecimal) listOf('.', '0', '⌫') else listOf(' ', '0', '⌫'),
    )

    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(6.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        Text(
            text = stringResource(R.string.tv_numeric_keyboard_hint),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )

        rows.forEach { rowChars ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Two characters get special handling: the space and '⌫'. Every other character,
                // meaning digits and '.', is appended to value as typed.
                rowChars.forEach { ch ->
                    when (ch) {
                        ' ' -> {
                            // The spacer takes the same weight and height as a key. This keeps 0
                            // and ⌫ in the same columns as the rows above.
                            Spacer(
                                modifier = Modifier
                                    .weight(1f)
                                    .height(44.dp),
                            )
                        }

                        '⌫' -> {
                            // Removes the last character, so "12" becomes "1". The key is disabled
                            // on an empty value, so it never fires with nothing to remove.
                            Button(
                                onClick = { onValueChange(value.dropLast(1)) },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(44.dp)
                                    .tvFocusHighlight(8.dp),
                                enabled = enabled && value.isNotEmpty(),
                                shape = RoundedCornerShape(8.dp),
                                content = { Text(text = "⌫") },
                            )
                        }

                        else -> {
                            // Appending does not check what is already there. "3" followed by '.'
                            // gives "3.", and a second '.' gives "3..". Any limits on length or
                            // format are left to the caller.
                            Button(
                                onClick = { onValueChange(value + ch) },
                                modifier = Modifier
                                    .weight(1f)
                                    .height(44.dp)
                                    .tvFocusHighlight(8.dp),
                                enabled = enabled,
                                shape = RoundedCornerShape(8.dp),
                                content = { Text(text = ch.toString()) },
                            )
                        }
                    }
                }
            }
        }
    }
}
