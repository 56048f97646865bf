/*
 * Coroutine context element that wraps a LaunchState. It exposes the state's entries and its
 * active flag, and it joins coroutine contexts under one static key, delegating lookup, removal
 * and merging to MapUtils.
 */
package stream;

import ambient.ui.launch.LaunchState;

import app.coroutines.ContextElement;
import app.coroutine.ContextKey;
import app.state.MapUtils;

import render.Renderable;

import java.util.List;

import kotlin.coroutines.CoroutineContext;
import kotlin.jvm.functions.Function2;

public final class SessionContext implements ArrowIcon, Renderable, ContextElement {
    /**
     * Every instance shares this key, so a context holds at most one SessionContext.
     */
    public static final app.math.ArrangementAdapter key = new app.math.ArrangementAdapter(28);

    public final LaunchState state;

    public SessionContext(LaunchState state) {
        this.state = state;
    }

    /**
     * The index argument is ignored, and the state's full entry list is returned.
     */
    @Override
    public final List getEntries(Integer index) {
        return this.state.entries();
    }

    @Override
    public final boolean isActive() {
        return this.state.active;
    }

    /**
     * As a single element, the fold applies the operation once, to the initial value and this
     * element.
     */
    @Override
    public final Object fold(Object initial, Function2 operation) {
        return operation.invoke(initial, this);
    }

    /**
     * get, minusKey and plus all go through MapUtils, which resolves them against this element's
     * key.
     */
    @Override
    public final ContextElement get(ContextKey contextKey) {
        return MapUtils.getElement(this, contextKey);
    }

    @Override
    public final ContextKey getKey() {
        return key;
    }

    @Override
    public final CoroutineContext minusKey(ContextKey contextKey) {
        return MapUtils.minusElement(this, contextKey);
    }

    @Override
    public final CoroutineContext plus(CoroutineContext context) {
        return MapUtils.plusContext(this, context);
    }
}
