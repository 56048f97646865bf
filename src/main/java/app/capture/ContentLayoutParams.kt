package app.capture

import android.view.ViewGroup

object ContentLayoutParams {
    /** The activity's content view fills the window. */
    @JvmField
    val DEFAULT = ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)
}
