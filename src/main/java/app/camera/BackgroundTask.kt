/*
 * Runs one of five unrelated jobs on whatever thread executes it, chosen by `id`, with `first`,
 * `second` and `third` holding that job's arguments in a fixed order. Each branch casts the three
 * slots to the types it needs, so the poster must pair each id with matching arguments or the cast
 * throws ClassCastException. Ids 0 to 3 are the USB camera open, a font load on a supplied
 * executor, starting an action mode, and an activity launch. Any other id runs a block against a
 * sender and then releases a latch.
 */
package app.camera

import android.content.Context
import android.content.Intent
import android.hardware.usb.UsbDevice
import android.util.Log
import app.collections.ArrayUtils
import app.component.AppComponent
import app.font.FontCallback
import app.font.FontRequestWorker
import app.text.ActionModeCallback
import app.text.ActionModeCallbackWrapper
import app.text.ActionModeCloser
import app.text.ActionModeHolder
import app.util.CloseableUtils
import com.jiangdg.usb.USBMonitor.UsbControlBlock
import com.cytelor.ambient.receiver.BootReceiver
import com.cytelor.ambient.service.ScreenCaptureService
import java.util.concurrent.CountDownLatch
import java.util.concurrent.ThreadPoolExecutor
import wled.WledSender

class BackgroundTask(
    val first: Any,
    val second: Any,
    val third: Any,
    val id: Int
) : Runnable {
    override fun run() {
        when (id) {
            // The USB card's open walk (posted by UsbUvcCapturer.openCamera).
            0 -> UvcOpenTask(first as UsbUvcCapturer, second as UsbDevice, third as UsbControlBlock).run()
            1 -> {
                val holder = first as androidx.core.view.n_2
                val appComponent = second as AppComponent
                val executor = third as ThreadPoolExecutor
                try {
                    val config = holder.b as Context
                    val carousel = CloseableUtils.createFontConfig(config)
                        ?: throw RuntimeException("EmojiCompat font provider not available on this device.")
                    val worker = carousel.loader as FontRequestWorker
                    // The executor is stored under the worker's own lock, so other code that reads
                    // it under that lock sees it once `load` below starts.
                    synchronized(worker.lock) {
                        worker.executor = executor
                    }
                    carousel.loader.load(FontCallback(appComponent, executor))
                } catch (e: Throwable) {
                    appComponent.onFailed(e)
                    executor.shutdown()
                }
            }
            2 -> {
                val nonce = first as ActionModeHolder
                val holderSource = second as ActionModeCallback
                val inputConnection = third as ActionModeCloser
                // Type 1 is ActionMode.TYPE_FLOATING, so this asks the view for a floating
                // toolbar-style mode rather than a primary one.
                val mode = nonce.view.startActionMode(ActionModeCallbackWrapper(holderSource), 1)
                kotlin.jvm.internal.k_2.b(nonce.actionModeState, mode)
                // A null mode means the view refused to start one, and the closer is then closed
                // straight away.
                if (mode == null) {
                    inputConnection.close()
                }
            }
            3 -> {
                val context = first as Context
                val intent = second as Intent
                val receiver = third as BootReceiver
                val placeholder = BootReceiver.placeholder
                try {
                    // A failed launch is not rethrown; it is logged with the exception message
                    // under the receiver's tag.
                    context.startActivity(intent)
                } catch (e: Exception) {
                    val logTag = receiver.logTag
                    androidx.compose.foundation.text.input.internal.r_2.v(
                        "Fallback startActivity failed: ", e.message, logTag
                    )
                }
            }
            else -> {
                val block = first as (Any?) -> Any?
                val sender = second as WledSender
                val latch = third as CountDownLatch
                val captureBlocked = ScreenCaptureService.captureBlocked
                try {
                    block.invoke(sender)
                } catch (ignored: Exception) {
                } finally {
                    // The countdown sits in `finally`, so a thread waiting on the latch is
                    // released even when the block throws.
                    latch.countDown()
                }
            }
        }
    }
}
