/*
 * Supplies a button's label as a composable body: variant 0 chooses among the first_launch_use_*
 * strings, and any other variant chooses among the companion_* strings in semi-bold. Each branch
 * resolves the string through the Context read from LocalContext and passes it to y0.e6_2.b with
 * the caller's composer.
 */
package app.session

import androidx.compose.runtime.Composer
import android.content.Context
import androidx.compose.runtime.InternalComposeApi
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.text.font.FontWeight
import com.cytelor.ambient.R

@OptIn(InternalComposeApi::class)
class ButtonLabelContent(
    val variant: Int,
    val isFirstLaunch: Boolean,
    val isShizukuMode: Boolean,
) : Function3<Any?, Any?, Any?, Any?> {
    /**
     * The first argument is never read; the second and third are cast to Composer and Int, so
     * callers must pass exactly those types.
     */
    override fun invoke(`$this$Button`: Any?, `$composer`: Any?, `$changed`: Any?): Any? {
        val composer = `$composer` as Composer
        val changed = `$changed` as Int
        when (variant) {
            0 -> {
                // For example, changed = 16 gives (16 and 0x11) == 16, so the composer may skip
                // and jump to the group end, while 0 or 17 redraws the label. isFirstLaunch is
                // tested before isShizukuMode, so when both are true the USB label wins.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    y0.e6_2.b(
                        (composer.consume(LocalContext) as Context).getString(
                            if (isFirstLaunch) R.string.first_launch_use_usb
                            else if (isShizukuMode) R.string.first_launch_use_shizuku
                            else R.string.first_launch_use_projection,
                        ),
                        null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 0, 0, 262142,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }

            else -> {
                // This uses the same skip rule as variant 0, and here too a true isFirstLaunch
                // overrides isShizukuMode.
                if (composer.shouldExecute((changed and 0x11) != 16, changed and 1)) {
                    y0.e6_2.b(
                        (composer.consume(LocalContext) as Context).getString(
                            if (isFirstLaunch) R.string.companion_downloading_btn
                            else if (isShizukuMode) R.string.companion_confirm_install
                            else R.string.companion_download,
                        ),
                        null, 0L, 0L, FontWeight.SemiBold, 0L, null, 0L, 0, false, 0, 0, null,
                        composer, 1572864, 0, 262078,
                    )
                } else {
                    composer.skipToGroupEnd()
                }
                return Unit
            }
        }
    }
}
