/*
 * Bundles a context, a strip, a view model, a coroutine scope, device handles, a completion
 * callback and a long run of Compose state holders, so that one parameterless callback can pass
 * them all to StripEditorKt.saveStrip. The mode set at construction decides only the 25th argument
 * of that call and, in mode 3, the slot where the state field goes. Each invocation makes exactly
 * one saveStrip call and returns Unit. Apart from that call, the only work done here is reading
 * the list held in state, and that happens only in mode 3.
 */
package app.ui2;

import androidx.compose.runtime.State;
import android.content.Context;

import androidx.compose.runtime.MutableState;
import androidx.compose.runtime.MutableLongState;
import wled.DeviceScope;
import wled.WledModeSwitcher;

import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.StripsViewModel;

import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import kotlinx.coroutines.CoroutineScope;

/**
 * The state holders themselves are stored, not their values. Each call therefore passes saveStrip
 * the holders as they stand at that moment, not as they were when the action was built.
 */
public final class StripScreenAction implements Function0 {
    /**
     * Selects the branch in invoke. Modes 0 and 4 pass true as the 25th saveStrip argument. Modes
     * 1 and 2, and any value outside 0 to 4, pass false. Mode 3 passes whether the list in state
     * is empty. The second constructor always sets 3; the first stores whatever value it is given.
     */
    public final int mode;
    public final Context context;
    public final LedStrip strip;
    /**
     * Passed unchanged as the 20th saveStrip argument in every mode, separate from the
     * mode-derived boolean in 25th place.
     */
    public final boolean flag;
    /**
     * viewModel, scope, controller and onDone go in as arguments 26 to 29, in that order, in every
     * branch, right after strip and the mode-derived boolean.
     */
    public final StripsViewModel viewModel;
    public final CoroutineScope scope;
    public final DeviceScope controller;
    public final Function0 onDone;
    /**
     * In every mode except 3 this is the second argument, right after the context. In mode 3 it
     * must hold a List, because invoke casts its value to List and calls isEmpty. Any other value
     * type throws ClassCastException, and a null value throws NullPointerException.
     */
    public final MutableState state;
    /**
     * The only MutableLongState among the holders. It is the 12th argument in every branch, after
     * state9.
     */
    public final MutableLongState stateHolder;
    /**
     * A read-only State, passed 13th in every branch right after stateHolder.
     */
    public final State valueHolder;
    /**
     * The numbered holders fill fixed saveStrip slots. state1 to state7 take arguments 3 to 9 (2
     * to 8 in mode 3), and state8 and state9 take 10 and 11. state10 to state15 take 14 to 19,
     * state16 to state18 take 21 to 23, state19 to state30 take 30 to 41, and state31 takes 42.
     */
    public final MutableState state1;
    public final MutableState state2;
    public final MutableState state3;
    public final MutableState state4;
    public final MutableState state5;
    public final MutableState state6;
    public final MutableState state7;
    public final MutableState state8;
    public final MutableState state9;
    public final MutableState state10;
    public final MutableState state11;
    public final MutableState state12;
    public final MutableState state13;
    public final MutableState state14;
    public final MutableState state15;
    public final MutableState state16;
    public final MutableState state17;
    public final MutableState state18;
    public final MutableState state19;
    public final MutableState state20;
    public final MutableState state21;
    public final MutableState state22;
    public final MutableState state23;
    public final MutableState state24;
    public final MutableState state25;
    public final MutableState state26;
    public final MutableState state27;
    public final MutableState state28;
    public final MutableState state29;
    public final MutableState state30;
    /**
     * The field order differs from the argument order: handle is passed last, as the 43rd
     * argument, after state31.
     */
    public final WledModeSwitcher handle;
    public final MutableState state31;

    /**
     * Stores every argument in the field of the same name, mode included, with no checks. Almost
     * all holders share the type MutableState, so a caller that swaps two of them still compiles;
     * the order must match the fields exactly.
     */
    public StripScreenAction(Context context, LedStrip strip, boolean flag, StripsViewModel viewModel, CoroutineScope scope, DeviceScope controller,
            Function0 onDone, MutableState state, MutableLongState stateHolder, State valueHolder, MutableState state1, MutableState state2,
            MutableState state3, MutableState state4, MutableState state5, MutableState state6, MutableState state7,
            MutableState state8, MutableState state9, MutableState state10, MutableState state11, MutableState state12,
            MutableState state13, MutableState state14, MutableState state15, MutableState state16,
            MutableState state17, MutableState state18, MutableState state19, MutableState state20,
            MutableState state21, MutableState state22, MutableState state23, MutableState state24,
            MutableState state25, MutableState state26, MutableState state27, MutableState state28,
            MutableState state29, MutableState state30, WledModeSwitcher handle, MutableState state31, int mode) {
        this.mode = mode;
        this.context = context;
        this.strip = strip;
        this.flag = flag;
        this.viewModel = viewModel;
        this.scope = scope;
        this.controller = controller;
        this.onDone = onDone;
        this.state = state;
        this.stateHolder = stateHolder;
        this.valueHolder = valueHolder;
        this.state1 = state1;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.state27 = state27;
        this.state28 = state28;
        this.state29 = state29;
        this.state30 = state30;
        this.handle = handle;
        this.state31 = state31;
    }

    /**
     * Sets mode to 3 and takes the list holder as its first parameter. Here the holder given right
     * after onDone is stored in state1, whereas the first constructor stores it in state. The
     * reordered call in mode 3 puts state1 in saveStrip's second slot, just as the other modes put
     * state there.
     */
    public StripScreenAction(MutableState state, Context context, LedStrip strip, boolean flag, StripsViewModel viewModel, CoroutineScope scope, DeviceScope controller,
            Function0 onDone, MutableState state1, MutableLongState stateHolder, State valueHolder, MutableState state2, MutableState state3, MutableState state4,
            MutableState state5, MutableState state6, MutableState state7, MutableState state8, MutableState state9, MutableState state10,
            MutableState state11, MutableState state12, MutableState state13, MutableState state14, MutableState state15,
            MutableState state16, MutableState state17, MutableState state18, MutableState state19, MutableState state20,
            MutableState state21, MutableState state22, MutableState state23, MutableState state24, MutableState state25,
            MutableState state26, MutableState state27, MutableState state28, MutableState state29,
            MutableState state30, WledModeSwitcher handle, MutableState state31) {
        // Mode 3 is what makes invoke use the reordered argument list and compute the 25th
        // argument from the list held in state.
        this.mode = 3;
        this.state = state;
        this.context = context;
        this.strip = strip;
        this.flag = flag;
        this.viewModel = viewModel;
        this.scope = scope;
        this.controller = controller;
        this.onDone = onDone;
        this.state1 = state1;
        this.stateHolder = stateHolder;
        this.valueHolder = valueHolder;
        this.state2 = state2;
        this.state3 = state3;
        this.state4 = state4;
        this.state5 = state5;
        this.state6 = state6;
        this.state7 = state7;
        this.state8 = state8;
        this.state9 = state9;
        this.state10 = state10;
        this.state11 = state11;
        this.state12 = state12;
        this.state13 = state13;
        this.state14 = state14;
        this.state15 = state15;
        this.state16 = state16;
        this.state17 = state17;
        this.state18 = state18;
        this.state19 = state19;
        this.state20 = state20;
        this.state21 = state21;
        this.state22 = state22;
        this.state23 = state23;
        this.state24 = state24;
        this.state25 = state25;
        this.state26 = state26;
        this.state27 = state27;
        this.state28 = state28;
        this.state29 = state29;
        this.state30 = state30;
        this.handle = handle;
        this.state31 = state31;
    }

    /**
     * Makes one saveStrip call chosen by mode and returns Unit. Nothing is caught here, so any
     * exception from saveStrip reaches whoever invoked this callback.
     */
    @Override
    public final Object invoke() {
        switch (this.mode) {
            // Modes 0 and 4 pass true as the 25th argument. Apart from that value, their argument
            // lists match those of modes 1 and 2 and the default branch.
            case 0:
                StripEditorKt.saveStrip(
                    this.context,
                    this.state,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    this.state5,
                    this.state6,
                    this.state7,
                    this.state8,
                    this.state9,
                    this.stateHolder,
                    this.valueHolder,
                    this.state10,
                    this.state11,
                    this.state12,
                    this.state13,
                    this.state14,
                    this.state15,
                    this.flag,
                    this.state16,
                    this.state17,
                    this.state18,
                    this.strip,
                    true,
                    this.viewModel,
                    this.scope,
                    this.controller,
                    this.onDone,
                    this.state19,
                    this.state20,
                    this.state21,
                    this.state22,
                    this.state23,
                    this.state24,
                    this.state25,
                    this.state26,
                    this.state27,
                    this.state28,
                    this.state29,
                    this.state30,
                    this.state31,
                    this.handle);
                return Unit.INSTANCE;
            // Modes 1 and 2 and the default branch pass false as the 25th argument. Otherwise
            // their argument lists are the same as in modes 0 and 4.
            case 1:
                StripEditorKt.saveStrip(
                    this.context,
                    this.state,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    this.state5,
                    this.state6,
                    this.state7,
                    this.state8,
                    this.state9,
                    this.stateHolder,
                    this.valueHolder,
                    this.state10,
                    this.state11,
                    this.state12,
                    this.state13,
                    this.state14,
                    this.state15,
                    this.flag,
                    this.state16,
                    this.state17,
                    this.state18,
                    this.strip,
                    false,
                    this.viewModel,
                    this.scope,
                    this.controller,
                    this.onDone,
                    this.state19,
                    this.state20,
                    this.state21,
                    this.state22,
                    this.state23,
                    this.state24,
                    this.state25,
                    this.state26,
                    this.state27,
                    this.state28,
                    this.state29,
                    this.state30,
                    this.state31,
                    this.handle);
                return Unit.INSTANCE;
            case 2:
                StripEditorKt.saveStrip(
                    this.context,
                    this.state,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    this.state5,
                    this.state6,
                    this.state7,
                    this.state8,
                    this.state9,
                    this.stateHolder,
                    this.valueHolder,
                    this.state10,
                    this.state11,
                    this.state12,
                    this.state13,
                    this.state14,
                    this.state15,
                    this.flag,
                    this.state16,
                    this.state17,
                    this.state18,
                    this.strip,
                    false,
                    this.viewModel,
                    this.scope,
                    this.controller,
                    this.onDone,
                    this.state19,
                    this.state20,
                    this.state21,
                    this.state22,
                    this.state23,
                    this.state24,
                    this.state25,
                    this.state26,
                    this.state27,
                    this.state28,
                    this.state29,
                    this.state30,
                    this.state31,
                    this.handle);
                return Unit.INSTANCE;
            // The 25th argument is worked out when the action runs: an empty list in state gives
            // true and a list of two entries gives false. The same instance can therefore give
            // different results as the list changes between calls.
            case 3:
                // Here the list state is passed ninth, and the flag tells whether that list is empty
                StripEditorKt.saveStrip(
                    this.context,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    this.state5,
                    this.state6,
                    this.state7,
                    this.state,
                    this.state8,
                    this.state9,
                    this.stateHolder,
                    this.valueHolder,
                    this.state10,
                    this.state11,
                    this.state12,
                    this.state13,
                    this.state14,
                    this.state15,
                    this.flag,
                    this.state16,
                    this.state17,
                    this.state18,
                    this.strip,
                    ((List) this.state.getValue()).isEmpty(),
                    this.viewModel,
                    this.scope,
                    this.controller,
                    this.onDone,
                    this.state19,
                    this.state20,
                    this.state21,
                    this.state22,
                    this.state23,
                    this.state24,
                    this.state25,
                    this.state26,
                    this.state27,
                    this.state28,
                    this.state29,
                    this.state30,
                    this.state31,
                    this.handle);
                return Unit.INSTANCE;
            case 4:
                StripEditorKt.saveStrip(
                    this.context,
                    this.state,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    this.state5,
                    this.state6,
                    this.state7,
                    this.state8,
                    this.state9,
                    this.stateHolder,
                    this.valueHolder,
                    this.state10,
                    this.state11,
                    this.state12,
                    this.state13,
                    this.state14,
                    this.state15,
                    this.flag,
                    this.state16,
                    this.state17,
                    this.state18,
                    this.strip,
                    true,
                    this.viewModel,
                    this.scope,
                    this.controller,
                    this.onDone,
                    this.state19,
                    this.state20,
                    this.state21,
                    this.state22,
                    this.state23,
                    this.state24,
                    this.state25,
                    this.state26,
                    this.state27,
                    this.state28,
                    this.state29,
                    this.state30,
                    this.state31,
                    this.handle);
                return Unit.INSTANCE;
            // Reached for any mode outside 0 to 4, for example 5 or -1, and behaves like modes 1
            // and 2.
            default:
                StripEditorKt.saveStrip(
                    this.context,
                    this.state,
                    this.state1,
                    this.state2,
                    this.state3,
                    this.state4,
                    this.state5,
                    this.state6,
                    this.state7,
                    this.state8,
                    this.state9,
                    this.stateHolder,
                    this.valueHolder,
                    this.state10,
                    this.state11,
                    this.state12,
                    this.state13,
                    this.state14,
                    this.state15,
                    this.flag,
                    this.state16,
                    this.state17,
                    this.state18,
                    this.strip,
                    false,
                    this.viewModel,
                    this.scope,
                    this.controller,
                    this.onDone,
                    this.state19,
                    this.state20,
                    this.state21,
                    this.state22,
                    this.state23,
                    this.state24,
                    this.state25,
                    this.state26,
                    this.state27,
                    this.state28,
                    this.state29,
                    this.state30,
                    this.state31,
                    this.handle);
                return Unit.INSTANCE;
        }
    }
}
