/*
 * Builds the first-launch explanation as one layout node holding five texts from string resources:
 * a description, a semibold prompt to choose, then lines for projection, USB and Shizuku. The two
 * constructor flags only decide colour. An enabled option's text uses the theme's primary colour
 * and a disabled one uses onSurfaceVariant, while the Shizuku line is always onSurfaceVariant.
 * Calls to s0_2.d with 12f, 8f, 4f and 4f sit between the texts, in that order.
 */
package app.session;

import androidx.compose.ui.layout.MeasurePolicy;
import b1.j_2;
import androidx.compose.runtime.CompositionLocalMap;
import androidx.compose.runtime.Composer;
import androidx.compose.ui.Alignment;
import androidx.compose.ui.ComposedModifierKt;
import androidx.compose.ui.Modifier;
import androidx.compose.ui.node.ComposeUiNode;
import androidx.compose.ui.res.StringResources_androidKt;
import androidx.compose.ui.text.TextStyle;
import androidx.compose.ui.text.font.FontWeight;
import androidx.compose.ui.unit.Dp;

import b0.g_2;
import b0.s0_2;
import b0.t_2;
import b0.v1_2;


import com.cytelor.ambient.R;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function2;

import o.r0_2;

import y0.e4_2;
import y0.e6_2;

public final class FirstLaunchText implements Function2 {

    public final boolean projectionEnabled;
    public final boolean usbEnabled;

    public FirstLaunchText(boolean projectionEnabled, boolean usbEnabled) {
        this.projectionEnabled = projectionEnabled;
        this.usbEnabled = usbEnabled;
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object composerArg, Object changedArg) {
        Composer composer = (Composer) composerArg;
        int changed = ((Integer) changedArg).intValue();
        // The skip rule is the same as in the other lambdas: low bits equal to 2 mean the inputs
        // are unchanged, and the body may jump to skipToGroupEnd.
        if (composer.shouldExecute((changed & 3) != 2, changed & 1)) {
            Modifier.Companion companion = Modifier.Companion;
            // The measure policy uses start alignment. The node it measures is opened by
            // startReusableNode and closed by endNode, so all five texts become its children.
            MeasurePolicy columnPolicy = t_2.a(g_2.c, Alignment.Companion.getStart(), composer, 0);
            long keyHash = composer.getCompositeKeyHashCode();
            // Folds the 64-bit composite key hash into an int by xoring the high half onto the low
            // half; for example, 0x0000000100000002 gives 1 ^ 2 = 3.
            int hash = (int) (keyHash ^ (keyHash >>> 32));
            CompositionLocalMap localMap = composer.getCurrentCompositionLocalMap();
            Modifier materializeModifier = ComposedModifierKt.materializeModifier(composer, companion);
            Function0 constructor = ComposeUiNode.Companion.getConstructor();
            // Without an applier no node can be created, so j_2.t() runs and the method then
            // throws instead of composing.
            if (composer.getApplier() == null) {
                j_2.t();
                throw null;
            }
            composer.startReusableNode();
            // On first composition a new node is created from the constructor; on recomposition
            // the existing node is reused, which keeps its children's state attached.
            if (composer.getInserting()) {
                composer.createNode(constructor);
            } else {
                composer.useNode();
            }
            r0_2.r(ComposeUiNode.Companion, composer, columnPolicy, composer, localMap);
            j_2.B(composer, materializeModifier, r0_2.m(ComposeUiNode.Companion, composer, hash, composer));
            String descriptionText = StringResources_androidKt.stringResource(R.string.first_launch_desc, composer, 0);
            e6_2.b(descriptionText, null, 0L, 0L, null, 0L, null, 0L, 0, false, 0, 0, e4_2.b(composer).getBodyMedium(), composer, 0, 0, 131070);
            s0_2.d(composer, v1_2.c(companion, 12f));
            // Only this prompt gets the semibold font weight; the other texts pass null for it.
            e6_2.b(StringResources_androidKt.stringResource(R.string.first_launch_choose, composer, 0), null, 0L, 0L, FontWeight.Companion.getSemiBold(), 0L, null, 0L, 0, false, 0, 0, e4_2.b(composer).getBodyMedium(), composer, 1572864, 0, 131006);
            s0_2.d(composer, v1_2.c(companion, 8f));
            String projectionText = StringResources_androidKt.stringResource(R.string.first_launch_projection_desc, composer, 0);
            TextStyle projectionStyle = e4_2.b(composer).getBodySmall();
            long projectionColor;
            // Each branch opens a replace group with its own key, so the composer can tell the two
            // colour branches apart when projectionEnabled flips. The endReplaceGroup after the
            // branch closes whichever group was opened.
            if (this.projectionEnabled) {
                composer.startReplaceGroup(787062721);
                projectionColor = y0.ColorSchemeColors.primary(e4_2.a(composer));
            } else {
                composer.startReplaceGroup(787064618);
                projectionColor = y0.ColorSchemeColors.onSurfaceVariant(e4_2.a(composer));
            }
            composer.endReplaceGroup();
            e6_2.b(projectionText, null, projectionColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, projectionStyle, composer, 0, 0, 131066);
            s0_2.d(composer, v1_2.c(companion, 4f));
            String usbText = StringResources_androidKt.stringResource(R.string.first_launch_usb_desc, composer, 0);
            TextStyle usbStyle = e4_2.b(composer).getBodySmall();
            long usbColor;
            // The USB line follows the same pattern as the projection line, with its own pair of
            // group keys.
            if (this.usbEnabled) {
                composer.startReplaceGroup(787075009);
                usbColor = y0.ColorSchemeColors.primary(e4_2.a(composer));
            } else {
                composer.startReplaceGroup(787076906);
                usbColor = y0.ColorSchemeColors.onSurfaceVariant(e4_2.a(composer));
            }
            composer.endReplaceGroup();
            e6_2.b(usbText, null, usbColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, usbStyle, composer, 0, 0, 131066);
            s0_2.d(composer, v1_2.c(companion, 4f));
            String shizukuText = StringResources_androidKt.stringResource(R.string.first_launch_shizuku_desc, composer, 0);
            TextStyle shizukuStyle = e4_2.b(composer).getBodySmall();
            // The Shizuku line has no flag and no replace group, so its colour does not change
            // with the constructor arguments.
            long shizukuColor = y0.ColorSchemeColors.onSurfaceVariant(e4_2.a(composer));
            e6_2.b(shizukuText, null, shizukuColor, 0L, null, 0L, null, 0L, 0, false, 0, 0, shizukuStyle, composer, 0, 0, 131066);
            composer.endNode();
        } else {
            composer.skipToGroupEnd();
        }
        return Unit.INSTANCE;
    }
}
