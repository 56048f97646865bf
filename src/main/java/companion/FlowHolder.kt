package companion

import app.gestures.DragHandler

/** Requests waiting their turn; SwitchLambda kind 20 drops one when its coroutine completes. */
class FlowHolder {
    @JvmField val queue: MutableList<DragHandler> = ArrayList()
}
