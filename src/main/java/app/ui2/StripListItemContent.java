/*
 * Item content for lazy lists and grids of LedStrip values. invoke receives the item scope, the
 * index, a Composer and a change mask, looks up the strip by index, and renders it. Kind 0 serves
 * a LazyGridItemScope and kind 1 a LazyItemScope; both build three remembered actions for select,
 * edit and remove and pass them to StripsUi.StripCard. Any other kind calls
 * HomeComposables.stripItem directly. viewModel, styles and selectedState are untyped slots whose
 * types depend on kind. Each branch runs inside its own replace group, or skips to the group end.
 */
package app.ui2;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function4;

import androidx.compose.foundation.lazy.LazyItemScope;
import androidx.compose.foundation.lazy.grid.LazyGridItemScope;
import l5.CardContent;

public final class StripListItemContent implements Function4 {
    public final int kind;
    /**
     * Every kind shares this list. invoke reads it at the given index with no bounds check, so the
     * list must cover every index the lazy layout asks for.
     */
    public final List strips;
    public final Function1 onStripChange;
    /**
     * Holds a StripsViewModel for kinds 0 and 1 and a CardContent otherwise. In the same way,
     * styles is a StripsLayoutSpec or a Function1, and selectedState is a MutableState or a
     * Function1.
     */
    public final Object viewModel;
    public final Object styles;
    public final Object selectedState;

    @Override
    public final Object invoke(Object scope, Object index, Object composer, Object changed) {
        switch (this.kind) {
            case 0: {
                LazyGridItemScope ct = (LazyGridItemScope) scope;
                int intValue = ((Number) index).intValue();
                Composer ct2 = (Composer) composer;
                int intValue2 = ((Number) changed).intValue();
                StripsViewModel viewModel = (StripsViewModel) this.viewModel;
                // If the caller left the two-bit slot under mask 6 empty, one of 4 or 2 is filled
                // in from `ct2.changed(ct)`. The index slot under mask 48 is filled the same way, with
                // 32 or 16.
                if ((intValue2 & 6) == 0) {
                    intValue2 |= ct2.changed(ct) ? 4 : 2;
                }
                if ((intValue2 & 48) == 0) {
                    intValue2 |= ct2.changed(intValue) ? 32 : 16;
                }
                // The first argument is false only when the masked bits equal 146, meaning 128, 16
                // and 2 are set and bit 0 is clear. With a caller mask of 0 and nothing changed,
                // the fill-ins give 18, and 18 & 147 = 18, so the first argument is true. The low
                // bit of the mask goes in as the second argument.
                if (ct2.shouldExecute((intValue2 & 147) != 146, intValue2 & 1)) {
                    // The strip is read only on the executed path, and an index outside the list
                    // throws from List.get.
                    LedStrip strip = (LedStrip) this.strips.get(intValue);
                    // Paired with the endReplaceGroup after StripCard, so all three remembered
                    // values read below belong to this group. The kind 1 branch uses its own key,
                    // 564345609.
                    ct2.startReplaceGroup(-418199697);
                    Function1 onStripChange = this.onStripChange;
                    // The non-short-circuit | makes both changed calls run on every pass, so each
                    // input is recorded even when the first already differs.
                    boolean selectChanged = ct2.changed(onStripChange) | ct2.changed(strip);
                    Object selectAction = ct2.rememberedValue();
                    Object empty = Composer.Companion.getEmpty();
                    // A new action is built only when the check is true or the slot read by `f`
                    // holds Composer.Companion.getEmpty(). Otherwise the stored object is reused.
                    if (selectChanged || selectAction == empty) {
                        // The last argument, 0, is passed to LedStripIdLambda; the list branch
                        // passes 1 instead.
                        selectAction = new LedStripIdLambda(onStripChange, strip, 0);
                        ct2.updateRememberedValue(selectAction);
                    }
                    Function0 onSelect = (Function0) selectAction;
                    // The editor action depends only on the strip. selectedState is not compared,
                    // so a new state object reaches the action only when the strip changes or the
                    // slot is empty.
                    boolean stripChanged = ct2.changed(strip);
                    Object editorAction = ct2.rememberedValue();
                    if (stripChanged || editorAction == empty) {
                        editorAction = new StripSelectAction(strip, (MutableState) this.selectedState, 0);
                        ct2.updateRememberedValue(editorAction);
                    }
                    Function0 onOpenEditor = (Function0) editorAction;
                    // changedInstance checks the view model and changed checks the strip; a change
                    // in either rebuilds the remove action.
                    boolean removeChanged = ct2.changedInstance(viewModel) | ct2.changed(strip);
                    Object removeAction = ct2.rememberedValue();
                    if (removeChanged || removeAction == empty) {
                        removeAction = new StripRemoveAction(viewModel, strip, 0);
                        ct2.updateRememberedValue(removeAction);
                    }
                    Function0 onRemove = (Function0) removeAction;
                    StripsLayoutSpec stripsLayoutSpec = (StripsLayoutSpec) this.styles;
                    // Corner radius and inner padding come from the StripsLayoutSpec in styles,
                    // and StripCard receives a fixed mask of 0.
                    StripsUi.StripCard(strip, onSelect, onOpenEditor, onRemove, stripsLayoutSpec.cardCornerRadius, stripsLayoutSpec.cardInnerPadding, ct2, 0);
                    ct2.endReplaceGroup();
                } else {
                    // When skipped, none of the three remembered actions is read or rebuilt, and
                    // StripCard is not called.
                    ct2.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // Follows the same flow as kind 0, but with a LazyItemScope, its own group key, and 1
            // passed to each of the three action objects.
            case 1: {
                LazyItemScope ct3 = (LazyItemScope) scope;
                int intValue3 = ((Number) index).intValue();
                Composer ct4 = (Composer) composer;
                int intValue4 = ((Number) changed).intValue();
                StripsViewModel viewModel2 = (StripsViewModel) this.viewModel;
                if ((intValue4 & 6) == 0) {
                    intValue4 |= ct4.changed(ct3) ? 4 : 2;
                }
                if ((intValue4 & 48) == 0) {
                    intValue4 |= ct4.changed(intValue3) ? 32 : 16;
                }
                if (ct4.shouldExecute((intValue4 & 147) != 146, intValue4 & 1)) {
                    LedStrip strip2 = (LedStrip) this.strips.get(intValue3);
                    ct4.startReplaceGroup(564345609);
                    Function1 onStripChange2 = this.onStripChange;
                    boolean selectChanged2 = ct4.changed(onStripChange2) | ct4.changed(strip2);
                    Object selectAction2 = ct4.rememberedValue();
                    Object empty2 = Composer.Companion.getEmpty();
                    if (selectChanged2 || selectAction2 == empty2) {
                        selectAction2 = new LedStripIdLambda(onStripChange2, strip2, 1);
                        ct4.updateRememberedValue(selectAction2);
                    }
                    Function0 onSelect2 = (Function0) selectAction2;
                    boolean stripChanged2 = ct4.changed(strip2);
                    Object editorAction2 = ct4.rememberedValue();
                    if (stripChanged2 || editorAction2 == empty2) {
                        editorAction2 = new StripSelectAction(strip2, (MutableState) this.selectedState, 1);
                        ct4.updateRememberedValue(editorAction2);
                    }
                    Function0 onOpenEditor2 = (Function0) editorAction2;
                    boolean removeChanged2 = ct4.changedInstance(viewModel2) | ct4.changed(strip2);
                    Object removeAction2 = ct4.rememberedValue();
                    if (removeChanged2 || removeAction2 == empty2) {
                        removeAction2 = new StripRemoveAction(viewModel2, strip2, 1);
                        ct4.updateRememberedValue(removeAction2);
                    }
                    Function0 onRemove2 = (Function0) removeAction2;
                    StripsLayoutSpec stripsLayoutSpec2 = (StripsLayoutSpec) this.styles;
                    StripsUi.StripCard(strip2, onSelect2, onOpenEditor2, onRemove2, stripsLayoutSpec2.cardCornerRadius, stripsLayoutSpec2.cardInnerPadding, ct4, 0);
                    ct4.endReplaceGroup();
                } else {
                    ct4.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
            // No remembered actions are built here. The three slots are cast to CardContent and
            // two Function1 values and passed, with onStripChange, to HomeComposables.stripItem.
            default: {
                LazyItemScope ct5 = (LazyItemScope) scope;
                int intValue5 = ((Number) index).intValue();
                Composer ct6 = (Composer) composer;
                int intValue6 = ((Number) changed).intValue();
                if ((intValue6 & 6) == 0) {
                    intValue6 |= ct6.changed(ct5) ? 4 : 2;
                }
                if ((intValue6 & 48) == 0) {
                    intValue6 |= ct6.changed(intValue5) ? 32 : 16;
                }
                if (ct6.shouldExecute((intValue6 & 147) != 146, intValue6 & 1)) {
                    LedStrip strip3 = (LedStrip) this.strips.get(intValue5);
                    ct6.startReplaceGroup(776617530);
                    CardContent content = (CardContent) this.viewModel;
                    Function1 styles = (Function1) this.styles;
                    Function1 selectedState = (Function1) this.selectedState;
                    HomeComposables.stripItem(strip3, this.onStripChange, content, styles, selectedState, ct6, 0);
                    ct6.endReplaceGroup();
                } else {
                    ct6.skipToGroupEnd();
                }
                return Unit.INSTANCE;
            }
        }
    }

    /**
     * The three typed slots are taken as Object, so a type that does not match kind shows up only
     * as a ClassCastException inside invoke.
     */
    public StripListItemContent(List strips, Function1 onStripChange, Object viewModel, Object styles, Object selectedState, int kind) {
        this.kind = kind;
        this.strips = strips;
        this.onStripChange = onStripChange;
        this.viewModel = viewModel;
        this.styles = styles;
        this.selectedState = selectedState;
    }
}
