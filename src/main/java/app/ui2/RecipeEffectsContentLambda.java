/*
 * Provides composable content for adding effects to a light recipe, in two variants. Variant 0
 * lays out a column. The column holds a hint, then one of three things: a loading row with a
 * spinner, an empty-list message, or a header row with a palette label and palette button followed
 * by a lazy list of effects. Variant 1 shows an apply button whose remembered RecipeActionLambda
 * receives the loading, effects and palette-trigger states together with the manager, recipe and
 * context. Because the same MutableState objects are handed to the remembered actions, those
 * actions can write the loading and effects state that variant 0 reads. Layout nodes are opened
 * and closed by hand, so each opened node must be closed in the same branch that opened it.
 */
package app.ui2;

import actions.RecipeActionLambda;

import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.unit.Dp;

import com.cytelor.ambient.R;
import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.PreferencesManager;

import composable.ComposableLambdas;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import layout.AlignmentLayout;
import layout.Arrangements;
import layout.ColumnLayout;
import layout.ColumnMeasurePolicy;
import layout.FillElement;
import layout.FillModifier;
import layout.PaddingModifiers;
import layout.RowMeasurePolicy;
import layout.SpacedArrangement;

import lazy.LazyLists;
import lazy.StateToggleAction;

import material.AppColors;
import material.AppSwitchButton;
import material.AppText;
import material.AppTypography;
import material.LocalAppColors;
import material.LocalTypography;
import material.ProgressIndicator;

import nodes.ComposeNodeKt;

import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.CompositionLocal;

import spacing.HorizontalArrangement;

import app.license.ui.FocusHighlightKt;
import app.license.ui.StateUpdateLambda;

/**
 * In variant 0, the three Object fields hold MutableStates for the palette open flag, the palette
 * selection and the chosen effect. In variant 1 they hold the PreferencesManager, the LightRecipe
 * and the Context. invoke casts them according to the variant.
 */
public final class RecipeEffectsContentLambda implements Function2 {
    public final int variant;
    public final MutableState loadingState;
    public final MutableState effectsState;
    public final MutableState paletteTrigger;
    public final Object sourceRef;
    public final Object targetRef;
    public final Object contextRef;

    public RecipeEffectsContentLambda(MutableState loadingState, MutableState effectsState, MutableState paletteTrigger, MutableState sourceRef, MutableState targetRef, MutableState contextRef) {
        this.variant = 0;
        this.loadingState = loadingState;
        this.effectsState = effectsState;
        this.paletteTrigger = paletteTrigger;
        this.sourceRef = sourceRef;
        this.targetRef = targetRef;
        this.contextRef = contextRef;
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        // Fetched once before the switch so that every remembered-slot check in both variants
        // compares against the same empty marker.
        Object emptyMarker = Composer.Companion.getEmpty();
        switch (this.variant) {
            case 0:
                {
                    // These casts match what the variant-0 constructor stored. They would throw if
                    // this branch were reached with a variant-1 instance.
                    MutableState paletteOpenState = (MutableState) this.sourceRef;
                    MutableState paletteSelectionState = (MutableState) this.targetRef;
                    MutableState chosenEffectState = (MutableState) this.contextRef;
                    Composer composer = (Composer) obj;
                    int intValue = (Integer) obj2;
                    // Runs the body unless the low two bits equal 2 and the force bit is clear,
                    // for example intValue 2. Otherwise the existing column is kept as is.
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        HorizontalArrangement startArrangement = Arrangements.start;
                        // This spacing of 8 is used both between column children and later as the
                        // end padding of the palette label.
                        float spacing = 8;
                        SpacedArrangement columnArrangement = Arrangements.spacedBy((float) spacing);
                        Modifier modifier = Modifier.Companion;
                        Alignment.Companion alignment = Alignment.Companion;
                        ColumnMeasurePolicy columnPolicy = ColumnLayout.columnMeasurePolicy(columnArrangement, alignment.getStart(), composer, 6);
                        long keyHash = composer.getCompositeKeyHashCode();
                        // Folds the 64-bit key hash into an int by XORing its high half onto its
                        // low half. For example, a hash with high word 5 and low word 3 gives 3 ^
                        // 5 = 6.
                        int columnKeyHash = (int) (keyHash ^ keyHash >>> 32);
                        CompositionLocalMap columnLocals = composer.getCurrentCompositionLocalMap();
                        Modifier columnModifier = ComposedModifierKt.materializeModifier(composer, modifier);
                        ComposeUiNode.Companion uiNode = ComposeUiNode.Companion;
                        Function0 constructor = uiNode.getConstructor();
                        // No layout node can be created without an applier, so composition stops
                        // here by throwing before startReusableNode is called.
                        if (composer.getApplier() == null) {
                            b1.j_2.t();
                            throw null;
                        }
                        // On the first composition the column node is created from the
                        // constructor. On later compositions the existing node is reused, and its
                        // policy, locals and modifier are reapplied below.
                        composer.startReusableNode();
                        if (composer.getInserting()) {
                            composer.createNode(constructor);
                        } else {
                            composer.useNode();
                        }
                        ComposeNodeKt.setColumnPolicy(uiNode, composer, columnPolicy, composer, columnLocals);
                        // The modifier and key-hash updater are applied after the measure policy
                        // and locals, and before any child is emitted. This keeps the node fully
                        // set up by the time its children attach.
                        b1.j_2.B(composer, columnModifier, ComposeNodeKt.compositeKeyHashUpdater(uiNode, composer, columnKeyHash, composer));
                        // The hint is drawn first and is outside every branch, so it shows in the
                        // loading, empty and populated states alike.
                        String hint = StringResources_androidKt.stringResource(R.string.recipes_add_effect_hint, composer, 0);
                        CompositionLocal typographyKey = LocalTypography.key;
                        TextStyle hintStyle = ((AppTypography) composer.consume(typographyKey)).hintStyle;
                        AppText.text(hint, null, ((AppColors) composer.consume(LocalAppColors.key)).hintColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, hintStyle,
                                composer, 0, 0, 131066);
                        // Loading takes priority. While the flag is true, neither the empty
                        // message nor the list is shown, even when the effects list already has
                        // items.
                        if ((Boolean) this.loadingState.getValue()) {
                            // Each of the three branches opens a replace group with its own key.
                            // This lets the composer replace the whole subtree when, for example,
                            // loading turns false and the list appears.
                            composer.startReplaceGroup(-1681920539);
                            // The loading row fills the width with 24 padding on every side, and
                            // its content is centred horizontally and vertically.
                            Modifier loadingRowModifier = PaddingModifiers.paddingAll(modifier.then(FillModifier.fillWidth), 24f);
                            RowMeasurePolicy loadingRowPolicy = AlignmentLayout.rowMeasurePolicy(Arrangements.center, alignment.getCenterVertically(), composer, 54);
                            long loadingKeyHash = composer.getCompositeKeyHashCode();
                            int loadingRowKeyHash = (int) (loadingKeyHash ^ loadingKeyHash >>> 32);
                            CompositionLocalMap loadingRowLocals = composer.getCurrentCompositionLocalMap();
                            Modifier loadingRowMaterialized = ComposedModifierKt.materializeModifier(composer, loadingRowModifier);
                            Function0 loadingRowConstructor = uiNode.getConstructor();
                            if (composer.getApplier() == null) {
                                b1.j_2.t();
                                throw null;
                            }
                            // The loading row is a separate node nested inside the column. It
                            // follows the same create-or-reuse steps and is closed by the endNode
                            // before its replace group ends.
                            composer.startReusableNode();
                            if (composer.getInserting()) {
                                composer.createNode(loadingRowConstructor);
                            } else {
                                composer.useNode();
                            }
                            ComposeNodeKt.setRowPolicy(uiNode, composer, loadingRowPolicy, composer, loadingRowLocals);
                            b1.j_2.B(composer, loadingRowMaterialized, ComposeNodeKt.compositeKeyHashUpdater(uiNode, composer, loadingRowKeyHash, composer));
                            // The spinner is sized 28 and the loading text is placed after it with
                            // 12 of start padding, so the two sit side by side in the centred row.
                            ProgressIndicator.circular(FillModifier.size(modifier, 28f), 0L, 0.0F, 0L, 0, 0.0F, composer, 6,
                                    62);
                            AppText.text(StringResources_androidKt.stringResource(R.string.recipes_add_effect_loading,
                                    composer, 0), PaddingModifiers.paddingSides(modifier, 12f, 0.0F, 0.0F, 0.0F, 14),
                                    0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, ((AppTypography) composer.consume(typographyKey)).messageStyle, composer, 48,
                                    0, 131068);
                            // This closes the loading row node only. The enclosing column node
                            // stays open until the endNode after the branches.
                            composer.endNode();
                            composer.endReplaceGroup();
                        } else {
                            MutableState effects = this.effectsState;
                            // This branch is reached only when loading is false. An empty list
                            // then shows a single message, and no header or list is drawn.
                            if (((List) effects.getValue()).isEmpty()) {
                                composer.startReplaceGroup(-1681112369);
                                AppText.text(StringResources_androidKt.stringResource(R.string.recipes_add_effect_empty,
                                        composer, 0), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0,
                                        ((AppTypography) composer.consume(typographyKey)).messageStyle, composer, 0, 0, 131070);
                                composer.endReplaceGroup();
                            } else {
                                composer.startReplaceGroup(-1680644424);
                                FillElement fillWidth = FillModifier.fillWidth;
                                // The header row fills the width with 4 of bottom padding, and its
                                // children start at the left edge, centred vertically.
                                Modifier headerModifier = PaddingModifiers.paddingSides(modifier.then(fillWidth), 0.0F, 0.0F, 0.0F,
                                        4f, 7);
                                Alignment.Vertical centerVertically = alignment.getCenterVertically();
                                RowMeasurePolicy headerPolicy = AlignmentLayout.rowMeasurePolicy(Arrangements.start, centerVertically, composer, 48);
                                long headerKeyHash = composer.getCompositeKeyHashCode();
                                int headerRowKeyHash = (int) (headerKeyHash ^ headerKeyHash >>> 32);
                                CompositionLocalMap headerLocals = composer.getCurrentCompositionLocalMap();
                                Modifier headerMaterialized = ComposedModifierKt.materializeModifier(composer, headerModifier);
                                Function0 headerConstructor = uiNode.getConstructor();
                                if (composer.getApplier() == null) {
                                    b1.j_2.t();
                                    throw null;
                                }
                                composer.startReusableNode();
                                if (composer.getInserting()) {
                                    composer.createNode(headerConstructor);
                                } else {
                                    composer.useNode();
                                }
                                ComposeNodeKt.setRowPolicy(uiNode, composer, headerPolicy, composer, headerLocals);
                                b1.j_2.B(composer, headerMaterialized, ComposeNodeKt.compositeKeyHashUpdater(uiNode, composer, headerRowKeyHash, composer));
                                String paletteLabel = StringResources_androidKt.stringResource(R.string.recipes_palette, composer,
                                        0);
                                TextStyle sectionStyle = ((AppTypography) composer.consume(typographyKey)).sectionStyle;
                                AppText.text(paletteLabel, PaddingModifiers.paddingSides(modifier, 0.0F, 0.0F, (float) spacing, 0.0F, 11), 0L, 0L,
                                        null, 0L, null, 0L, 0, false, 0, 0, sectionStyle, composer, 48, 0, 131068);
                                // The palette action is created once on the first composition and
                                // then kept. It has no key, so it stays bound to the same
                                // paletteTrigger state for the life of this slot.
                                Object paletteAction = composer.rememberedValue();
                                if (paletteAction == emptyMarker) {
                                    paletteAction = new StateToggleAction(this.paletteTrigger, 18);
                                    composer.updateRememberedValue(paletteAction);
                                }
                                // The button's content lambda is remembered under a fixed key and
                                // reads the palette open and selection states. Its label can
                                // therefore change with those states while the click action stays
                                // the same.
                                AppSwitchButton.compactButton((Function0) paletteAction, FocusHighlightKt.tvFocusHighlight(modifier, 0.0F, 15), false, null, null, null, null,
                                        ComposableLambdas.rememberLambda(2085448283, new PaletteButtonContent(paletteOpenState, paletteSelectionState, 1), composer), composer, 805306374,
                                        508);
                                // Closes the header row before the lazy list, so the list becomes
                                // a sibling of the header inside the column rather than a child of
                                // the row.
                                composer.endNode();
                                // The list fills the width, and its height is bounded between 0
                                // and 380, so a long effects list scrolls inside that space
                                // instead of growing the column.
                                Modifier listModifier = FillModifier.heightIn(modifier.then(fillWidth), 0.0F, 380f, 1);
                                SpacedArrangement listArrangement = Arrangements.spacedBy(6f);
                                // The item content is also remembered only once. It captures the
                                // effects and chosen-effect states, so it reads the current list
                                // from the state each time the lazy column asks for items.
                                Object itemsContent = composer.rememberedValue();
                                if (itemsContent == emptyMarker) {
                                    itemsContent = new StateUpdateLambda(effects, chosenEffectState, 4);
                                    composer.updateRememberedValue(itemsContent);
                                }
                                LazyLists.column(listModifier, null, null, listArrangement, null, null, false, null, (Function1) itemsContent, composer,
                                        805330950);
                                composer.endReplaceGroup();
                            }
                        }
                        // Closes the column node that was opened before the branches. This one
                        // call pairs with the startReusableNode for the column in every branch.
                        composer.endNode();
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
            default:
                {
                    // The variant-1 casts match the second constructor, which stores the manager,
                    // the recipe and the context in the three Object fields.
                    PreferencesManager manager = (PreferencesManager) this.sourceRef;
                    LightRecipe recipe = (LightRecipe) this.targetRef;
                    Context context = (Context) this.contextRef;
                    Composer composer = (Composer) obj;
                    int intValue = (Integer) obj2;
                    if (composer.shouldExecute((intValue & 3) != 2, intValue & 1)) {
                        // All three changedInstance checks run, joined with a non-short-circuit |,
                        // so each one records its value. A different manager, recipe or context
                        // instance rebuilds the action.
                        boolean changed = composer.changedInstance(manager) | composer.changedInstance(recipe) | composer.changedInstance(context);
                        Object action = composer.rememberedValue();
                        if (changed || action == emptyMarker) {
                            // The action is given the loading, effects and palette-trigger states.
                            // These are the same objects variant 0 reads when it is built from
                            // those states.
                            RecipeActionLambda recipeAction = new RecipeActionLambda(context, this.loadingState, recipe, this.effectsState, manager, this.paletteTrigger, 1);
                            composer.updateRememberedValue(recipeAction);
                            action = recipeAction;
                        }
                        // The apply button is always passed false for its enabled argument, and it
                        // draws a shared constant content lambda.
                        AppSwitchButton.actionButton((Function0) action, null, false, null, null, null, RecipeButtonContents.applyButtonContent, composer, 805306368, 510);
                    } else {
                        composer.skipToGroupEnd();
                    }
                    return Unit.INSTANCE;
                }
        }
    }

    /**
     * Creates variant 1. Its parameter order differs from the variant-0 constructor: the manager,
     * recipe and context come first, and the three states come after them.
     */
    public RecipeEffectsContentLambda(PreferencesManager sourceRef, LightRecipe targetRef, Context contextRef, MutableState loadingState, MutableState effectsState, MutableState paletteTrigger) {
        this.variant = 1;
        this.sourceRef = sourceRef;
        this.targetRef = targetRef;
        this.contextRef = contextRef;
        this.loadingState = loadingState;
        this.effectsState = effectsState;
        this.paletteTrigger = paletteTrigger;
    }
}
