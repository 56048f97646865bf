/*
 * Holds the pricing composables and a helper that caches pricing data. Each composable follows the
 * same restart-group shape. It opens a group with a fixed key, builds a dirty mask from the
 * parameters that changed, then either emits content or skips to the group end, and registers with
 * updateScope a lambda that reruns it with the same arguments. PlanRowContent hands its strings to
 * a kind 0 StripLambda as content. PricingDialog links one remembered state to both a side-effect
 * lambda and a kind 0 SettingsSheetContent body. WechatQrImage fills a remembered bitmap state
 * through a lambda keyed on url and shows the bundled wechat_qr drawable until a bitmap is
 * present.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.license.ui

import android.graphics.Bitmap
import androidx.compose.foundation.text.input.internal.selection.f_2
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.asImageBitmap
import androidx.compose.ui.graphics.painter.BitmapPainter
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.layout.ContentScale
import ambient.ui.launch.ComposeResources.painterResource
import androidx.compose.ui.unit.Dp
import b0.v1_2
import ambient.ui.launch.f3_2
import ambient.ui.launch.l2_2
import com.cytelor.ambient.R
import com.cytelor.ambient.license.PricingConfig
import com.cytelor.ambient.SYMIApp
import app.ambient.compose.d2_2
import app.ui.z0_2
import y0.ColorSchemeColors
import y0.e4_2

object PricingScreens {

    /** Card showing one plan: title and description on the left, price on the right. */
    @JvmStatic
    fun PlanRowContent(title: String, price: String, description: String, composer: Composer, changed: Int) {
        val restartComposer = composer.startRestartGroup(1947678957)
        // Each parameter adds its changed or same bits in its own 3-bit slot: title 4 or 2, price
        // 32 or 16, description 256 or 128.
        val dirty = (if (restartComposer.changed(title)) 4 else 2) or changed or
            (if (restartComposer.changed(price)) 32 else 16) or
            (if (restartComposer.changed(description)) 256 else 128)
        // Example with changed 0: if all three strings are unchanged, the mask is 2 or 16 or 128 =
        // 146, so the body may be skipped. A new price gives 2 or 32 or 128 = 162, and 162 and
        // 0x93 = 130, so the body runs.
        if (restartComposer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // StripLambda receives price first, then title, then description, which is the order
            // its kind 0 branch reads them back.
            y0.j0_2.a(
                Modifier.then(v1_2.a),
                i0.h_2.a(Dp(8f)),
                y0.g0_2.a(ColorSchemeColors.surfaceVariant(e4_2.a(restartComposer)), restartComposer),
                y0.g0_2.b(Dp(0f), 62),
                m1.n_2.d(-1431183173, StripLambda(price, title, description, 0), restartComposer),
                restartComposer,
                196614,
                16
            )
        } else {
            restartComposer.skipToGroupEnd()
        }
        val scope = restartComposer.endRestartGroup()
        if (scope != null) {
            // On invalidation this reruns the function with the same three strings and the
            // original changed value.
            scope.updateScope(f_2(title, price, description, changed, 6))
        }
    }

    @JvmStatic
    fun PricingDialog(onDismiss: Function0<Unit>, composer: Composer, changed: Int) {
        val restartComposer = composer.startRestartGroup(1536663782)
        if (restartComposer.shouldExecute((changed and 3) != 2, changed and 1)) {
            var stateSlot = restartComposer.rememberedValue()
            val empty = b1.o_2.a
            // A slot equal to b1.o_2.a is treated as not yet filled, so the state is created on
            // first composition and reused on every later one.
            if (stateSlot == empty) {
                stateSlot = b1.j_2.v(null)
                restartComposer.updateRememberedValue(stateSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val state = stateSlot as MutableState<Any?>
            var effectSlot = restartComposer.rememberedValue()
            if (effectSlot == empty) {
                // The effect lambda captures the same state instance that the dialog body
                // receives, so both work on one object.
                effectSlot = d0.b0_2(state, null, 10)
                restartComposer.updateRememberedValue(effectSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val effect = effectSlot as Function2<Any?, Any?, Any?>
            // Unit is passed as the key value, and that value never differs between compositions.
            b1.j_2.e(restartComposer, Unit, effect)
            y0.n_2.a(
                onDismiss,
                m1.n_2.d(1434978606, ScreenComposables(0, onDismiss), restartComposer),
                null,
                null,
                null,
                PricingComposableSingletons.title,
                m1.n_2.d(-1770452109, SettingsSheetContent(state, 0), restartComposer),
                null,
                0L,
                0L,
                0L,
                0L,
                0.0f,
                null,
                restartComposer,
                1769526,
                16284
            )
        } else {
            restartComposer.skipToGroupEnd()
        }
        val scope = restartComposer.endRestartGroup()
        if (scope != null) {
            scope.updateScope(ScreenComposables(changed, 1, onDismiss) as (Composer, Int) -> Unit)
        }
    }

    /** Shows the QR code loaded from [url], or the bundled one until it is available. */
    @JvmStatic
    fun WechatQrImage(url: String, contentDescription: String?, modifier: Modifier, composer: Composer, changed: Int) {
        val restartComposer = composer.startRestartGroup(1129273400)
        val dirty = changed or (if (restartComposer.changed(url)) 4 else 2) or
            (if (restartComposer.changed(contentDescription)) 32 else 16)
        if (restartComposer.shouldExecute((dirty and 0x93) != 146, dirty and 1)) {
            // True only when the url slot holds the changed value 4, for example after a new url
            // string; the producer is then rebuilt.
            val urlChanged = (dirty and 0xe) == 4
            var producerSlot = restartComposer.rememberedValue()
            val empty = b1.o_2.a
            var painter: Painter? = null
            if (urlChanged || producerSlot == empty) {
                producerSlot = l2_2(url, null, 13)
                restartComposer.updateRememberedValue(producerSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val producer = producerSlot as Function2<Any?, Any?, Any?>
            var bitmapSlot = restartComposer.rememberedValue()
            if (bitmapSlot == empty) {
                bitmapSlot = b1.j_2.v(null)
                restartComposer.updateRememberedValue(bitmapSlot)
            }
            @Suppress("UNCHECKED_CAST")
            val bitmapState = bitmapSlot as MutableState<Any?>
            // A rebuilt producer is a new instance, so changedInstance turns true and the effect
            // lambda is rebuilt around it.
            val producerChanged = restartComposer.changedInstance(producer)
            var effectSlot = restartComposer.rememberedValue()
            if (producerChanged || effectSlot == empty) {
                effectSlot = f3_2(producer, bitmapState, null, 1)
                restartComposer.updateRememberedValue(effectSlot)
            }
            @Suppress("UNCHECKED_CAST")
            b1.j_2.e(restartComposer, url, effectSlot as Function2<Any?, Any?, Any?>)
            // A bitmap in the state takes precedence; until one is stored, painter stays null and
            // the fallback branch runs.
            val bitmap = bitmapState.value as Bitmap?
            if (bitmap != null) {
                painter = BitmapPainter(bitmap.asImageBitmap())
            }
            if (painter == null) {
                // Distinct replace-group keys keep the slots used by painterResource apart from
                // the bitmap branch, which composes nothing inside its group.
                restartComposer.startReplaceGroup(-1394968707)
                painter = painterResource(R.drawable.wechat_qr, restartComposer, 0)
            } else {
                restartComposer.startReplaceGroup(-1394970350)
            }
            restartComposer.endReplaceGroup()
            // dirty and 0x70 forwards the contentDescription bits unchanged to the image call.
            z0_2.a(
                painter, contentDescription, modifier, null, ContentScale.Fit, 0.0f, restartComposer,
                dirty and 0x70 or 0x6000 or 0x180
            )
        } else {
            restartComposer.skipToGroupEnd()
        }
        val scope = restartComposer.endRestartGroup()
        if (scope != null) {
            scope.updateScope(f_2(url, contentDescription, modifier, changed, 5))
        }
    }

    /** Stores the pricing configuration in shared preferences; failures are ignored. */
    @JvmStatic
    fun cachePricingConfig(config: PricingConfig) {
        try {
            // Mode 0 is Context.MODE_PRIVATE.
            val prefs = SYMIApp.instance.getSharedPreferences("symi_pricing_cache", 0)
            // The plans list goes through y4.m_2.N with ";" and the d2_2(12) lambda, and the
            // resulting string is stored under the key plans.
            val plans = y4.m_2.N(config.plans, ";", null, null, d2_2(12), 30)
            val editor = prefs.edit()
            editor.putString("plans", plans)
            editor.putString("wechat_id", config.wechatId)
            editor.putString("wechat_qr_url", config.wechatQrUrl)
            editor.putString("payment_method", config.paymentMethod)
            editor.putLong("cache_time", System.currentTimeMillis())
            // apply queues the write to disk without blocking the caller.
            editor.apply()
        } catch (e: Exception) {
        }
    }
}
