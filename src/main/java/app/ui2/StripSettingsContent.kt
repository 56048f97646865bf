package app.ui2

import androidx.compose.runtime.Composer

/**
 * The composable contents that StripComposables (kinds 0 to 8) and DialogComposables (from 9) wrap, by kind.
 * No file reads those holders' fields, so no body shows what a kind draws: each draws nothing. Called as a
 * plain slot (composer, changed) or as a scoped one (scope, composer, changed). Its second constructor is the
 * strip editor's settings pane.
 */
class StripSettingsContent(@JvmField val kind: Int) : (Composer, Int) -> Unit, (Any?, Composer, Int) -> Unit {
    private var editor: Array<out Any?>? = null

    /**
     * The strip editor's first pane (StripPanelContent's): the editor's 59 values in the order the panel hands
     * them over, drawn by [stripSettingsPane].
     */
    constructor(vararg editor: Any?) : this(-1) {
        this.editor = editor
    }

    override fun invoke(composer: Composer, changed: Int) {
        editor?.let { stripSettingsPane(it, composer, changed) }
    }

    override fun invoke(scope: Any?, composer: Composer, changed: Int) = Unit
}
