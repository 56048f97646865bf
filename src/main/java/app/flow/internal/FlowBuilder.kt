/*
 * Collects a stored source three ways by mode: modes 0 and 1 feed an upstream Flow through a
 * wrapping collector, mode 1 also swallowing only the b6.a_2 whose c is this call's token, and
 * other modes run the stored suspend function with a safe collector released afterwards.
 */
@file:Suppress("UNCHECKED_CAST")

package app.flow.internal

import kotlin.coroutines.coroutineContext
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector

class FlowBuilder private constructor(val mode: Int, val source: Any) : Flow<Any?> {
  constructor(source: Flow<Any?>, mode: Int) : this(mode, source as Any)
  constructor(function: Function2<*, *, *>) : this(2, function as d5.h_2)

  override suspend fun collect(collector: FlowCollector<Any?>) {
    when (mode) {
      0 -> {
        val ref = kotlin.jvm.internal.u_2()
        (source as Flow<Any?>).collect(a6.r_2(0, ref, collector))
      }
      1 -> {
        // Identifies the abort thrown for this collection
        val owner = Any()
        val ref = kotlin.jvm.internal.u_2()
        try {
          (source as Flow<Any?>).collect(a6.f_2(ref, collector, owner, 2))
        } catch (e: b6.a_2) {
          // Another call's token means the abort is not this collection's, so it keeps
          // propagating.
          if (e.c !== owner) {
            throw e
          }
        }
      }
      else -> {
        val safeCollector = b6.m_2(collector, coroutineContext)
        try {
          (source as suspend (Any?) -> Any?).invoke(safeCollector)
        } finally {
          safeCollector.releaseIntercepted()
        }
      }
    }
  }
}
