@file:Suppress("UNCHECKED_CAST")

package app.flow.internal

import android.text.Spannable
import android.text.SpannableString
import androidx.collection.MutableScatterMap
import androidx.compose.runtime.saveable.Saver
import androidx.compose.runtime.saveable.SaverScope
import androidx.compose.runtime.snapshots.Snapshot
import androidx.compose.ui.unit.Density
import ambient.ui.launch.c1_2
import ambient.ui.launch.m1_2
import `j$`.util.concurrent.ConcurrentHashMap
import java.io.IOException
import java.io.PrintWriter
import java.io.StringWriter
import java.net.UnknownHostException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import x.b2_2

class ObjectDelegate(var callback: Any?, var state: Any?) :
    b1.h_2, f1.k0_2, k2.p_2, k6.k1_2, k6.z0_2, Saver<Any?, Any> {

  constructor() : this(null, null)
  constructor(factory: Function1<*, *>) : this(factory, ConcurrentHashMap<Any, Any>())
  constructor(factory: Function2<*, *, *>) : this(factory, ConcurrentHashMap<Any, Any>())
  constructor(kind: Int) : this(null, null) {
    when (kind) {
      6 -> {
        val converter = r.e2.a
        state = r.l_2(converter, 0.0f, converter.a.invoke(0.0f) as r.q_2, Long.MIN_VALUE, Long.MIN_VALUE, false)
      }
      16 -> {
        callback = LinkedHashMap<Any, Any>()
        state = LinkedHashMap<Any, Any>()
      }
      else -> {
        callback = MutableScatterMap<Any, Any>()
        state = MutableScatterMap<Any, Any>()
      }
    }
  }

  override fun a(key: s5.c_2, types: ArrayList<*>): Any? {
    val cache = state as ConcurrentHashMap<Any, Any>
    val javaClass = n5.a_2.v(key)
    var entry: Any? = cache.get(javaClass)
    if (entry == null) {
      entry = k6.y0_2()
      val previous = cache.putIfAbsent(javaClass, entry)
      if (previous != null) {
        entry = previous
      }
    }
    val holder = entry as k6.y0_2
    val typeKeys = ArrayList<Any>(y4.n_2.v(types, 10))
    val size = types.size
    var i = 0
    while (i < size) {
      val type = types.get(i)
      i++
      typeKeys.add(k6.j0_2(type as s5.j_2))
    }
    val serializers = holder.a as ConcurrentHashMap<Any, Any>
    var result: Any? = serializers.get(typeKeys)
    if (result == null) {
      val computed: Any? = try {
        (callback as Function2<Any?, Any?, Any?>).invoke(key, types) as g6.b_2?
      } catch (e: Throwable) {
        b2_2.c(e)
      }
      val wrapped = x4.h_2(computed)
      result = serializers.putIfAbsent(typeKeys, wrapped)
      if (result == null) {
        result = wrapped
      }
    }
    return (result as x4.h_2).c
  }

  override fun b(key: s5.c_2): g6.b_2? {
    val cache = state as ConcurrentHashMap<Any, Any>
    val javaClass = n5.a_2.v(key)
    var entry: Any? = cache.get(javaClass)
    if (entry == null) {
      entry = k6.j_2((callback as Function1<Any?, Any?>).invoke(key) as g6.b_2?)
      val previous = cache.putIfAbsent(javaClass, entry)
      if (previous != null) {
        entry = previous
      }
    }
    return (entry as k6.j_2).a
  }

  override fun c(): Any? {
    return callback as k2.y?
  }

  override fun cancel() {
    if ((state as m1.a_2).compareAndSet(0, 1)) {
      (callback as androidx.lifecycle.compose.a_2).invoke()
    }
  }

  override fun d(text: CharSequence, start: Int, end: Int, rasterizer: k2.v_2): Boolean {
    if ((rasterizer.c and 4) > 0) {
      return true
    }
    if ((callback as k2.y?) == null) {
      callback = k2.y(if (text is Spannable) text else SpannableString(text))
    }
    val span = k2.w_2(rasterizer)
    (callback as k2.y).setSpan(span, start, end, 33)
    return true
  }

  override fun e(index: Int?): List<*> {
    val list = (callback as f1.k0_2).e(null)
    val owner = state as e1.k_2
    val current = owner.v
    if (current < 0) {
      return list
    }
    return y4.m_2.S(m3.b_2.h(owner, index, current, owner.E(owner.b, current)), list)
  }

  override fun f(): Boolean {
    return (callback as f1.k0_2).f()
  }

  fun onFailure(call: m6.d_2, e: IOException) {
    c7.f_2.c(callback as c7.f_2, e, null, 6)
  }

  fun onResponse(call: m6.d_2, response: m6.y) {
    val exchange: d7.u_2
    try {
      exchange = (callback as c7.f_2).a(response)
    } catch (e: IOException) {
      c7.f_2.c(callback as c7.f_2, e, response, 4)
      n6.d_2.b(response)
      val body = response.j
      if (body != null) {
        val closeable = body.f()
        if (closeable != null) {
          n6.d_2.b(closeable)
        }
      }
      val body1 = response.j
      if (body1 != null) {
        val source = body1.getSource()
        if (source != null) {
          n6.d_2.b(source)
        }
      }
      return
    }
    val headers = response.h
    val size = headers.size()
    var extensionFound = false
    var clientNoContextTakeover = false
    var serverNoContextTakeover = false
    var unexpectedValues = false
    var clientMaxWindowBits: Int? = null
    var serverMaxWindowBits: Int? = null
    for (i in 0 until size) {
      if (headers.b(i).equals("Sec-WebSocket-Extensions", ignoreCase = true)) {
        val header = headers.d(i)
        var pos = 0
        while (pos < header.length) {
          val extensionEnd = n6.d_2.e(header, ',', pos, 0, 4)
          val extensionTokenEnd = n6.d_2.c(header, ';', pos, extensionEnd)
          val extensionToken = n6.d_2.o(header, pos, extensionTokenEnd)
          pos = extensionTokenEnd + 1
          if (extensionToken.equals("permessage-deflate", ignoreCase = true)) {
            if (extensionFound) {
              unexpectedValues = true
            }
            while (pos < extensionEnd) {
              val parameterEnd = n6.d_2.c(header, ';', pos, extensionEnd)
              val equalsIndex = n6.d_2.c(header, '=', pos, parameterEnd)
              val name = n6.d_2.o(header, pos, equalsIndex)
              val value: String?
              if (equalsIndex < parameterEnd) {
                var unquoted = n6.d_2.o(header, equalsIndex + 1, parameterEnd)
                if (unquoted.length >= 2 && (unquoted.startsWith("\"") && unquoted.endsWith("\""))) {
                  unquoted = unquoted.substring(1, unquoted.length - 1)
                }
                value = unquoted
              } else {
                value = null
              }
              pos = parameterEnd + 1
              if (name.equals("client_max_window_bits", ignoreCase = true)) {
                if (clientMaxWindowBits != null) {
                  unexpectedValues = true
                }
                clientMaxWindowBits = value?.toIntOrNull()
                if (clientMaxWindowBits == null) {
                  unexpectedValues = true
                }
              } else if (name.equals("client_no_context_takeover", ignoreCase = true)) {
                if (clientNoContextTakeover) {
                  unexpectedValues = true
                }
                if (value != null) {
                  unexpectedValues = true
                }
                clientNoContextTakeover = true
              } else if (name.equals("server_max_window_bits", ignoreCase = true)) {
                if (serverMaxWindowBits != null) {
                  unexpectedValues = true
                }
                serverMaxWindowBits = value?.toIntOrNull()
                if (serverMaxWindowBits == null) {
                  unexpectedValues = true
                }
              } else if (name.equals("server_no_context_takeover", ignoreCase = true)) {
                if (serverNoContextTakeover) {
                  unexpectedValues = true
                }
                if (value != null) {
                  unexpectedValues = true
                }
                serverNoContextTakeover = true
              } else {
                unexpectedValues = true
              }
            }
            extensionFound = true
          } else {
            unexpectedValues = true
          }
        }
      }
    }
    (callback as c7.f_2).d = c7.g_2(
        extensionFound, clientMaxWindowBits, clientNoContextTakeover,
        serverMaxWindowBits, serverNoContextTakeover, unexpectedValues)
    // Only a server window size of 8..15 bits is accepted; anything else closes the socket
    val accepted = !unexpectedValues && clientMaxWindowBits == null &&
        (serverMaxWindowBits == null || serverMaxWindowBits in 8..15)
    if (!accepted) {
      val webSocket = callback as c7.f_2
      synchronized(webSocket) {
        webSocket.p.clear()
        webSocket.b(1010, "unexpected Sec-WebSocket-Extensions in response header")
      }
    }
    val readerName = n6.f_2.b + " WebSocket " + ((state as m6.v_2).c as m6.p_2).f()
    (callback as c7.f_2).e(readerName, m1_2(exchange))
    val webSocket = callback as c7.f_2
    try {
      webSocket.a.t(webSocket, response)
      while (webSocket.s == -1) {
        val reader = webSocket.j!!
        reader.b()
      }
    } catch (e: Exception) {
      c7.f_2.c(webSocket, e, null, 6)
      return
    } finally {
      webSocket.d()
    }
  }

  fun onTypefaceResult(result: c2.i_2) {
    val executor = state as c2.o_2
    val target = callback as androidx.core.view.n_2
    val status = result.b
    if (status == 0) {
      executor.execute(c2.a_2(0, target, result.a))
      return
    }
    executor.execute(c2.b_2(target, status))
  }

  fun log(priority: Int, message: String?) {
    if (priority < Int.MIN_VALUE) {
      return
    }
    write(priority, message ?: "")
  }

  fun log(priority: Int, message: String?, throwable: Throwable?) {
    if (priority < Int.MIN_VALUE) {
      return
    }
    var trace = ""
    val builder = StringBuilder().append(if (message != null && message.length != 0) message + u3.c_2.a else "")
    if (throwable != null) {
      // No stack trace when any cause is an UnknownHostException
      var cause: Throwable? = throwable
      while (true) {
        if (cause == null) {
          val writer = StringWriter()
          val printer = PrintWriter(writer)
          throwable.printStackTrace(printer)
          printer.flush()
          trace = writer.toString()
          break
        }
        if (cause is UnknownHostException) {
          break
        }
        cause = cause.cause
      }
    }
    write(priority, builder.append(trace).toString())
  }

  fun write(priority: Int, message: String) {
    val tag = (callback as ObjectDelegate).callback as String?
    (state as androidx.core.view.n_2).h(priority, tag, "" + message)
  }

  fun reset() {
    val job = callback as x5.m1_2?
    job?.b(null)
    state = r.l_2(r.e2.a, 0.0f)
  }

  fun launchAnimation(velocity: Float, density: Density, scope: CoroutineScope) {
    if (velocity <= with(density) { f0.s0_2.a.toPx() }) {
      return
    }
    Snapshot.withoutReadObservation {
      val current = ((state as r.l_2).d.value as Number).toFloat()
      val job = callback as x5.m1_2?
      job?.b(null)
      val animation = state as r.l_2
      if (animation.h) {
        state = r.d_2.e(animation, current - velocity)
      } else {
        state = r.l_2(r.e2.a, -velocity)
      }
      callback = scope.launch(block = d0.b0_2(this@ObjectDelegate, null, 2) as suspend CoroutineScope.() -> Unit)
    }
  }

  fun remove(key: c1_2) {
    val value = (state as MutableScatterMap<Any, Any>).d(key)
    if (value != null) {
      if (value !is o.c0_2) {
        throw ClassCastException()
      }
      val items = value.a_3
      if (value.b > 0) {
        if (items[0] == null) {
          throw NullPointerException("null cannot be cast to non-null type V of androidx.compose.runtime.collection.MultiValueMap")
        }
        throw ClassCastException()
      }
    }
  }

  override fun restore(value: Any): Any? {
    return (state as Function1<Any?, Any?>).invoke(value)
  }

  override fun SaverScope.save(value: Any?): Any? {
    return (callback as Function2<Any?, Any?, Any?>).invoke(this, value)
  }
}
