/*
 * Stores the arguments of one TextFieldComposables.TextFieldContent call so it can be replayed as
 * a Function2 of a Composer and a flag Integer. The constructor only stores values. invoke casts
 * the Composer, derives the first flag argument, and forwards the label, change callback,
 * modifier, three content slots and options in the same order before returning Unit.
 */
package app.license.ui;

import androidx.compose.foundation.text.KeyboardOptions;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

public final class ControlPanelWrapper implements Function2 {
    public final String label;
    public final Function1 onChange;
    public final Modifier modifier;
    public final Function2 leadingContent;
    public final Function2 trailingContent;
    public final Function2 supportingContent;
    public final boolean checked;
    public final boolean selectable;
    public final KeyboardOptions colors;
    public final boolean compact;
    public final int changedBits;
    public final int defaultChangedBits;
    /**
     * Filled from the constructor's last parameter, lambdaFlags, and passed unchanged as the final
     * argument of TextFieldContent.
     */
    public final int extraChangedBits;

    public ControlPanelWrapper(String label, Function1 onChange,
                               Modifier modifier, Function2 leadingContent, Function2 trailingContent,
                               Function2 supportingContent, boolean checked, boolean selectable,
                               KeyboardOptions colors, boolean compact, int changedBits,
                               int defaultChangedBits, int lambdaFlags) {
        this.label = label;
        this.onChange = onChange;
        this.modifier = modifier;
        this.leadingContent = leadingContent;
        this.trailingContent = trailingContent;
        this.supportingContent = supportingContent;
        this.checked = checked;
        this.selectable = selectable;
        this.colors = colors;
        this.compact = compact;
        this.changedBits = changedBits;
        this.defaultChangedBits = defaultChangedBits;
        this.extraChangedBits = lambdaFlags;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        Composer composer = (Composer) obj;
        ((Integer) obj2).getClass();
        // Bit 0 of changedBits is set before b1.j_2.D, so changedBits 6 becomes 7 and 7 stays 7.
        // The result becomes the first flag argument and extraChangedBits the second. The incoming
        // Integer plays no part beyond its cast.
        int lambdaFlags = b1.j_2.D(this.changedBits | 1);
        int previousBitset = b1.j_2.D(this.defaultChangedBits);
        TextFieldComposables.TextFieldContent(this.label, this.onChange, this.modifier,
                this.leadingContent, this.trailingContent,
                this.supportingContent, this.checked,
                this.selectable, this.colors, this.compact,
                composer, lambdaFlags,
                this.extraChangedBits);
        return Unit.INSTANCE;
    }
}
