/*
 * A callback for strip actions, chosen by kind. Kinds 0 and 2 pass an Integer brightness to
 * setAllWledBrightness along with a new r.d2_2 built from 16. Kind 1 and kinds 3 or above pass a
 * Long to toggleEnabled. Each call returns Unit.
 */
package app.ui2;

import com.cytelor.ambient.data.StripsViewModel;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class StripsViewModelLambda implements Function1 {
    public final int kind;
    public final StripsViewModel viewModel;

    public StripsViewModelLambda(StripsViewModel stripsViewModel, int kind) {
        this.kind = kind;
        this.viewModel = stripsViewModel;
    }

    @Override // kotlin.jvm.functions.Function1
    public final Object invoke(Object obj) {
        switch (this.kind) {
            case 0: {
                int newBrightness = ((Integer) obj).intValue();
                r.d2_2 callback = new r.d2_2(16);
                this.viewModel.setAllWledBrightness(newBrightness, callback);
                break;
            }
            case 1:
                // The argument must be a Long; an Integer throws ClassCastException here rather
                // than widening.
                this.viewModel.toggleEnabled(((Long) obj).longValue());
                break;
            case 2: {
                int newBrightness = ((Integer) obj).intValue();
                r.d2_2 callback = new r.d2_2(16);
                this.viewModel.setAllWledBrightness(newBrightness, callback);
                break;
            }
            default:
                this.viewModel.toggleEnabled(((Long) obj).longValue());
                break;
        }
        return Unit.INSTANCE;
    }
}
