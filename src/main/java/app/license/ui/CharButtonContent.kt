/*
 * Renders a single character as semibold text inside a button's row content.
 */
package app.license.ui

import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.text.font.FontWeight

/**
 * 按钮内容：显示单个字符。
 */
@Composable
internal fun RowScope.CharButtonContent(char: Char) {
    Text(text = char.toString(), fontWeight = FontWeight.SemiBold)
}
