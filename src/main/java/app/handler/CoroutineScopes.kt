package app.handler

import android.os.Handler

/** A coroutine dispatcher over an Android [handler] (kotlinx.coroutines' HandlerContext, whose handler is private). */
class CoroutineScopes(@JvmField val handler: Handler)
