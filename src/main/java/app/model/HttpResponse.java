package app.model;

/** What a {@link Resolver} answers a request with; the files name no member of it. */
public final class HttpResponse {
}
