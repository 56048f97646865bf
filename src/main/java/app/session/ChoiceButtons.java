/*
 * Renders one focusable button whose click handler depends on which of two options is selected.
 * The constructor captures both selection flags, three click handlers and a FocusRequester. On
 * each composition, invoke picks the handler and passes it to e0_2.a, together with a
 * focus-attached, highlighted modifier and a label lambda. The same two flags go to
 * ButtonLabelContent, so the label and the handler follow the same selection.
 */
package app.session;

import androidx.compose.runtime.Composer;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import app.license.ui.FocusHighlightKt;

import m1.n_2;

import y0.e0_2;

public final class ChoiceButtons implements Function2 {

    public final boolean isLeftSelected;
    public final Function0 onLeftClick;
    public final boolean isRightSelected;
    public final Function0 onRightClick;
    public final Function0 onOtherClick;
    public final FocusRequester focusRequester;

    public ChoiceButtons(boolean isLeftSelected, Function0 onLeftClick, boolean isRightSelected, Function0 onRightClick, Function0 onOtherClick, FocusRequester focusRequester) {
        this.isLeftSelected = isLeftSelected;
        this.onLeftClick = onLeftClick;
        this.isRightSelected = isRightSelected;
        this.onRightClick = onRightClick;
        this.onOtherClick = onOtherClick;
        this.focusRequester = focusRequester;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // The body is skipped when the low two bits of changed equal 2 and the composer allows
        // skipping. For example, changed 2 gives (2 & 3) != 2 as false, so a recomposition with
        // unchanged inputs jumps to skipToGroupEnd, while changed 0 runs the body.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            boolean leftSelected = this.isLeftSelected;
            boolean rightSelected = this.isRightSelected;
            // Left selection wins over right: with both flags true the handler is onLeftClick, and
            // onOtherClick is used only when neither flag is set.
            Function0 onClick = leftSelected ? this.onLeftClick : rightSelected ? this.onRightClick : this.onOtherClick;

            // The FocusRequester is attached before tvFocusHighlight wraps the modifier, so the
            // highlighted button is the node that focus requests reach.
            e0_2.a(onClick, FocusHighlightKt.tvFocusHighlight(FocusRequesterModifierKt.focusRequester(Modifier.Companion, this.focusRequester), 0.0f, 15), false, null, null, null, null, null, n_2.d(-596123793, new ButtonLabelContent(0, leftSelected, rightSelected), composer), composer, 805306368, 508);
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
