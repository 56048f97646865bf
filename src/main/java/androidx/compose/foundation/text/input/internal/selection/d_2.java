/*
 * Runs one of many one-argument functions, chosen by id. Id 0 casts the argument to Rect for
 * TextFieldSelectionState.d, id 1 to AnnotatedString.Annotation for AnnotatedStringKt.e, and id 2
 * to ParagraphInfo for MultiParagraphKt.a. Ids 3 to 28 pass the object unchanged to one SaversKt
 * method each, and every other id falls through to SaversKt.E. Apart from the final id, no state
 * is kept.
 */
package androidx.compose.foundation.text.input.internal.selection;

import androidx.compose.ui.geometry.Rect;
import androidx.compose.ui.text.AnnotatedString;
import androidx.compose.ui.text.AnnotatedStringKt;
import androidx.compose.ui.text.MultiParagraphKt;
import androidx.compose.ui.text.ParagraphInfo;
import androidx.compose.ui.text.SaversKt;

import kotlin.jvm.functions.Function1;

// Shared lambda class: id picks which body runs.
public final class d_2 implements Function1 {
    /**
     * Fixed at construction and read only by the switch in invoke, so one instance always runs the
     * same branch.
     */
    public final int id;

    public d_2(int i) {
        this.id = i;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        // Cases 0 to 2 cast before calling, so an argument of the wrong type throws
        // ClassCastException here rather than in the callee. The SaversKt cases receive the raw
        // Object.
        switch (this.id) {
            case 0:
                return TextFieldSelectionState.d((Rect) obj);
            case 1:
                return AnnotatedStringKt.e((AnnotatedString.Annotation) obj);
            case 2:
                return MultiParagraphKt.a((ParagraphInfo) obj);
            case 3:
                return SaversKt.x(obj);
            case 4:
                return SaversKt.k(obj);
            case 5:
                return SaversKt.G(obj);
            case 6:
                return SaversKt.j0(obj);
            case 7:
                return SaversKt.D(obj);
            case 8:
                return SaversKt.B(obj);
            case 9:
                return SaversKt.c0(obj);
            case 10:
                return SaversKt.w(obj);
            case 11:
                return SaversKt.L(obj);
            case 12:
                return SaversKt.h(obj);
            case 13:
                return SaversKt.J(obj);
            case 14:
                return SaversKt.b0(obj);
            case 15:
                return SaversKt.I(obj);
            case 16:
                return SaversKt.f0(obj);
            case 17:
                return SaversKt.b(obj);
            case 18:
                return SaversKt.d(obj);
            case 19:
                return SaversKt.S(obj);
            case 20:
                return SaversKt.T(obj);
            case 21:
                return SaversKt.q(obj);
            case 22:
                return SaversKt.o(obj);
            case 23:
                return SaversKt.f(obj);
            case 24:
                return SaversKt.i0(obj);
            case 25:
                return SaversKt.z(obj);
            case 26:
                return SaversKt.F(obj);
            case 27:
                return SaversKt.P(obj);
            case 28:
                return SaversKt.A(obj);
            // Covers id 29 and every value outside 0 to 28, negatives included.
            default:
                return SaversKt.E(obj);
        }
    }
}
