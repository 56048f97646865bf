package tasks;

import kotlin.coroutines.Continuation;

/** A task whose result is awaited: await suspends until it is there (app.coroutine.ResultContinuation resumes it). */
public interface TaskHandle {

    Object await(Continuation continuation);
}
