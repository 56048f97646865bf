package app.math;

import app.coroutine.ContextKey;

/** A context key: one instance a kind (kind 28 is stream.SessionContext's). */
public final class ArrangementAdapter implements ContextKey {
    public final int kind;

    public ArrangementAdapter(int kind) {
        this.kind = kind;
    }
}
