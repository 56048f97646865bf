package paths;

/** A recorded point of a path, as app.state.StateHolder keeps its start and end; the files name no member of it. */
public final class PathRecord {
}
