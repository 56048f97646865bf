/*
 * Renders the preferences body inside a padding scope. It builds a modifier from the incoming
 * padding and a 12-dp spaced arrangement, then hands a cached PreferencesListContent to d0.d_2.a
 * as its content. The list content is remembered in the composer's slot table and rebuilt only
 * when preferences, scope, onOpen or context change. The MutableState fields stay captured in
 * whichever instance was last built.
 */
@file:OptIn(androidx.compose.runtime.InternalComposeApi::class)

package app.ui2

import android.content.Context
import androidx.compose.runtime.Composer
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.unit.Dp
import com.cytelor.ambient.data.PreferencesManager
import kotlinx.coroutines.CoroutineScope

class PreferencesButtonContent(
    val preferences: PreferencesManager,
    val scope: CoroutineScope,
    val onOpen: Function0<*>,
    val context: Context,
    val selected: MutableState<*>,
    val animatedAlpha: MutableState<*>,
    val direction: MutableState<*>,
    val selectedId: MutableState<*>,
    val recipeId: MutableState<*>,
    val progress: MutableState<*>,
    val display: MutableState<*>,
    val powerState: MutableState<*>,
    val recipes: MutableState<*>,
    val statusState: MutableState<*>,
    val loadingState: MutableState<*>,
    val colors: MutableState<*>,
    val sliders: MutableState<*>,
    val items: MutableState<*>,
    val expanded: MutableState<*>,
) : l5.c_2 {
    override fun invoke(receiver: Any?, composerArg: Any?, changedArg: Any?): Any? {
        val padding = receiver as b0.h1_2
        val composer = composerArg as Composer
        var changed = changedArg as Int
        if ((changed and 6) == 0) {
            // The padding itself is compared only when the caller left these bits at 0; the result
            // is then recorded as 4 for changed or 2 for unchanged.
            changed = changed or if (composer.changed(padding)) 4 else 2
        }
        // With changed = 18, masking gives 18, so unless the composer cannot skip, the body is
        // bypassed and the previously emitted list stays as it is.
        if (composer.shouldExecute((changed and 0x13) != 18, changed and 1)) {
            val modifier = b0.s0_2.o(
                b0.s0_2.l(Modifier.then(b0.v1_2.c), padding), Dp(16f).value, 0.0f, 2
            )
            val topArrangement = b0.g_2.a
            val arrangement = b0.g_2.g(Dp(12f).value)
            val preferences = this.preferences
            val preferencesChanged = composer.changedInstance(preferences)
            val scope = this.scope
            // The non-short-circuit or makes every changed and changedInstance call run on each
            // composition. Each call reads and updates its own slot, so stopping early would shift
            // every slot that follows.
            val scopeChanged = preferencesChanged or composer.changedInstance(scope)
            val onOpen = this.onOpen
            val openChanged = scopeChanged or composer.changed(onOpen)
            val context = this.context
            val anyChanged = openChanged or composer.changedInstance(context)
            var content = composer.rememberedValue()
            if (anyChanged || content === b1.o_2.a) {
                // Builds the list items of the preferences screen
                val listContent = PreferencesListContent(
                    preferences, scope, onOpen, context, selected, animatedAlpha, direction, selectedId,
                    recipeId, progress, display, powerState, recipes, statusState, loadingState, colors, sliders,
                    items, expanded
                )
                // Storing the instance lets later compositions with the same four inputs reuse it,
                // so d0.d_2.a keeps receiving the same lambda object.
                composer.updateRememberedValue(listContent)
                content = listContent
            }
            d0.d_2.a(modifier, null, null, arrangement, null, null, false, null, content as Function1<*, *>, composer, 24576)
        } else {
            composer.skipToGroupEnd()
        }
        return Unit
    }
}
