package w4

import android.content.Context
import devicetype.DeviceTypeUtils

/** DeviceTypeUtils under the names the callers' R8 build gave it ([a], the object itself). */
object b_2 {
    @JvmField val a: b_2 = this

    /** Whether this is a TV (DeviceTypeUtils.isTv): its home lays the controls beside the strips from 840 dp. */
    @JvmStatic fun c(context: Context): Boolean = DeviceTypeUtils.isTv(context)
}
