package app.concurrent

import java.util.concurrent.ThreadFactory
import java.util.concurrent.atomic.AtomicInteger

/**
 * Names the capture backends' threads by [kind] (1 the USB UVC workers, 2 the USB open thread, any
 * other the capture tick) and makes them daemons, so a stuck device call never holds the process.
 */
class CaptureThreadFactory(private val kind: Int) : ThreadFactory {
    private val count = AtomicInteger(0)

    override fun newThread(r: Runnable): Thread {
        val name = when (kind) {
            1 -> "uvc-worker"
            2 -> "uvc-open"
            else -> "capture"
        }
        return Thread(r, "$name-${count.incrementAndGet()}").apply { isDaemon = true }
    }
}
