/*
 * Runs one of three suspending bodies in a coroutine scope, chosen by the kind each constructor
 * fixes. Kind 0 drains a channel and launches a sync block per value. Kinds 1 and 2 register the
 * caller's Job as the current mutator of a guard or holder, run the block under that owner's
 * mutex, then clear the registration.
 */
package app.ambient.compose

import androidx.compose.runtime.MutableState
import app.flow.ScopeCancellationException
import foundation.MutationPriority
import foundation.MutexHolder
import foundation.PrioritizedMutator
import java.util.concurrent.CancellationException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import app.flow.internal.SyncSuspendBlock

class MutatorCoroutine private constructor(
    val kind: Int, var inner: Any?, var other: Any?, val receiver: Any?, val block: Any?,
) : suspend (CoroutineScope) -> Any? {

    constructor(guard: MutationGuard, block: suspend () -> Any?) : this(1, null, null, guard, block)

    constructor(holder: MutexHolder, block: suspend () -> Any?) : this(2, null, null, holder, block)

    /**
     * For kind 0, channel and controller go into inner and other, and the two states into receiver
     * and block.
     */
    constructor(
        channel: Channel<*>,
        controller: SyncController,
        state: MutableState<*>,
        state1: MutableState<*>,
    ) : this(0, channel, controller, state, state1)

    @Suppress("UNCHECKED_CAST")
    override suspend fun invoke(scope: CoroutineScope): Any? = when (kind) {
        0 -> {
            val flow: Channel<*> = inner as Channel<*>
            // Suspends for each value until the channel is closed; every value launches its own
            // child coroutine, so the loop does not wait for a sync to finish.
            for (captured: Any? in flow) {
                // Prefer the newest queued value over the one just received.
                val value: Any? = flow.tryReceive().getOrNull() ?: captured
                scope.launch(
                    block = SyncSuspendBlock(
                        value,
                        other as SyncController,
                        receiver as MutableState<*>,
                        block as MutableState<*>,
                        null,
                        3,
                    ) as suspend CoroutineScope.() -> Unit
                )
            }
            Unit
        }
        1 -> {
            val guard: MutationGuard = receiver as MutationGuard
            // Needs a Job in the calling context; the !! throws without one.
            val job = MutatorJob(scope.coroutineContext[Job]!!)
            while (true) {
                val oldJob: MutatorJob? = guard.currentMutator.get()
                if (oldJob != null && MutatePriority.Default.compareTo(MutatePriority.Default) < 0) {
                    throw CancellationException("Current mutation had a higher priority")
                }
                // Installs this job only if the slot still holds the job just read, retrying after
                // a race, then cancels the replaced mutator's job.
                if (guard.currentMutator.compareAndSet(oldJob, job)) {
                    oldJob?.job?.cancel(ScopeCancellationException("Mutation interrupted", 1))
                    break
                }
            }
            val lock = guard.mutex
            // The lock is taken after registering, so a cancelled predecessor releases the mutex
            // before this block runs.
            lock.lock()
            try {
                val b: suspend () -> Any? = block as suspend () -> Any?
                b()
            } finally {
                // Loops until the slot no longer holds this job: either the compare-and-set clears
                // it, or a newer mutator already replaced it and is left in place.
                while (true) {
                    if (!guard.currentMutator.compareAndSet(job, null)) {
                        if (guard.currentMutator.get() !== job) {
                            break
                        }
                    }
                }
                lock.unlock()
            }
        }
        else -> {
            val holder = receiver as MutexHolder
            val job = PrioritizedMutator(MutationPriority.Default, scope.coroutineContext[Job]!!)
            // Registration goes through replaceMutator; the lock, run and clear steps then match
            // kind 1.
            MutexHolder.replaceMutator(holder, job)
            val lock = holder.mutex
            lock.lock()
            try {
                val b: suspend () -> Any? = block as suspend () -> Any?
                b()
            } finally {
                while (true) {
                    if (!holder.currentMutator.compareAndSet(job, null)) {
                        if (holder.currentMutator.get() !== job) {
                            break
                        }
                    }
                }
                lock.unlock()
            }
        }
    }
}
