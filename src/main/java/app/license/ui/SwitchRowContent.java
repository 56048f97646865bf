/*
 * Replays one of two composable bodies, picked by the keyCode field that each constructor fixes.
 * The String constructor sets 0, and invoke then calls ItemComponentsKt.TwoLineLabel with the
 * label, subtitle, selected flag and the long value. The other constructor sets 1 and draws a
 * ToggleButton whose click action is a remembered ClickAction around the TextFieldState2. The long
 * value decides whether that toggle sits inside a sized layout node or is drawn straight on the
 * given modifier.
 */
package app.license.ui;

import androidx.compose.foundation.layout.Arrangement;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.unit.DpSize;

import app.textselect.ClickAction;
import app.textselect.TextFieldState2;
import app.textselect.ToggleButton;

import b0.n1_2;
import b0.v1_2;


import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

public final class SwitchRowContent implements Function2 {
    /**
     * Branch selector written only by the constructors: 0 for the label, 1 for the toggle. invoke
     * treats any non-zero value as the toggle branch.
     */
    public final int keyCode;
    /**
     * In the toggle branch this is read as a packed DpSize that supplies the width and height. In
     * the label branch it is forwarded to TwoLineLabel unchanged.
     */
    public final long density;
    public final boolean selected;
    public final Object textBuffer;
    public final Object cursorPosition;

    public SwitchRowContent(String label, String subtitle, boolean selected, long density, int changed) {
        this.keyCode = 0;
        this.textBuffer = label;
        this.cursorPosition = subtitle;
        this.selected = selected;
        this.density = density;
    }

    /**
     * The parameter named keyCode is stored into density, not into the keyCode field, which this
     * constructor always sets to 1.
     */
    public SwitchRowContent(long keyCode, boolean ctrlPressed,
                            Modifier textBuffer, TextFieldState2 cursorPosition) {
        this.keyCode = 1;
        this.density = keyCode;
        this.selected = ctrlPressed;
        this.textBuffer = textBuffer;
        this.cursorPosition = cursorPosition;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        switch (this.keyCode) {
            case 0:
                String label = (String) this.textBuffer;
                String subtitle = (String) this.cursorPosition;
                Composer composer = (Composer) obj;
                ((Integer) obj2).getClass();
                // The flags passed are always b1.j_2.D(1), independent of the incoming Integer.
                ItemComponentsKt.TwoLineLabel(label, subtitle, this.selected, this.density, composer, b1.j_2.D(1));
                break;
            default:
                Modifier modifier = (Modifier) this.textBuffer;
                TextFieldState2 cursorPosition = (TextFieldState2) this.cursorPosition;
                Composer composer2 = (Composer) obj;
                int intValue = ((Integer) obj2).intValue();
                // The toggle body runs only when the changed-flag test passes; otherwise
                // composer2.skipToGroupEnd() skips it.
                if (composer2.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                    long density = this.density;
                    boolean ctrlPressed = this.selected;
                    Object emptyJCompose = Composer.Companion.getEmpty();
                    // 9205357640488583168L is DpSize.Unspecified
                    if (density != 9205357640488583168L) {
                        composer2.startReplaceGroup(3458246);
                        Arrangement.Horizontal verticalArrangement = ctrlPressed ? b0.b_2.b : b0.b_2.a;
                        // Applies the width and height unpacked from the density DpSize to the
                        // incoming modifier; this sized modifier belongs to the enclosing node,
                        // not to the toggle.
                        Modifier filledModifier = v1_2.g(modifier, DpSize.getWidth_D9Ej5fM(density), DpSize.getHeight_D9Ej5fM(density), 0.0f, 0.0f, 12);
                        MeasurePolicy measurePolicy = n1_2.a(verticalArrangement, Alignment.Companion.getTop(), composer2, 0);
                        long compositionLocalMap = composer2.getCompositeKeyHashCode();
                        // Same fold as elsewhere: the high and low 32-bit halves of the key hash
                        // are XOR-ed, so 0x0000000500000003 gives 5 ^ 3 = 6.
                        int topPadding = (int) (compositionLocalMap ^ compositionLocalMap >>> 32);
                        CompositionLocalMap compositionKey4 = composer2.getCurrentCompositionLocalMap();
                        Modifier modifier2 = ComposedModifierKt.materializeModifier(composer2, filledModifier);
                        ComposeUiNode.Companion companion = ComposeUiNode.Companion;
                        Function0 plannerKMM = companion.getConstructor();
                        if (composer2.getApplier() == null) {
                            b1.j_2.t();
                            throw null;
                        }
                        composer2.startReusableNode();
                        if (composer2.getInserting()) {
                            composer2.createNode(plannerKMM);
                        } else {
                            composer2.useNode();
                        }
                        o.r0_2.s(companion, composer2, measurePolicy, composer2, compositionKey4);
                        b1.j_2.B(composer2, modifier2, o.r0_2.m(companion, composer2, topPadding, composer2));
                        Modifier.Companion modifier3 = Modifier.Companion;
                        // The ClickAction is remembered. A new one built with 0 is created only on
                        // first composition, when rememberedValue is the empty marker, or when
                        // cursorPosition is a different instance. Otherwise the stored one is
                        // reused, so the toggle keeps receiving the same Function0.
                        boolean changed = composer2.changedInstance(cursorPosition);
                        Object obj3 = composer2.rememberedValue();
                        if (changed || obj3 == emptyJCompose) {
                            obj3 = new ClickAction(cursorPosition, 0);
                            composer2.updateRememberedValue(obj3);
                        }
                        // Inside the sized node, the toggle is drawn on a plain Modifier with flag
                        // 6, because the size was applied to the node's own modifier.
                        ToggleButton.drawToggle(modifier3, (Function0) obj3, ctrlPressed, composer2, 6);
                        composer2.endNode();
                        com.cytelor.ambient.R();
                        composer2.endReplaceGroup();
                    } else {
                        // When the size is unspecified, no extra node is created. The toggle gets
                        // the incoming modifier directly and a ClickAction built with 1 instead of
                        // 0, remembered under the same rules.
                        composer2.startReplaceGroup(4389176);
                        boolean changed = composer2.changedInstance(cursorPosition);
                        Object obj3 = composer2.rememberedValue();
                        if (changed || obj3 == emptyJCompose) {
                            obj3 = new ClickAction(cursorPosition, 1);
                            composer2.updateRememberedValue(obj3);
                        }
                        ToggleButton.drawToggle(modifier, (Function0) obj3, ctrlPressed, composer2, 0);
                        composer2.endReplaceGroup();
                    }
                } else {
                    composer2.skipToGroupEnd();
                }
                break;
        }
        return Unit.INSTANCE;
    }
}
