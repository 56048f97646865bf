/*
 * Deferred one-shot action whose constructor overload fixes both the branch and the payload type;
 * run then delivers the stored index to that payload. An ActivityResultRegistry gets a TRUE result
 * for the index. A Function1 is retried through ShizukuManager.retryBindAttempt, and a
 * FontCallback is told retrieval failed with the index.
 */
package app.dispatch;

import androidx.activity.result.ActivityResultRegistry;

import com.cytelor.ambient.shizuku.ShizukuManager;

import androidx.core.content.res.ResourcesCompat.FontCallback;

import kotlin.jvm.functions.Function1;

import kotlin.jvm.internal.DefaultConstructorMarker;

// Runnable that delivers an indexed result; the branch selects the receiver.
public final class HueActions implements Runnable {
    /**
     * Set only by the constructors (0 registry, 1 function, 2 font callback); run relies on it to
     * cast payload to the right type.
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

    public HueActions(ActivityResultRegistry payload, int index, DefaultConstructorMarker unused) {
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
        ActivityResultRegistry req = (ActivityResultRegistry) this.payload;
        Boolean v = Boolean.TRUE;
        req.dispatchResult(this.index, v);
    }
}
