/*
 * Maps a subscriber count to sharing commands: any positive count emits START at once, while zero
 * emits STOP right away, then waits Long.MAX_VALUE milliseconds before resetting the replay cache.
 */
package app.flow.internal

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.SharingCommand

class WhileSubscribedStarter(private val outer: kotlinx.coroutines.flow.SharingStarted) : suspend (FlowCollector<SharingCommand>, Int) -> Unit {
    override suspend fun invoke(collector: FlowCollector<SharingCommand>, subscriptionCount: Int) {
        if (subscriptionCount > 0) {
            collector.emit(SharingCommand.START)
            return
        }
        delay(0L)
        collector.emit(SharingCommand.STOP)
        delay(Long.MAX_VALUE)
        collector.emit(SharingCommand.STOP_AND_RESET_REPLAY_CACHE)
    }
}
