package app.model;

/** The one entry that {@link Defaults#DEFAULT} holds, as EmptyModel is for ModelConstants. */
public final class DefaultEntry implements Defaults {
}
