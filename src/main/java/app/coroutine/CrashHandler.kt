package app.coroutine

/**
 * The app's uncaught-exception handler: records the crash through [reporter], then hands it on to
 * the handler that was installed before it.
 */
class CrashHandler(private val reporter: ErrorReporter) : Thread.UncaughtExceptionHandler {

    override fun uncaughtException(thread: Thread, error: Throwable) {
        try {
            reporter.record("CRASH:" + thread.name, error)
        } catch (_: Throwable) {
        } finally {
            reporter.previousHandler?.uncaughtException(thread, error)
        }
    }
}
