/*
 * Draws an on-screen A–Z keyboard in Compose for typing a code of up to eight letters. The caller
 * owns the code. Each key passes the new string to onCodeChange, and the caller must feed it back
 * as code so that the display and the enabled rules update. Letter keys add one character, and the
 * delete key removes the last one.
 */
@file:JvmName("LetterKeyboard")

package app.license.ui

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp

import com.cytelor.ambient.R

import androidx.compose.material3.MaterialTheme

/**
 * 字母键盘布局函数。
 *
 * A–Z 共 26 键，每行 6 列；末行 Y/Z 之后为占 4 列的删除键。
 */
@Composable
fun drawLetterKeys(
    code: String,
    onCodeChange: (String) -> Unit,
    enabled: Boolean,
    modifier: Modifier = Modifier
) {
    val rows = listOf("ABCDEF", "GHIJKL", "MNOPQR", "STUVWX", "YZ")
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.spacedBy(8.dp),
        horizontalAlignment = Alignment.Start,
    ) {
        // 不足 8 位以 · 补齐，字符之间以空格分隔
        val gridCode = code.padEnd(8, '·').chunked(1).joinToString(" ")
        // For example, "AB" shows as "A B · · · · · ·". A code longer than eight characters is not
        // padded and shows in full.
        Text(
            text = gridCode,
            modifier = Modifier.fillMaxWidth(),
            fontWeight = FontWeight.Bold,
            textAlign = TextAlign.Center,
            style = MaterialTheme.typography.headlineSmall,
        )
        Text(
            text = stringResource(R.string.tv_letter_keyboard_hint),
            modifier = Modifier.fillMaxWidth(),
            color = MaterialTheme.colorScheme.onSurfaceVariant,
            style = MaterialTheme.typography.bodySmall,
        )
        rows.forEach { row ->
            Row(
                modifier = Modifier.fillMaxWidth(),
                horizontalArrangement = Arrangement.spacedBy(6.dp),
                verticalAlignment = Alignment.Top,
            ) {
                // Letter keys disable once the code reaches eight characters. From "ABCDEFG", one
                // more tap gives eight and turns every letter off, while delete stays active.
                row.forEach { char ->
                    Button(
                        onClick = { onCodeChange(code + char) },
                        modifier = Modifier
                            .weight(1f)
                            .height(44.dp)
                            .tvFocusHighlight(8.dp),
                        enabled = enabled && code.length<8,
                        shape = RoundedCornerShape(8.dp),
                        content = { Text(text = char.toString()) },
                    )
                }
                // The match is on row content, so only the final row gets delete. Its weight of 4
                // plus the two weight-1 letters makes the row's weights total 6, like the full
                // rows.
                if (row == "YZ") {
                    // Delete is disabled on an empty code, so dropLast(1) only runs when there is
                    // a character to remove. For example, "ABC" becomes "AB".
                    Button(
                        onClick = { onCodeChange(code.dropLast(1)) },
                        modifier = Modifier
                            .weight(4f)
                            .height(44.dp)
                            .tvFocusHighlight(8.dp),
                        enabled = enabled && code.isNotEmpty(),
                        shape = RoundedCornerShape(8.dp),
                        content = { Text(text = "⌫") },
                    )
                }
            }
        }
    }
}
