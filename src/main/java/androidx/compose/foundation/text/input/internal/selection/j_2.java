/*
 * Runs one of many two-argument callbacks, chosen by id. Each body reads the two captured values
 * first and second together with the two call arguments. The bodies cover text-field context
 * menus, constraint-aware subcomposition, releasing remembered slot values, fixed-column grid
 * sizing, lazy item rendering, and several composable screens for settings, menus and recipes.
 * Most composable bodies share one shape: obj is the Composer, obj2 carries changed flags, the
 * body runs when composer.I allows it and otherwise composer.A() runs. Case 1 builds a new j_2
 * with id 2, so those two cases always work as a pair.
 */
package androidx.compose.foundation.text.input.internal.selection;

import app.flow.internal.ObjectDelegate;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.focus.FocusRequester;
import androidx.compose.ui.focus.FocusRequesterModifierKt;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.SubcomposeMeasureScope;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.TextRange;
import androidx.compose.ui.text.TextRangeKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.f_2;
import androidx.compose.ui.unit.Constraints;
import androidx.compose.ui.unit.Density;
import androidx.compose.ui.unit.LayoutDirection;

import layout.AlignmentLayout;
import layout.Arrangement;
import layout.BoxWithConstraintsScopeImpl;
import layout.HorizontalArrangement;
import layout.MeasurePolicy2;

import ambient.ui.launch.AnimatedValueHolder;
import ambient.ui.launch.ComposeHelper;
import ambient.ui.launch.CompositionLocalMap;
import ambient.ui.launch.NodeCallback;
import ambient.ui.launch.ObserverHolder;
import ambient.ui.launch.RecomposeScope;
import ambient.ui.launch.ReusableObserver;
import ambient.ui.launch.SlotMarker;

import checks.Preconditions;

import com.cytelor.ambient.data.LightRecipe;
import com.cytelor.ambient.data.PreferencesManager;

import companion.CachedItemContent;
import companion.ComposableLambdaCache;
import companion.ItemContent;
import companion.ItemProvider;
import companion.ItemScope;
import companion.LazyMeasurePolicy;
import companion.LazyMeasureScope;

import composables.ComposableLambda;
import composables.RememberTracker;

import grid.FixedCells;

import java.util.ArrayList;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import menu.MenuBuilder;

import menudata.MenuData;
import menudata.MenuSession;

import menusource.MenuDataSource;

import menuui.DataReference;
import menuui.DrawableIcon;
import menuui.MenuPopup;

import nodes.ComposeNodeKt;

import app.license.ui.FocusHighlightKt;
import app.license.ui.CachedLambdaHolder;
import app.license.ui.LinkActions;

import app.textselect.ContextMenuItems;
import app.textselect.SelectionArea;
import app.textselect.TextFieldState;

import app.ui2.SettingsScreenKt;
import app.ui2.LightRecipeScreenKt;

import recipes.RecipeLabels;

import settings.DayNightToggle;
import settings.SettingsLambdas;

import slots.SlotWriter;

import strings.StringUtils;

import strip.StripRenderer;
import strip.StripState;

import widgets.AppSwitchButton;
import widgets.AppText;
import widgets.LifecycleState;
import widgets.SurfaceColors;
import widgets.SurfaceContent;
import widgets.SyncRecipesJob;

import collections.ArrayUtils;
import collections.CollectionUtils;

// Shared lambda class: id picks which body runs, first and second are its captured values.
public final class j_2 implements Function2 {
    /**
     * Picks the branch in invoke. Ids 0 to 22 have their own case, and every other value runs the
     * default AppText.withStyle body.
     */
    public final int id;
    /**
     * The meaning of first and second depends on id. invoke casts them without checking, so a pair
     * that does not match its id fails with ClassCastException on the first call.
     */
    public final Object first;
    public final Object second;

    public j_2(int i, Object obj, Object obj2) {
        this.id = i;
        this.first = obj;
        this.second = obj2;
    }

    /**
     * Fills the same fields as the other constructor, but with the id given as the last parameter.
     */
    public j_2(Object obj, Object obj2, int i, int i2) {
        this.id = i2;
        this.first = obj;
        this.second = obj2;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        switch (this.id) {
            case 0:
                // Note the order: obj2 is passed as the Context and obj as the MenuBuilder, the
                // reverse of the order invoke receives them in.
                return TextFieldSelectionState_androidKt.b((TextFieldSelectionState) this.first, (CoroutineScope) this.second, (Context) obj2, (MenuBuilder) obj);
            case 1:
                MeasurePolicy measurePolicy = (MeasurePolicy) this.first;
                ComposableLambda composableLambda = (ComposableLambda) this.second;
                SubcomposeMeasureScope subcomposeMeasureScope = (SubcomposeMeasureScope) obj;
                Constraints constraints = (Constraints) obj2;
                // Wraps the measure scope and the packed constraints so the content lambda can
                // read the constraints it is measured under.
                BoxWithConstraintsScopeImpl boxWithConstraintsScopeImpl = new BoxWithConstraintsScopeImpl(subcomposeMeasureScope, constraints.unbox_impl());
                // Subcomposes under the constant key Unit.INSTANCE, so each measure pass uses the
                // same slot. The content is a case-2 j_2 holding the captured lambda and the box
                // scope, and the resulting measurables go to measurePolicy with the same
                // constraints.
                return measurePolicy.measure_3p2s80s(subcomposeMeasureScope, subcomposeMeasureScope.subcompose(Unit.INSTANCE, new ComposableLambda(-431986394, new j_2(2, composableLambda, boxWithConstraintsScopeImpl), true)), constraints.unbox_impl());
            case 2:
                ComposableLambda composableLambda2 = (ComposableLambda) this.first;
                BoxWithConstraintsScopeImpl boxScope = (BoxWithConstraintsScopeImpl) this.second;
                Composer composer = (Composer) obj;
                int changed = (Integer) obj2;
                if (composer.I(changed & 1, (changed & 3) != 2)) {
                    // The content lambda is called with changed flags 0, not the flags this body
                    // received.
                    composableLambda2.invoke(boxScope, composer, Integer.valueOf(0));
                } else {
                    composer.A();
                }
                return Unit.INSTANCE;
            case 3:
                RememberTracker rememberTracker = (RememberTracker) this.first;
                SlotWriter slotWriter = (SlotWriter) this.second;
                // obj carries the slot index and obj2 the value stored in that slot. Both
                // releaseSlot calls below use this index.
                int intValue = ((Integer) obj).intValue();
                // Reusable observers stay in their slot; the others are released.
                if (obj2 instanceof NodeCallback) {
                    // NodeCallback values are only collected into releasedNodes here. They are not
                    // passed to releaseSlot.
                    rememberTracker.releasedNodes.add((NodeCallback) obj2);
                } else if (!(obj2 instanceof ReusableObserver)) {
                    // For an ObserverHolder the slot is released before forget is called on the
                    // tracker. Values that match none of these types are left as they are.
                    if (obj2 instanceof ObserverHolder) {
                        ComposeHelper.releaseSlot(slotWriter, intValue, obj2);
                        rememberTracker.forget((ObserverHolder) obj2);
                    } else if (obj2 instanceof RecomposeScope) {
                        // A RecomposeScope gets the same slot release and is then told to release
                        // itself.
                        ComposeHelper.releaseSlot(slotWriter, intValue, obj2);
                        ((RecomposeScope) obj2).release();
                    }
                }
                return Unit.INSTANCE;
            case 4:
                FixedCells fixedCells = (FixedCells) this.first;
                HorizontalArrangement arrangement = (HorizontalArrangement) this.second;
                Density density = (Density) obj;
                Constraints constraints2 = (Constraints) obj2;
                // A width of Integer.MAX_VALUE means the width is unbounded and cannot be split
                // into columns, so Preconditions.fail is called with the message.
                if (Constraints.getMaxWidth_impl(constraints2.unbox_impl()) == Integer.MAX_VALUE) {
                    Preconditions.fail("LazyVerticalGrid's width should be bound by parent.");
                }
                int maxWidth = Constraints.getMaxWidth_impl(constraints2.unbox_impl());
                int spacing = density.roundToPx_0680j_4(arrangement.getSpacing());
                // A count of 0 makes the division below throw ArithmeticException.
                int count = fixedCells.count;
                // Width left after the count-1 gaps. For example, maxWidth 100, count 3 and
                // spacing 4 give 100 - 8 = 92, so i = 30 and i2 = 2.
                int available = maxWidth - (count - 1) * spacing;
                int i = available / count;
                int i2 = available % count;
                // The remainder is spread one pixel each over the first columns.
                ArrayList arrayList = new ArrayList(count);
                for (int i3 = 0; i3 < count; i3++) {
                    // Continuing the example, the sizes become 31, 31 and 30. They sum to 92, so
                    // no pixel is lost to rounding.
                    arrayList.add(Integer.valueOf((i3 < i2 ? 1 : 0) + i));
                }
                int[] sizes = CollectionUtils.toIntArray(arrayList);
                int[] positions = new int[sizes.length];
                // arrange writes each column's start offset into positions, with the layout
                // direction fixed to Ltr. The sizes and positions are returned together.
                arrangement.arrange(density, maxWidth, sizes, LayoutDirection.Ltr, positions);
                return new ObjectDelegate(sizes, positions);
            case 5:
                ComposableLambdaCache composableLambdaCache = (ComposableLambdaCache) this.first;
                CachedItemContent cachedItemContent = (CachedItemContent) this.second;
                Composer composer2 = (Composer) obj;
                int changed2 = (Integer) obj2;
                if (composer2.I(changed2 & 1, (changed2 & 3) != 2)) {
                    // The provider is fetched again on each composition, so the index check below
                    // sees the current item list.
                    ItemProvider itemProvider = (ItemProvider) composableLambdaCache.itemProvider.invoke();
                    int i4 = cachedItemContent.index;
                    Object obj4 = cachedItemContent.key;
                    // The cached index is refreshed when the key has moved.
                    if (i4 >= itemProvider.getItemCount() || !itemProvider.getKey(i4).equals(obj4)) {
                        i4 = itemProvider.getIndex(obj4);
                        // When the key is gone, getIndex returns -1. The cached index then keeps
                        // its old value and no content is drawn.
                        if (i4 != -1) {
                            cachedItemContent.index = i4;
                        }
                    }
                    if (i4 != -1) {
                        // Both branches call V with a different constant and then K, so the V and
                        // K calls pair up the same way whether or not the item was found.
                        composer2.V(-1664741271);
                        ItemContent.render(itemProvider, composableLambdaCache.stateHolder, i4, cachedItemContent.key, composer2, 0);
                        composer2.K();
                    } else {
                        composer2.V(-1664505826);
                        composer2.K();
                    }
                    // A new f_2 is built only when k reports a change for cachedItemContent or the
                    // slot read by f holds SlotMarker.EMPTY. Otherwise the stored instance is
                    // reused.
                    boolean k = composer2.k(cachedItemContent);
                    Object f = composer2.f();
                    if (k || f == SlotMarker.EMPTY) {
                        f = new f_2(cachedItemContent, 11);
                        composer2.L(f);
                    }
                    // The effect is keyed by the item key read at the start of this body, not by
                    // the index.
                    ComposeHelper.disposableEffect(obj4, (Function1) f, composer2);
                } else {
                    composer2.A();
                }
                return Unit.INSTANCE;
            case 6:
                // A new LazyMeasureScope is created for every measure call, pairing the lambda
                // cache with that call's subcompose scope before the policy measures.
                return ((LazyMeasurePolicy) this.second).measure(new LazyMeasureScope((ComposableLambdaCache) this.first, (SubcomposeMeasureScope) obj), ((Constraints) obj2).unbox_impl());
            case 7:
                ComposableLambda composableLambda3 = (ComposableLambda) this.first;
                ItemScope itemScope = (ItemScope) this.second;
                Composer composer3 = (Composer) obj;
                int changed3 = (Integer) obj2;
                if (composer3.I(changed3 & 1, (changed3 & 3) != 2)) {
                    composableLambda3.invoke(itemScope, composer3, Integer.valueOf(0));
                } else {
                    composer3.A();
                }
                return Unit.INSTANCE;
            case 8:
                PreferencesManager preferencesManager = (PreferencesManager) this.first;
                MutableState mutableState = (MutableState) this.second;
                Composer composer4 = (Composer) obj;
                int changed4 = (Integer) obj2;
                if (composer4.I(changed4 & 1, (changed4 & 3) != 2)) {
                    boolean k2 = composer4.k(preferencesManager);
                    Object f2 = composer4.f();
                    if (k2 || f2 == SlotMarker.EMPTY) {
                        // Only preferencesManager is passed to k. A change to mutableState alone
                        // keeps the previously stored toggle.
                        f2 = new DayNightToggle(preferencesManager, mutableState, 1);
                        composer4.L(f2);
                    }
                    AppSwitchButton.render((Function0) f2, null, false, null, null, null, SettingsLambdas.switchContent, composer4, 805306368, 510);
                } else {
                    composer4.A();
                }
                return Unit.INSTANCE;
            case 9:
                MenuDataSource menuDataSource = (MenuDataSource) this.first;
                MenuSession menuSession = (MenuSession) this.second;
                Composer composer5 = (Composer) obj;
                int changed5 = (Integer) obj2;
                if (composer5.I(changed5 & 1, (changed5 & 3) != 2)) {
                    // Here the data source is checked with U rather than k before the stored
                    // derived state is reused.
                    boolean dataSourceChanged = composer5.U(menuDataSource);
                    Object f3 = composer5.f();
                    if (dataSourceChanged || f3 == SlotMarker.EMPTY) {
                        // The derived state reads data from menuDataSource through a
                        // DataReference. It is rebuilt only when the data source changes.
                        f3 = ComposeHelper.derivedState(new DataReference(0, menuDataSource, MenuDataSource.class, "data", "data()Landroidx/compose/foundation/text/contextmenu/data/TextContextMenuData;", 0, 0));
                        composer5.L(f3);
                    }
                    // The menu data is read from the derived state on every composition, so the
                    // popup shows its current value.
                    MenuPopup.show(menuSession, (MenuData) ((AnimatedValueHolder) f3).getValue(), composer5, 0);
                } else {
                    composer5.A();
                }
                return Unit.INSTANCE;
            case 10:
                // The changed flags in obj2 are not read here. updateChangedFlags(1) is passed
                // instead, as in the other direct re-invoking cases below.
                MenuPopup.show((MenuSession) this.first, (MenuData) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 11:
                ((DrawableIcon) this.first).render((Drawable) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(49));
                return Unit.INSTANCE;
            case 12:
                Function0 function0 = (Function0) this.first;
                FocusRequester focusRequester = (FocusRequester) this.second;
                Composer composer6 = (Composer) obj;
                int changed6 = (Integer) obj2;
                if (composer6.I(changed6 & 1, (changed6 & 3) != 2)) {
                    // The focusRequester modifier is applied first, then the TV focus highlight is
                    // chained onto it.
                    AppSwitchButton.render(function0, FocusHighlightKt.tvFocusHighlight(FocusRequesterModifierKt.focusRequester(Modifier.Companion, focusRequester), 0.0f, 15), false, null, null, null, CachedLambdaHolder.cachedLambda9, composer6, 805306368, 508);
                } else {
                    composer6.A();
                }
                return Unit.INSTANCE;
            case 13:
                Context context = (Context) this.first;
                Function0 function02 = (Function0) this.second;
                Composer composer7 = (Composer) obj;
                int changed7 = (Integer) obj2;
                if (composer7.I(changed7 & 1, (changed7 & 3) != 2)) {
                    Modifier.Companion companion = Modifier.Companion;
                    // The row measures its children with the default row arrangement and top
                    // alignment.
                    MeasurePolicy2 rowPolicy = AlignmentLayout.measurePolicy(Arrangement.rowDefault, Alignment.Companion.getTop(), composer7, 0);
                    long keyHash = composer7.B();
                    // Folds the 64-bit key into an int by XOR-ing its high and low halves. For
                    // example, 0x0000000100000002 becomes 0x100000003 before the cast, and 3 after
                    // it.
                    int compositeKey = (int) (keyHash ^ keyHash >>> 32);
                    CompositionLocalMap localMap = composer7.F();
                    Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer7, companion);
                    ComposeUiNode.Companion nodeCompanion = ComposeUiNode.Companion;
                    Function0 constructor = nodeCompanion.getConstructor();
                    // When u() returns null the body stops here: invalidApplier is called and a
                    // throw follows.
                    if (composer7.u() == null) {
                        ComposeHelper.invalidApplier();
                        throw null;
                    }
                    composer7.s();
                    // m() chooses whether the node is made from the ComposeUiNode constructor
                    // through w or taken through H.
                    if (composer7.m()) {
                        composer7.w(constructor);
                    } else {
                        composer7.H();
                    }
                    // Measure policy and local map are set first. The composite key and the
                    // materialized modifier are set after them, once the node exists on either
                    // path.
                    ComposeNodeKt.updateNode(nodeCompanion, composer7, rowPolicy, composer7, localMap);
                    ComposeHelper.setModifier(composer7, materializeModifier, ComposeNodeKt.setCompositeKey(nodeCompanion, composer7, compositeKey, composer7));
                    // The LinkActions callback is remembered and keyed on context. function02 is
                    // passed straight to the second button without being remembered.
                    boolean k3 = composer7.k(context);
                    Object f4 = composer7.f();
                    if (k3 || f4 == SlotMarker.EMPTY) {
                        f4 = new LinkActions(context, 1);
                        composer7.L(f4);
                    }
                    AppSwitchButton.render((Function0) f4, FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15), false, null, null, null, CachedLambdaHolder.cachedLambda10, composer7, 805306368, 508);
                    AppSwitchButton.render(function02, FocusHighlightKt.tvFocusHighlight(companion, 0.0f, 15), false, null, null, null, CachedLambdaHolder.cachedLambda11, composer7, 805306368, 508);
                    // R() runs after both buttons, and only on the path that ran s().
                    composer7.R();
                } else {
                    composer7.A();
                }
                return Unit.INSTANCE;
            case 14:
                SelectionArea.render((Modifier) this.first, (ComposableLambda) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(49));
                return Unit.INSTANCE;
            case 15:
                TextFieldState textFieldState = (TextFieldState) this.first;
                CoroutineScope coroutineScope = (CoroutineScope) this.second;
                MenuBuilder menuBuilder = (MenuBuilder) obj;
                Context context2 = (Context) obj2;
                boolean k4 = textFieldState.isEditable();
                AnnotatedString n = textFieldState.getDisplayText();
                // When there is no display text, text stays null and the menu builder receives
                // null.
                String text = n != null ? n.getText() : null;
                TextRange textRange = textFieldState.selectedRange;
                // The selection is mapped into transformed-text offsets.
                TextRange textRange2 = textRange != null ? TextRange.box_impl(TextRangeKt.TextRange(textFieldState.offsetMapping.originalToTransformed(TextRange.getStart_impl(textRange.unbox_impl())), textFieldState.offsetMapping.originalToTransformed(TextRange.getEnd_impl(textRange.unbox_impl())))) : null;
                // The e_2 passed here captures the same state, scope and context, with id 17.
                ContextMenuItems.build(menuBuilder, context2, k4, text, textRange2, textFieldState.menuState, new e_2(textFieldState, coroutineScope, context2, 17));
                return Unit.INSTANCE;
            case 16:
                LightRecipeScreenKt.TitleSubtitle((String) this.first, (String) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 17:
                Context context3 = (Context) this.first;
                LightRecipe lightRecipe = (LightRecipe) this.second;
                Composer composer8 = (Composer) obj;
                int changed8 = (Integer) obj2;
                if (composer8.I(changed8 & 1, (changed8 & 3) != 2)) {
                    // Builds a two-item list from the recipe's label and detail, in that order.
                    Iterable iterable = ArrayUtils.listOf(new String[]{RecipeLabels.label(context3, lightRecipe), RecipeLabels.detail(context3, lightRecipe)});
                    // Blank labels are left out of the joined line.
                    ArrayList parts = new ArrayList();
                    for (Object part : iterable) {
                        // Blank parts are dropped before joining. For example, label "Warm" with a
                        // blank detail gives "Warm", while both present give "Warm · 50%".
                        if (!StringUtils.isBlank((String) part)) {
                            parts.add(part);
                        }
                    }
                    AppText.text(CollectionUtils.joinToString(parts, " · ", null, null, null, 62), null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, null, composer8, 0, 0, 262142);
                } else {
                    composer8.A();
                }
                return Unit.INSTANCE;
            case 18:
                SettingsScreenKt.TextLink((Function0) this.first, (Modifier) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(433));
                return Unit.INSTANCE;
            case 19:
                SettingsScreenKt.SettingsScreen((Activity) this.first, (Function0) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 20:
                ((StripRenderer) this.first).render((StripState) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 21:
                LifecycleState lifecycleState = (LifecycleState) this.first;
                SyncRecipesJob syncRecipesJob = (SyncRecipesJob) this.second;
                ((Number) obj2).intValue();
                // As in the surface case below, obj2 is converted to an int but not used, and
                // updateChangedFlags(1) is passed on.
                lifecycleState.render(syncRecipesJob, (Composer) obj, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            case 22:
                SurfaceContent surfaceContent = (SurfaceContent) this.first;
                SurfaceColors surfaceColors = (SurfaceColors) this.second;
                Composer composer9 = (Composer) obj;
                ((Number) obj2).intValue();
                surfaceContent.render(surfaceColors, composer9, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
            default:
                // Reached for id 23 and every other id outside 0 to 22.
                AppText.withStyle((TextStyle) this.first, (ComposableLambda) this.second, (Composer) obj, ComposeHelper.updateChangedFlags(1));
                return Unit.INSTANCE;
        }
    }
}
