/*
 * One Function2 class serves four composable lambdas, chosen by kind. Kind 0 forwards a string and
 * four callbacks to MainScreenKt.CaptureSourceOptions. Kind 1 wraps content and an overlay in one
 * node that reports its global position through a remembered callback. Kind 2 draws a
 * remote-assistance row with a status column, a read-only toggle button and an action button, and
 * any other kind forwards a LedStrip and its callbacks to HomeComposables.stripItem. Each
 * constructor stores its arguments in first to fifth, and invoke casts them back to the types its
 * kind expects, so a kind that does not match the stored values fails with ClassCastException.
 */
package app.session;

import androidx.compose.ui.graphics.ColorKt;
import androidx.compose.runtime.internal.ComposableLambda;
import androidx.compose.foundation.layout.PaddingValues;
import androidx.compose.foundation.layout.Arrangement;
import b1.j_2;
import androidx.compose.runtime.State;
import androidx.compose.runtime.CompositionLocalMap;
import android.content.Context;

import androidx.compose.runtime.Composer;
import androidx.compose.runtime.MutableState;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.graphics.Color;
import androidx.compose.ui.layout.MeasurePolicy;
import androidx.compose.ui.layout.OnGloballyPositionedModifierKt;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.text.style.TextOverflow;
import androidx.compose.ui.unit.Dp;

import b0.l_2;
import b0.n1_2;
import b0.s0_2;
import b0.t_2;
import b0.v1_2;


import com.cytelor.ambient.data.LedStrip;

import app.textfield.p1_2;

import java.util.Arrays;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import o.r0_2;

import app.license.ui.LinkActions;
import app.license.ui.FocusHighlightKt;

import app.ui2.HomeComposables;

import y0.e0_2;
import y0.e6_2;

import m1.n_2;

import l5.CardContent;

public final class ScreenLambda implements Function2 {

    /**
     * Selects the branch in invoke. The five-state constructor fixes it at 2, the Modifier
     * constructor at 1, and the generic constructor takes it from its caller.
     */
    public final int kind;
    public final Object first;
    public final Object second;
    public final Object third;
    public final Object fourth;
    public final Object fifth;

    /**
     * Kind 2 stores the context used for the button actions, then the states that invoke reads as
     * the read-only flag, the connected flag, the remaining seconds and the assist code.
     */
    public ScreenLambda(Context context, MutableState readOnlyState, MutableState connectedState, MutableState remainingSecondsState, MutableState assistCodeState) {
        this.kind = 2;
        this.first = context;
        this.second = readOnlyState;
        this.third = connectedState;
        this.fourth = remainingSecondsState;
        this.fifth = assistCodeState;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        String controlText;
        int kind = this.kind;
        // Compared with what composer.rememberedValue() returns. On a match, a new value is built and stored
        // with L().
        Object empty = Composer.Companion.getEmpty();
        Unit unit = Unit.INSTANCE;
        Object fifth = this.fifth;
        Object fourth = this.fourth;
        Object third = this.third;
        Object second = this.second;
        Object first = this.first;
        switch (kind) {
            case 0: {
                ((Integer) changedArg).getClass();
                Composer composer = (Composer) composerArg;
                MainScreenKt.CaptureSourceOptions((String) first, (Function0) second, (Function0) third, (Function0) fourth, (Function0) fifth, composer, j_2.D(24577));
                return unit;
            }
            case 1: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                Modifier modifier = (Modifier) first;
                MutableState mutableState = (MutableState) third;
                ComposableLambda content = (ComposableLambda) fourth;
                ComposableLambda overlay = (ComposableLambda) fifth;
                Function0 onAction = (Function0) second;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    // The position callback is built once for this slot and reused on
                    // recomposition, so onGloballyPositioned keeps the same function instance;
                    // p1_2 receives mutableState and 2.
                    Object positionCallback = composer.rememberedValue();
                    if (positionCallback == empty) {
                        positionCallback = new p1_2(mutableState, 2);
                        composer.updateRememberedValue(positionCallback);
                    }
                    Modifier onGloballyPositioned = OnGloballyPositionedModifierKt.onGloballyPositioned(modifier, (Function1) positionCallback);
                    MeasurePolicy boxPolicy = l_2.d(Alignment.Companion.getTopStart(), true);
                    long keyHash = composer.getCompositeKeyHashCode();
                    int hash = (int) (keyHash ^ (keyHash >>> 32));
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, onGloballyPositioned);
                    Function0 constructor = ComposeUiNode.Companion.getConstructor();
                    if (composer.getApplier() == null) {
                        j_2.t();
                        throw null;
                    }
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }
                    r0_2.q(ComposeUiNode.Companion, composer, boxPolicy, composer, localMap);
                    j_2.B(composer, materializeModifier, r0_2.m(ComposeUiNode.Companion, composer, hash, composer));
                    // content is invoked before overlay, so the overlay is composed after it
                    // inside the same node; the overlay receives onAction as its first argument.
                    content.invoke(composer, 0);
                    overlay.invoke(onAction, composer, 6);
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            case 2: {
                Composer composer = (Composer) composerArg;
                int changed = ((Integer) changedArg).intValue();
                Context context = (Context) first;
                State readOnlyState = (State) second;
                State connectedState = (State) third;
                State remainingSecondsState = (State) fourth;
                State assistCodeState = (State) fifth;
                if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
                    Modifier.Companion companion = Modifier.Companion;
                    Modifier paddedModifier = s0_2.n(companion.then(v1_2.a), 16f, 6f);
                    Alignment.Vertical centerVertically = Alignment.Companion.getCenterVertically();
                    Arrangement.Horizontal arrangement = b0.g_2.a;
                    // Children of the row get 14f spacing and are centred vertically.
                    MeasurePolicy rowPolicy = n1_2.a(b0.g_2.g(14f), centerVertically, composer, 54);
                    long keyHash = composer.getCompositeKeyHashCode();
                    int hash = (int) (keyHash ^ (keyHash >>> 32));
                    CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
                    Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, paddedModifier);
                    Function0 constructor = ComposeUiNode.Companion.getConstructor();
                    if (composer.getApplier() == null) {
                        j_2.t();
                        throw null;
                    }
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(constructor);
                    } else {
                        composer.useNode();
                    }
                    r0_2.s(ComposeUiNode.Companion, composer, rowPolicy, composer, localMap);
                    j_2.B(composer, materializeModifier, r0_2.m(ComposeUiNode.Companion, composer, hash, composer));
                    // The constant weight 1.0f always passes this check, so the message call is
                    // not reached.
                    if (!(1.0f > 0.0)) {
                        c0.a_2.a("invalid weight; must be greater than zero");
                    }
                    // The column gets weight 1.0f with fill set to true, so it takes the row's
                    // remaining width and leaves the two buttons at the row's end.
                    Modifier weightModifier = r0_2.g(1.0f, true, companion);
                    MeasurePolicy columnPolicy = t_2.a(b0.g_2.c, Alignment.Companion.getStart(), composer, 0);
                    long columnKeyHash = composer.getCompositeKeyHashCode();
                    int columnHash = (int) (columnKeyHash ^ (columnKeyHash >>> 32));
                    CompositionLocalMap columnLocalMap = composer.getCurrentCompositionLocalMap();
                    Modifier columnModifier = ComposedModifierKt.materializeModifier(composer, weightModifier);
                    Function0 columnConstructor = ComposeUiNode.Companion.getConstructor();
                    if (composer.getApplier() == null) {
                        j_2.t();
                        throw null;
                    }
                    composer.startReusableNode();
                    if (composer.getInserting()) {
                        composer.createNode(columnConstructor);
                    } else {
                        composer.useNode();
                    }
                    r0_2.r(ComposeUiNode.Companion, composer, columnPolicy, composer, columnLocalMap);
                    j_2.B(composer, columnModifier, r0_2.m(ComposeUiNode.Companion, composer, columnHash, composer));
                    // A fixed title in the title-small style with semibold weight; it is the first
                    // child of the column.
                    e6_2.b("正在远程协助中", null, 0L, 0L, FontWeight.Companion.getSemiBold(), 0L, null, 0L, 0, false, 0, 0, y0.e4_2.b(composer).getTitleSmall(), composer, 1572870, 0, 131006);
                    // Status line: connection state, remaining time, assist code and control mode
                    String connectionText = ((Boolean) connectedState.getValue()).booleanValue() ? "我方已接入" : "等待我方接入";
                    // Remaining seconds are split by integer division and remainder. For example,
                    // 125 gives minutes 2 and seconds 5, formatted as "02:05", and 3725 gives
                    // "62:05" because minutes are not capped at 60.
                    int minutes = ((Number) remainingSecondsState.getValue()).intValue() / 60;
                    int seconds = ((Number) remainingSecondsState.getValue()).intValue() % 60;
                    StringBuilder status = new StringBuilder().append(connectionText).append(" · 剩余 ");
                    status.append(String.format("%02d:%02d", Arrays.copyOf(new Object[]{Integer.valueOf(minutes), Integer.valueOf(seconds)}, 2)));
                    status.append(" · 协助码 ");
                    String assistCode = (String) assistCodeState.getValue();
                    // A null code shows six dashes in its place.
                    if (assistCode == null) {
                        assistCode = "------";
                    }
                    status.append(assistCode);
                    // The read-only flag chooses between the two fixed suffixes that end the
                    // status line.
                    if (((Boolean) readOnlyState.getValue()).booleanValue()) {
                        controlText = " · 只读";
                    } else {
                        controlText = " · 允许操作";
                    }
                    status.append(controlText);
                    // The whole status string is one text in the label-small style, placed below
                    // the title in the column.
                    e6_2.b(status.toString(), null, 0L, 0L, null, 0L, null, 0L, 2 /* TextOverflow.Ellipsis */, false, 2, 0, y0.e4_2.b(composer).getLabelSmall(), composer, 0, 24960, 110590);
                    // Closes the column node; the buttons that follow are children of the row.
                    composer.endNode();
                    // Both checks are combined with | rather than ||, so each changed call runs
                    // every time and records its value in order. The toggle callback is rebuilt
                    // when either the context instance or the readOnlyState object differs.
                    boolean toggleKeysChanged = composer.changedInstance(context) | composer.changed(readOnlyState);
                    Object onToggle = composer.rememberedValue();
                    if (toggleKeysChanged || onToggle == empty) {
                        onToggle = new androidx.compose.foundation.text.input.internal.selection.k_2(21, context, readOnlyState);
                        composer.updateRememberedValue(onToggle);
                    }
                    Modifier toggleHighlight = FocusHighlightKt.tvFocusHighlight(companion, 10f, 13);
                    PaddingValues contentPadding = y0.v_2.a;
                    // Only white is set explicitly for these button colours; the other three slots
                    // receive UnspecifiedColor.
                    long white = ColorKt.Color(0xFFFFFFFF);
                    long unspecified = ColorKt.UnspecifiedColor;
                    // The label lambda gets readOnlyState, so its text reads the same state the
                    // toggle callback was built with.
                    e0_2.c((Function0) onToggle, toggleHighlight, false, null, y0.v_2.copy(y0.v_2.e(y0.e4_2.a(composer)), unspecified, white, unspecified, unspecified), null, n_2.d(-1037105631, new AssistModeLabel(readOnlyState), composer), composer, 805306368, 492);
                    // The action callback depends only on the context, so only a new context
                    // instance rebuilds it.
                    boolean contextChanged = composer.changedInstance(context);
                    Object contextAction = composer.rememberedValue();
                    if (contextChanged || contextAction == empty) {
                        contextAction = new LinkActions(context, 0);
                        composer.updateRememberedValue(contextAction);
                    }
                    Modifier actionHighlight = FocusHighlightKt.tvFocusHighlight(companion, 10f, 13);
                    long actionContentColor = ColorKt.Color(0xFFFFFFFF);
                    // The action button uses white content on the theme's error colour.
                    long actionContainerColor = y0.ColorSchemeColors.error(y0.e4_2.a(composer));
                    e0_2.a((Function0) contextAction, actionHighlight, false, null, y0.v_2.a(actionContentColor, actionContainerColor, composer, 12), null, null, null, n_2.d(1936298510, new ButtonLabels(4), composer), composer, 805306368, 492);
                    // Closes the row node opened at the start of this branch.
                    composer.endNode();
                } else {
                    composer.skipToGroupEnd();
                }
                return unit;
            }
            default: {
                Composer composer = (Composer) composerArg;
                ((Integer) changedArg).getClass();
                LedStrip ledStrip = (LedStrip) first;
                Function1 onFirstAction = (Function1) second;
                CardContent cardContent = (CardContent) third;
                Function1 onSecondAction = (Function1) fourth;
                Function1 onThirdAction = (Function1) fifth;
                HomeComposables.stripItem(ledStrip, onFirstAction, cardContent, onSecondAction, onThirdAction, composer, j_2.D(1));
                return unit;
            }
        }
    }

    /**
     * Kind 1 fills the fields in a different order from the parameters: onAction goes to second,
     * the state to third and the two lambdas to fourth and fifth, matching the casts in invoke.
     */
    public ScreenLambda(Modifier modifier, MutableState mutableState, ComposableLambda content, ComposableLambda overlay, Function0 onAction) {
        this.kind = 1;
        this.first = modifier;
        this.third = mutableState;
        this.fourth = content;
        this.fifth = overlay;
        this.second = onAction;
    }

    /**
     * The kind comes from the caller, and the four function references fill second to fifth in order.
     */
    public ScreenLambda(Object first, kotlin.jvm.internal.FunctionReferenceImpl second, kotlin.jvm.internal.FunctionReferenceImpl third, kotlin.jvm.internal.FunctionReferenceImpl fourth, kotlin.jvm.internal.FunctionReferenceImpl fifth, int flags, int kind) {
        this.kind = kind;
        this.first = first;
        this.second = second;
        this.third = third;
        this.fourth = fourth;
        this.fifth = fifth;
    }
}
