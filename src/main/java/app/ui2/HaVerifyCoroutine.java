/*
 * Runs one of two checks against an HaClient as a suspend lambda. Kind 0 returns whatever
 * haClient.listLights() yields. Any other kind sends an authorized GET to the client's base URL
 * plus "/api/" and returns whether the response was successful. invoke builds a fresh instance
 * through create for each call and runs that instance's invokeSuspend with Unit, so the client
 * chosen at construction carries over to the copy.
 */
package app.ui2;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CoroutineScope;

import wled.HaClient;
import wled.WledHostAligner;

public final class HaVerifyCoroutine extends kotlin.coroutines.jvm.internal.SuspendLambda implements Function2<Object, Object, Object> {
    /**
     * Selects the branch in create, invoke and invokeSuspend: 0 picks listLights, and any other
     * value picks the /api/ check.
     */
    public final int kind;
    public final HaClient config;

    /**
     * The 2 passed to super is the lambda's arity, which matches the two arguments of invoke
     * (scope and continuation).
     */
    public HaVerifyCoroutine(HaClient haClient, Continuation continuation, int kind) {
        super(2, continuation);
        this.kind = kind;
        this.config = haClient;
    }

    @Override
    public final Continuation create(Object obj, Continuation continuation) {
        switch (this.kind) {
            case 0:
                return new HaVerifyCoroutine(this.config, continuation, 0);
            default:
                return new HaVerifyCoroutine(this.config, continuation, 1);
        }
    }

    @Override // kotlin.jvm.functions.Function2
    public final Object invoke(Object obj, Object obj2) {
        int kind = this.kind;
        switch (kind) {
            case 0: {
                // The first argument must be a CoroutineScope and the second a Continuation; other
                // types throw ClassCastException here.
                HaVerifyCoroutine haVerifyCoroutine = (HaVerifyCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                return haVerifyCoroutine.invokeSuspend(unit);
            }
            default: {
                HaVerifyCoroutine haVerifyCoroutine = (HaVerifyCoroutine) create((CoroutineScope) obj, (Continuation) obj2);
                Unit unit = Unit.INSTANCE;
                return haVerifyCoroutine.invokeSuspend(unit);
            }
        }
    }

    @Override
    public final Object invokeSuspend(Object obj) {
        int kind = this.kind;
        HaClient haClient = this.config;
        boolean verified = false;
        switch (kind) {
            case 0: {
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                results.ResultUtils.throwOnFailure(obj);
                // Kind 0 returns listLights()'s result directly and has no try/catch, so its
                // exceptions reach the caller.
                return haClient.listLights();
            }
            default: {
                kotlin.coroutines.intrinsics.CoroutineSingletons suspended = kotlin.coroutines.intrinsics.CoroutineSingletons.COROUTINE_SUSPENDED;
                results.ResultUtils.throwOnFailure(obj);
                try {
                    okhttp3.MediaType mediaType = HaClient.JSON;
                    // The getClass() call below throws NullPointerException if getStore() returned
                    // null, before any request is sent.
                    okhttp3.OkHttpClient client = WledHostAligner.getStore();
                    okhttp3.Request.Builder requestBuilder = new okhttp3.Request.Builder();
                    // The path is joined by plain concatenation, so a baseUrl ending in "/"
                    // produces a doubled slash before api.
                    requestBuilder.url(haClient.baseUrl + "/api/");
                    requestBuilder.header("Authorization", haClient.authHeader());
                    requestBuilder.get();
                    okhttp3.Request request = requestBuilder.build();
                    client.getClass();
                    // execute() blocks the calling thread until the response arrives; an
                    // IOException from it goes to the catch below and yields false.
                    okhttp3.Response execute = client.newCall(request).execute();
                    boolean successful;
                    // If reading the success flag throws, the response and the error go to
                    // closeFinally before the error is rethrown. On the normal path the response is
                    // closed just below, before the flag is returned.
                    try {
                        successful = execute.isSuccessful();
                    } catch (Throwable th) {
                        try {
                            throw th;
                        } catch (Throwable th2) {
                            kotlin.io.CloseableKt.closeFinally(execute, th);
                            throw th2;
                        }
                    }
                    execute.close();
                    // isSuccessful is true only for HTTP status 200 to 299, so a 401 from a
                    // rejected authorization header returns false.
                    verified = successful;
                    return Boolean.valueOf(verified);
                } catch (Exception e) {
                    androidx.compose.foundation.text.input.internal.r_2.v("verify failed: ", e.getMessage(), "HaClient");
                    return Boolean.valueOf(verified);
                }
            }
        }
    }
}
