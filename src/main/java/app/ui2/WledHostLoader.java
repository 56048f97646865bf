/*
 * Coroutine body that reads the saved strips and returns the trimmed hosts of each enabled WLED
 * strip whose host is not blank, in list order. invoke builds a fresh copy through create and runs
 * it at once. The body has no suspension point, so it finishes in one step and never returns the
 * suspended marker. kind is carried into every copy but does not change the result.
 */
package app.ui2;

import com.cytelor.ambient.data.DeviceType;
import com.cytelor.ambient.data.LedStrip;
import com.cytelor.ambient.data.PreferencesManager;

import java.util.ArrayList;

import kotlin.collections.CollectionsKt;
import kotlin.coroutines.jvm.internal.SuspendLambda;
import kotlin.coroutines.intrinsics.CoroutineSingletons;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;
import kotlinx.coroutines.CoroutineScope;
import results.ResultUtils;
import strings.StringUtils;

public final class WledHostLoader extends SuspendLambda implements Function2<Object, Object, Object> {
    public final int kind;
    public final PreferencesManager preferences;

    public WledHostLoader(PreferencesManager preferencesManager, Continuation continuation, int kind) {
        // The arity 2 matches the scope and continuation arguments of invoke.
        super(2, continuation);
        this.kind = kind;
        this.preferences = preferencesManager;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (kind) {
            case 0:
                return new WledHostLoader(this.preferences, continuation, 0);
            case 1:
                return new WledHostLoader(this.preferences, continuation, 1);
            case 2:
                return new WledHostLoader(this.preferences, continuation, 2);
            default:
                // Any kind above 2 is copied as 3.
                return new WledHostLoader(this.preferences, continuation, 3);
        }
    }

    @Override
    public final Object invoke(Object obj, Object obj2) {
        return ((WledHostLoader) create((CoroutineScope) obj, (Continuation) obj2)).invokeSuspend(Unit.INSTANCE);
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        CoroutineSingletons coroutineSingletons = CoroutineSingletons.COROUTINE_SUSPENDED;
        // Rethrows if the coroutine was resumed with a failure result instead of Unit.
        ResultUtils.throwOnFailure(obj);
        Iterable<LedStrip> strips = this.preferences.loadStrips();
        ArrayList arrayList = new ArrayList();
        for (Object obj3 : strips) {
            LedStrip ledStrip = (LedStrip) obj3;
            if (ledStrip.getEnabled() && ledStrip.getDeviceType() == DeviceType.WLED && !StringUtils.isBlank(ledStrip.getWledHost())) {
                arrayList.add(obj3);
            }
        }
        // Sized to the filtered count. For example, two enabled WLED strips with hosts ' myhost '
        // and 'b' give ['myhost', 'b'], while disabled strips and hosts of only spaces are left
        // out.
        ArrayList arrayList2 = new ArrayList(CollectionsKt.collectionSizeOrDefault(arrayList, 10));
        int size = arrayList.size();
        int index = 0;
        while (index < size) {
            Object item = arrayList.get(index);
            index++;
            arrayList2.add(StringUtils.trim(((LedStrip) item).getWledHost()).toString());
        }
        return CollectionsKt.toList(arrayList2);
    }
}
