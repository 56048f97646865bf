/*
 * Declares a closeable link to one LedStrip that takes frame bytes and reports whether it is
 * connected.
 */
package wled

import com.cytelor.ambient.data.LedStrip
import java.io.Closeable

interface DeviceConnection : Closeable {
    val strip: LedStrip
    fun send(chunks: ByteArray)
    fun isConnected(): Boolean
}
