/*
 * Wraps HomeComposables.statItem as Function2 content. It stores three strings, a modifier, a text
 * size and a line height, and forwards them with the Composer on each call.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class TextFieldContent implements Function2 {
    public final String text;
    public final String label;
    public final String placeholder;
    public final Modifier modifier;
    public final long textSize;
    public final float lineHeight;
    public final int changedFlags;

    /**
     * The second constructor argument is stored in label and the third in placeholder. statItem
     * then receives text, label and placeholder in that order, so the constructor's argument order
     * carries straight through.
     */
    public TextFieldContent(String $text, String $notConnected, String $label, Modifier $modifier, long $textSize, float $lineHeight, int $changedFlags) {
        this.text = $text;
        this.label = $notConnected;
        this.placeholder = $label;
        this.modifier = $modifier;
        this.textSize = $textSize;
        this.lineHeight = $lineHeight;
        this.changedFlags = $changedFlags;
    }

    @Override
    public final Object invoke(Object p0, Object p1) {
        Composer composer = (Composer) p0;
        // changedFlags | 1 is passed through b1.j_2.D to form the changed value, and p1 is never
        // read.
        int changed = b1.j_2.D(this.changedFlags | 1);
        HomeComposables.statItem(this.text, this.label, this.placeholder, this.modifier, this.textSize, this.lineHeight, composer, changed);
        return Unit.INSTANCE;
    }
}
