package requests;

/** The request that an app.model.Resolver resolves; the files name no member of it. */
public final class RequestSpec {
}
