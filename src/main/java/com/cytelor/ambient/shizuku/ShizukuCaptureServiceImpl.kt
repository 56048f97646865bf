package com.cytelor.ambient.shizuku

import android.graphics.Bitmap
import android.graphics.Rect
import android.os.Build
import android.util.Log
import java.io.DataInputStream
import java.nio.ByteBuffer
import java.nio.ByteOrder
import kotlin.system.exitProcess

/**
 * The Shizuku UserService that [ShizukuManager] binds (process suffix "capture"). Shizuku starts it
 * through app_process as the shell user, which may take screenshots: through the hidden
 * SurfaceControl.screenshot where the release has it (up to Android 11), else through the
 * `screencap` tool's raw output.
 */
class ShizukuCaptureServiceImpl : IShizukuCaptureService.Stub() {

    private val tag = "ShizukuCaptureService"

    /** SurfaceControl.screenshot(Rect, int, int, int) (API 28..30) or screenshot(int, int) (up to API 27). */
    private val screenshotMethod = try {
        val sc = Class.forName("android.view.SurfaceControl")
        if (Build.VERSION.SDK_INT in 28..30) {
            sc.getMethod("screenshot", Rect::class.java, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        } else if (Build.VERSION.SDK_INT < 28) {
            sc.getMethod("screenshot", Int::class.javaPrimitiveType, Int::class.javaPrimitiveType)
        } else {
            null
        }
    } catch (e: Throwable) {
        Log.w(tag, "SurfaceControl.screenshot unavailable: ${e.message}")
        null
    }

    override fun captureScreen(width: Int, height: Int): ByteArray? {
        if (width <= 0 || height <= 0) return null
        return try {
            val shot = screenshotBitmap(width, height) ?: screencapBitmap() ?: return null
            // Hardware bitmaps (API 28+) can't be read; a software copy can.
            val soft = if (shot.config == Bitmap.Config.ARGB_8888) shot else shot.copy(Bitmap.Config.ARGB_8888, false)
            val scaled = if (soft.width == width && soft.height == height) soft else Bitmap.createScaledBitmap(soft, width, height, true)
            // ARGB_8888 lies in memory as R, G, B, A bytes.
            val out = ByteBuffer.allocate(width * height * 4)
            scaled.copyPixelsToBuffer(out)
            out.array()
        } catch (e: Throwable) {
            Log.w(tag, "captureScreen ${width}x$height failed: ${e.message}")
            null
        }
    }

    override fun isAvailable(): Boolean =
        screenshotMethod != null || java.io.File("/system/bin/screencap").exists()

    override fun tryForceClientComposition(): Boolean = try {
        // SurfaceFlinger transaction 1008 is the "disable HW overlays" switch of the developer options.
        val p = ProcessBuilder("service", "call", "SurfaceFlinger", "1008", "i32", "1")
            .redirectErrorStream(true).start()
        p.inputStream.readBytes()
        p.waitFor() == 0
    } catch (e: Throwable) {
        Log.w(tag, "force client composition failed: ${e.message}")
        false
    }

    override fun destroy() {
        Log.i(tag, "destroy")
        exitProcess(0)
    }

    private fun screenshotBitmap(width: Int, height: Int): Bitmap? {
        val m = screenshotMethod ?: return null
        return try {
            if (m.parameterTypes.size == 4) m.invoke(null, Rect(), width, height, 0) as Bitmap?
            else m.invoke(null, width, height) as Bitmap?
        } catch (e: Throwable) {
            Log.w(tag, "SurfaceControl.screenshot failed: ${e.message}")
            null
        }
    }

    /** `screencap` without -p writes width, height, format (and, from API 28, a colour space) as ints, then RGBA pixels. */
    private fun screencapBitmap(): Bitmap? {
        val p = ProcessBuilder("/system/bin/screencap").start()
        try {
            val input = DataInputStream(p.inputStream.buffered())
            val header = ByteArray(if (Build.VERSION.SDK_INT >= 28) 16 else 12)
            input.readFully(header)
            val hb = ByteBuffer.wrap(header).order(ByteOrder.LITTLE_ENDIAN)
            val w = hb.int
            val h = hb.int
            if (w <= 0 || h <= 0) return null
            val pixels = ByteArray(w * h * 4)
            input.readFully(pixels)
            val bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888)
            bmp.copyPixelsFromBuffer(ByteBuffer.wrap(pixels))
            return bmp
        } finally {
            p.destroy()
        }
    }
}
