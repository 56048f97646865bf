/*
 * Builds the remote-assistance card, which has two layouts chosen by showRequest: an explanation
 * with a request button, or the live session panel. The card holds no state of its own. Every
 * button and the switch only call the callbacks they are given, and the displayed values (code,
 * active, remainingSeconds, readOnly) are expected to change from the caller's side. The read-only
 * flag is shown through an inverted "allow control" switch.
 */
package app.ui2

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Button
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedButton
import androidx.compose.material3.Switch
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import app.license.ui.tvFocusHighlight

// ==================== 远程协助卡片 ====================

/**
 * 远程协助卡片：未申请时显示说明与申请按钮；申请后显示协助码、接入状态、剩余时间与只读开关。
 *
 * @param padding 卡片内边距
 * @param spacing 各行之间的间距
 * @param showRequest 是否已经请求过协助码（决定显示按钮还是协助码面板）
 * @param onStart 请求协助码
 * @param active 我方是否正在协助
 * @param remainingSeconds 协助剩余秒数
 * @param note 附加说明文本
 * @param onStop 结束远程协助
 * @param code 当前协助码（为 null 时显示占位）
 * @param readOnly 只读开关当前值
 * @param onReadOnlyChange 只读开关变化回调
 */
@Composable
internal fun ColumnScope.RemoteAssistCard(
    padding: Int,
    spacing: Int,
    showRequest: Boolean,
    onStart: () -> Unit,
    active: Boolean,
    remainingSeconds: Int,
    note: String,
    onStop: () -> Unit,
    code: String?,
    readOnly: Boolean,
    onReadOnlyChange: (Boolean) -> Unit
) {
    Column(
        modifier = Modifier.padding(padding.dp),
        verticalArrangement = Arrangement.spacedBy(spacing.dp)
    ) {
        Text(
            "远程协助",
            fontWeight = FontWeight.SemiBold,
            color = MaterialTheme.colorScheme.primary,
            style = MaterialTheme.typography.titleMedium
        )
        // The request layout is shown until the caller sets showRequest. Pressing the button only
        // calls onStart, so the caller must flip the flag for the panel to appear.
        if (!showRequest) {
            Text(
                "遇到问题时申请远程协助：我方通过加密通道查看电视画面与系统日志，帮你定位故障、完成灯带与采集配置。默认只读，随时可停。",
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
            Button(onClick = onStart, modifier = Modifier.tvFocusHighlight(cornerRadius = 12.dp)) {
                Text("申请临时协助码 · 让对方远程帮我排查", modifier = Modifier.padding(vertical = 4.dp))
            }
        } else {
            // The code row stays visible even before a code arrives, showing a fixed dash
            // placeholder while code is null.
            Row(
                horizontalArrangement = Arrangement.spacedBy(12.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text("协助码", color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
                Text(
                    code ?: "------",
                    fontWeight = FontWeight.SemiBold,
                    color = MaterialTheme.colorScheme.primary,
                    style = MaterialTheme.typography.headlineSmall
                )
            }
            // The label and its colour depend only on active, which moves the text from the
            // waiting state to the assisting state.
            Text(
                text = if (active) "我方正在协助" else "等待我方接入…",
                color = if (active) MaterialTheme.colorScheme.primary else MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelMedium
            )
            // Minutes and seconds come from integer division and remainder. For example, 125 gives
            // 2 and 5, shown as "02:05", and 6000 gives "100:00" because %02d sets only a minimum
            // width.
            val m = remainingSeconds / 60; val s = remainingSeconds % 60
            Text(
                "剩余 %02d:%02d，到点自动断开".format(m, s),
                color = MaterialTheme.colorScheme.onSurfaceVariant,
                style = MaterialTheme.typography.labelSmall
            )
            // The note line is left out entirely when the string is empty.
            if (note.isNotEmpty()) {
                Text(note, color = MaterialTheme.colorScheme.onSurfaceVariant, style = MaterialTheme.typography.labelSmall)
            }
            Row(
                horizontalArrangement = Arrangement.spacedBy(8.dp),
                verticalAlignment = Alignment.CenterVertically
            ) {
                // 开关表示“允许操作”，与只读相反
                val onCheckedChange = remember(onReadOnlyChange) {
                    { checked: Boolean -> onReadOnlyChange(!checked) }
                }
                // checked is the inverse of readOnly, and the remembered lambda inverts back. With
                // readOnly true the switch is off, and turning it on calls
                // onReadOnlyChange(false).
                Switch(
                    checked = !readOnly,
                    onCheckedChange = onCheckedChange,
                    modifier = Modifier.tvFocusHighlight(cornerRadius = 12.dp)
                )
                // When control is allowed, the text switches to the error colour to make that mode
                // stand out.
                Text(
                    text = if (readOnly) "只读：我方只能看画面与日志" else "允许操作：我方可以按键、点按（改了会立即告知）",
                    color = if (readOnly) MaterialTheme.colorScheme.onSurfaceVariant else MaterialTheme.colorScheme.error,
                    style = MaterialTheme.typography.labelSmall
                )
            }
            // Ending only calls onStop; the card keeps the session panel until the caller changes
            // showRequest.
            OutlinedButton(onClick = onStop, modifier = Modifier.tvFocusHighlight(cornerRadius = 12.dp)) {
                Text("结束协助")
            }
        }
    }
}
