package app.dispatch;

import app.math.ArrangementAdapter;

import com.cytelor.ambient.shizuku.ShizukuManager;

import fonts.FontCallback;

import kotlin.jvm.functions.Function1;

import results.CacheEntry;

// Runnable that delivers an indexed result; the branch selects the receiver.
public final class HueActions implements Runnable {
    /**
     * The branch follows the constructor used: the ShizukuRequest form gives 0, the Function1 form
     * 1 and the FontCallback form 2.
     */
    public final int $branch;
    public final Object payload;
    public final int index;

    public HueActions(int index, Function1 payload) {
        this.$branch = 1;
        this.index = index;
        this.payload = payload;
    }

    public HueActions(FontCallback payload, int index) {
        this.$branch = 2;
        this.payload = payload;
        this.index = index;
    }

    /**
     * The ArrangementAdapter argument only selects this constructor; it is not stored.
     */
    public HueActions(ShizukuRequest payload, int index, ArrangementAdapter unused) {
        this.$branch = 0;
        this.payload = payload;
        this.index = index;
    }

    @Override
    public final void run() {
        if (this.$branch != 0) {
            if (this.$branch != 1) {
                ((FontCallback) this.payload).onFontRetrievalFailed(this.index);
                return;
            }
            Function1 routeFor = (Function1) this.payload;
            ShizukuManager.retryBindAttempt(this.index, routeFor);
            return;
        }
        ShizukuRequest req = (ShizukuRequest) this.payload;
        Boolean v = Boolean.TRUE;
        String key = (String) req.requestCodeKeys.get(this.index);
        // A code with no mapped key drops the TRUE result.
        if (key != null) {
            CacheEntry entry = (CacheEntry) req.callbacks.get(key);
            androidx.lifecycle.viewmodel.compose.c_2 completion = entry != null ? entry.callback : null;
            // Without a callback the result is parked in parsedResults. With one, it fires only if
            // the key was still in launchedKeys, so repeat deliveries do not call it twice.
            if (completion == null) {
                req.pendingResults.remove(key);
                req.parsedResults.put(key, v);
            } else if (req.launchedKeys.remove(key)) {
                completion.b(v);
            }
        }
    }
}
