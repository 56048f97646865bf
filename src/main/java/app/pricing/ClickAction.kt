package app.pricing

import androidx.compose.runtime.MutableState

/**
 * Clicks over one flag that the callers' R8 build grouped in one class, picked by [kind]. Kinds 15 and 16 (the
 * recipe editor column, SceneEditorContent): open its palette chooser, and start editing the recipe's name.
 */
class ClickAction(private val flag: MutableState<Boolean>, private val kind: Int) : () -> Unit {
    override fun invoke() {
        require(kind == 15 || kind == 16) { "click kind $kind" }
        flag.value = true
    }
}
