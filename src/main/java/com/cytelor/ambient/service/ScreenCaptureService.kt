package com.cytelor.ambient.service

import android.app.ActivityManager
import android.app.Notification
import android.app.NotificationManager
import android.content.Context
import android.content.IntentFilter
import android.hardware.display.DisplayManager
import android.hardware.usb.UsbManager
import android.media.projection.MediaProjection
import android.os.Handler
import android.os.HandlerThread
import android.os.Looper
import android.os.PowerManager
import android.util.DisplayMetrics
import android.view.Display
import a.UsbUvcHandler
import app.camera.BlackBorderDetector
import app.camera.UsbUvcCapturer
import app.capture3.CaptureLogCallback
import app.capture3.CaptureStartJob
import app.camera.FrameCapturer
import app.camera.FrameSource
import app.camera.ProbeHandle
import app.camera.ReaderScreenCapturer
import app.capture3.CaptureMode
import app.capture3.CaptureProfile
import app.capture3.CaptureStats
import app.capture3.CaptureTickRunnable
import app.capture3.DisplayStateListener
import app.capture3.FrameForwarder
import app.capture3.HealthPollTask
import app.capture3.ScreenCaptureExceptionHandler
import app.capture3.ScreenCaptureTask
import app.capture3.StallRecovery
import app.capture3.StartCaptureCoroutine
import app.capture3.StripColorSampler
import app.capture3.StripPowerTask
import app.capture3.StripReconcileTask
import app.capture3.StripTeardownTask
import app.capture3.VendorPowerReceiver
import app.capture3.CaptureTask
import wled.SyncOwnershipManager
import app.concurrent.CaptureThreadFactory
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.data.AppConfig
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.HaSendChannel
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.LightRecipe
import com.cytelor.ambient.data.PreferencesManager
import com.cytelor.ambient.data.StripPosition
import com.cytelor.ambient.shizuku.ShizukuManager
import com.cytelor.ambient.shizuku.ShizukuScreenCapturer
import devicetype.DeviceInfo
import devicetype.DeviceTypeUtils
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import org.json.JSONObject
import util.CloseableUtils
import wled.DeviceConnection
import wled.DeviceTypeMap
import wled.HueSender
import wled.YeelightSender
import wled.WledHostAligner
import wled.LightUtils
import wled.HaClient
import wled.HaStripSender
import wled.SimulatedStripSender
import wled.WledSender
import java.io.File
import java.net.HttpURLConnection
import java.net.InetAddress
import java.net.URL
import java.nio.ByteBuffer
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import java.util.concurrent.atomic.AtomicBoolean
import android.app.PendingIntent
import android.app.Service
import android.content.Intent
import android.os.Build
import android.os.IBinder
import android.util.Log
import app.capture3.CaptureBinder
import com.cytelor.ambient.R
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The foreground service that MainActivity starts and binds: it captures the screen and drives the
 * strips. Clients reach it through [CaptureBinder].
 */
class ScreenCaptureService : Service() {

    /** Whether capture is running; the home screen and the launch handlers read it. */
    class AmbientStateHolder {
        val state = MutableStateFlow(false)
    }

    val ambientStateHolder = AmbientStateHolder()

    private val binder = CaptureBinder(this)

    override fun onBind(intent: Intent?): IBinder = binder

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        startForeground(NOTIFICATION_ID, buildNotification())
        isRunning = true
        // A sticky restart by the system has no intent: capture resumes if it was running.
        if (intent == null) serviceScope.launch { resumeService(this@ScreenCaptureService) }
        handleAction(intent)
        return START_STICKY
    }


    /** The display's size or orientation changed ([reason] names who noticed). */
    fun onDisplayGeometryChanged(reason: String) {
        val m = getDisplayMetrics()
        if (m.widthPixels == displayWidth && m.heightPixels == displayHeight) return
        Log.i(TAG, "display geometry changed ($reason): ${displayWidth}x$displayHeight -> ${m.widthPixels}x${m.heightPixels}")
        displayWidth = m.widthPixels
        displayHeight = m.heightPixels
    }

    private fun buildNotification(): Notification {
        val open = PendingIntent.getActivity(
            this, 0, packageManager.getLaunchIntentForPackage(packageName),
            PendingIntent.FLAG_UPDATE_CURRENT or PendingIntent.FLAG_IMMUTABLE
        )
        val builder = if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            Notification.Builder(this, CHANNEL_ID)
        } else {
            @Suppress("DEPRECATION") Notification.Builder(this)
        }
        return builder
            .setContentTitle(getString(R.string.app_name))
            .setContentText(if (ambientState.value) "${senders.size} strips · ${captureBackend.name}" else "")
            .setSmallIcon(android.R.drawable.presence_video_online)
            .setContentIntent(open)
            .setOngoing(true)
            .build()
    }

    // --- capture ---
    // The capture pipeline: capturers hand frames to [onFrame], which samples each strip's colours
    // into activeSenders; the LED ticker (CaptureTickRunnable kind 0) sends them every 40 ms, and
    // HealthPollTask re-sends, keeps alive and reconciles every 3 s.

    private val prefs get() = SYMIApp.instance.preferences

    /** One sender per active strip; always locked on itself. */
    @JvmField val senders = ArrayList<DeviceConnection>()
    /** Latest sampled colours per strip id (R,G,B per LED), written by [onFrame]. */
    @JvmField val activeSenders = ConcurrentHashMap<Long, ByteArray>()
    /** The tick's reusable per-strip send buffer. */
    @JvmField val processedBuffer = ConcurrentHashMap<Long, ByteArray>()
    /** The last frame actually sent per strip (re-sent by the health poll, parked at teardown). */
    @JvmField val activeClients = ConcurrentHashMap<Long, ByteArray>()
    @JvmField val frameTimes = ConcurrentHashMap<Long, Long>()
    @JvmField val failureCounts = ConcurrentHashMap<Long, Int>()
    @JvmField val retryTimes = ConcurrentHashMap<Long, Long>()
    @JvmField val colorCache = ConcurrentHashMap<Long, Int>()
    /** When each strip was last probed by a reconcile; probes are throttled by [isSenderIdle]. */
    @JvmField val probeTimes = ConcurrentHashMap<Long, Long>()

    @JvmField val serviceScope = CoroutineScope(SupervisorJob() + Dispatchers.Default + ScreenCaptureExceptionHandler(this))
    @JvmField val handler = Handler(Looper.getMainLooper())
    @JvmField val mainHandler = handler
    @JvmField val bgExecutor: ExecutorService = Executors.newCachedThreadPool(CaptureThreadFactory(0))
    private var tickThread: HandlerThread? = null
    @JvmField @Volatile var captureHandler: Handler? = null
    /** True while the LED ticker's handler runs. */
    @JvmField @Volatile var handlerReady = false
    /** Bumped to end the running tick loop (the tick only reposts while it is unchanged). */
    @JvmField @Volatile var consecutiveFailures = 0

    /** Capture running (the same flow the UI reads through [ambientStateHolder]). */
    @JvmField val ambientState: MutableStateFlow<Boolean> = ambientStateHolder.state
    @JvmField val _isRunning: MutableStateFlow<Boolean> = ambientStateHolder.state
    @JvmField val captureErrorState = MutableStateFlow<String?>(null)
    @JvmField val captureErrorState2 = captureErrorState
    /** True while a MediaProjection session is live. */
    @JvmField val captureStatusState = MutableStateFlow(false)
    @JvmField val brightnessState = MutableStateFlow(CaptureStats())
    @JvmField val autoSyncEnabled = MutableStateFlow(true)

    /** The light recipe shown instead of the screen's colours, if any. */
    class RecipeController {
        val activeRecipeId = MutableStateFlow<String?>(null)
    }
    @JvmField val recipeController = RecipeController()
    @JvmField val projectionStatusFlow: StateFlow<String?> = recipeController.activeRecipeId
    @JvmField @Volatile var activePage = ""

    @JvmField @Volatile var captureBackend = CaptureMode.MEDIA_PROJECTION
    @JvmField @Volatile var mediaProjection: MediaProjection? = null
    @JvmField val projectionCallback = object : MediaProjection.Callback() {
        override fun onStop() {
            Log.w(TAG, "MediaProjection stopped (stopRequested=$stopRequested)")
            if (!stopRequested && mediaProjection != null) {
                projectionStopped = true
                app.coroutines.CoroutineBuilders.launch(serviceScope, null, app.capture3.ScreenCaptureTask2(this@ScreenCaptureService, null, 3), 3)
            }
        }
    }
    @JvmField @Volatile var activeCapturer: FrameSource? = null
    @JvmField @Volatile var frameSink: ProbeHandle? = null
    @JvmField @Volatile var shizukuCapturer: ShizukuScreenCapturer? = null
    @JvmField val blackBorderDetector = BlackBorderDetector()

    @JvmField @Volatile var displayWidth = 0
    @JvmField @Volatile var displayHeight = 0
    /** A start is in progress. */
    @JvmField @Volatile var dirty = false
    /** The senders connected at start (the tick sends only then). */
    @JvmField @Volatile var connected = false
    /** False while the screen is off: frames are not sent and WLED strips get a black keep-alive. */
    @JvmField @Volatile var captureArmed = true
    /** Whether the lights should follow the screen (false after a screen-off or standby). */
    @JvmField @Volatile var ambientActive = true
    @JvmField @Volatile var blackoutUntil = 0L
    @JvmField @Volatile var stopRequested = false
    @JvmField @Volatile var projectionStopped = false
    /** When a start was last asked for, and the strips and config it was given (app.session's launchCaptureWhenReady). */
    @JvmField @Volatile var startRequestedAtMillis = 0L
    @JvmField @Volatile var startStrips: List<LedStrip> = emptyList()
    @JvmField @Volatile var startConfig: AppConfig? = null
    @JvmField @Volatile var captureEnabled = false
    @JvmField @Volatile var restartPending = false
    @JvmField @Volatile var captureActive = false
    @JvmField @Volatile var captureRunning = false
    @JvmField @Volatile var stallRecoveryRunning = false
    @JvmField @Volatile var backoffAttempts = 0
    @JvmField @Volatile var backoffStart = 0L
    @JvmField @Volatile var fallbackStartedAt = 0L
    @JvmField @Volatile var lastCaptureTimeMs = 0L
    @JvmField @Volatile var lastFrameAt = 0L
    @JvmField @Volatile var lastKeepAliveTime = 0L
    @JvmField @Volatile var heartbeatEnabled = true
    @JvmField @Volatile var errorCount = 0
    @JvmField @Volatile var lastRestartMs = 0L
    @JvmField @Volatile var appForeground = false
    @JvmField @Volatile var captureReady = false
    @JvmField @Volatile var graceDeadlineMillis = 0L
    @JvmField @Volatile var currentPackage: String? = null
    @JvmField @Volatile var standbyLatched = false
    @JvmField @Volatile var hostStandbyLatchedAt = 0L
    @JvmField @Volatile var hostResumeTime = 0L
    @JvmField @Volatile var lastChangeTime = 0L
    @JvmField @Volatile var ambientEnabled = false
    @JvmField val frameIntervalMs = 300L
    @JvmField val resumeWindowMs = 2500L
    /** Vendor power events are ignored until this time after a resume. */
    @JvmField @Volatile var vendorLatchSilenceUntil = 0L
    @JvmField val startPending = AtomicBoolean(false)
    @JvmField val capturing = AtomicBoolean(false)
    @JvmField val connecting = AtomicBoolean(false)
    @JvmField val processInfo = ActivityManager.RunningAppProcessInfo()
    private var receiversRegistered = false
    private var vendorPowerReceiver: VendorPowerReceiver? = null
    private var displayListener: DisplayStateListener? = null
    private var frameCount = 0L
    @JvmField @Volatile var hybridPending = false
    @JvmField @Volatile var captureModeChanges = 0
    private var fpsWindowStart = 0L
    private var fpsWindowFrames = 0

    /** The first frame entry of every capturer (through FrameForwarder): RGBA pixels, [width] x [height]. */
    fun onFrame(pixels: ByteBuffer, width: Int, height: Int, mode: CaptureMode) {
        lastFrameAt = System.currentTimeMillis()
        blackBorderDetector.detect(pixels, width, height)
        val insets = StripColorSampler.Insets(
            blackBorderDetector.safeTop, blackBorderDetector.safeBottom,
            blackBorderDetector.safeLeft, blackBorderDetector.safeRight,
        )
        val strips = synchronized(senders) { senders.map { it.strip } }
        for (strip in strips) {
            activeSenders[strip.id] = StripColorSampler.sample(pixels, width, height, strip, insets)
        }
    }

    /** Counts a sent tick ([elapsedMs] spent sending) into [brightnessState]'s stats. */
    fun recordFrame(elapsedMs: Long) {
        val now = System.currentTimeMillis()
        frameCount++
        fpsWindowFrames++
        var fps = brightnessState.value.fps
        if (now - fpsWindowStart >= 1000L) {
            fps = if (fpsWindowStart == 0L) 0 else (fpsWindowFrames * 1000L / (now - fpsWindowStart)).toInt()
            fpsWindowStart = now
            fpsWindowFrames = 0
        }
        brightnessState.value = CaptureStats(fps, elapsedMs.toInt(), frameCount)
    }

    fun getDisplayMetrics(): DisplayMetrics {
        val metrics = DisplayMetrics()
        val dm = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        @Suppress("DEPRECATION")
        dm.getDisplay(Display.DEFAULT_DISPLAY)?.getRealMetrics(metrics) ?: metrics.setTo(resources.displayMetrics)
        return metrics
    }

    /** MediaProjection capture with a consent result; the body is [StartCaptureCoroutine]. */
    fun startCapture(resultCode: Int, data: Intent) {
        if (dirty) return
        dirty = true
        stopRequested = false
        projectionStopped = false
        val config = prefs.loadConfig()
        serviceScope.launch { StartCaptureCoroutine(this@ScreenCaptureService, resultCode, data, config).start() }
    }

    /** The encoder capturer is not part of this build, so projection capture reads an ImageReader. */
    fun createProjectionCapturer(projection: MediaProjection, dpi: Int, config: CaptureProfile): FrameCapturer =
        ReaderScreenCapturer(projection, dpi, config.width, config.height, FrameForwarder(this, 4))

    /** Makes one sender for [strip]: VIA_HA strips go through Home Assistant, the rest by device type. */
    fun createSender(strip: LedStrip): DeviceConnection {
        // A strip sent through Home Assistant goes to its entity with the saved token.
        if (strip.sendChannel == HaSendChannel.VIA_HA) {
            val token = LightUtils.loadWledCredentials(this)?.second ?: ""
            return HaStripSender(strip, HaClient(WledHostAligner.toBaseUrl(strip.haBaseUrl), token))
        }
        return when (DeviceTypeMap.`$SwitchMap$com$symi$ambient$data$DeviceType`[strip.deviceType.ordinal]) {
            2 -> HueSender(strip)
            3 -> YeelightSender(strip)
            4 -> SimulatedStripSender(strip)
            else -> WledSender(strip, prefs.loadConfig())
        }
    }

    /** Strips that capture drives: enabled, and with a host unless simulated. */
    private fun captureStrips(): List<LedStrip> = prefs.loadStrips().filter {
        it.enabled && (it.deviceType == DeviceType.SIMULATED || it.wledHost.isNotBlank() || it.sendChannel == HaSendChannel.VIA_HA)
    }

    /** A WLED strip's host as a name lookup finds it now (its device name, else the strip name). */
    suspend fun resolveHost(strip: LedStrip): String? = withContext(Dispatchers.IO) {
        val name = strip.wledDeviceName.ifBlank { strip.name }.trim()
        if (name.isEmpty()) null else try {
            val addr = InetAddress.getByName(if (name.contains('.')) name else "$name.local")
            addr.hostAddress
        } catch (_: Exception) {
            null
        }
    }

    fun isHostReachable(host: String): Boolean = host.isNotBlank() && WledSender.isReachable(host)

    /** A strip may be probed again 30 s after its last probe. */
    fun isSenderIdle(stripId: Long): Boolean =
        System.currentTimeMillis() - (probeTimes[stripId] ?: 0L) >= 30_000L

    /** The strip as its sender runs it (a WLED sender may have settled a different LED count). */
    fun mapLedStrip(sender: DeviceConnection, strip: LedStrip): LedStrip {
        if (sender !is WledSender) return strip
        val leds = sender.activeLedCount
        return if (strip.position != StripPosition.TV_BACK && leds != strip.ledCount && leds > 0) strip.copy(ledCount = leds) else strip
    }

    /** Keeps one sender per physical output (the first one added). */
    fun removeDuplicateSenders() {
        synchronized(senders) {
            val seen = HashSet<String>()
            val it = senders.iterator()
            while (it.hasNext()) {
                val s = it.next()
                if (!seen.add(s.strip.physicalOutputKey())) {
                    it.remove()
                    try { s.close() } catch (_: Exception) {}
                }
            }
        }
    }

    /** Re-reads the strips: drops senders of removed, disabled or changed strips, then adds the missing ones. */
    fun reconcileStrips(force: Boolean) {
        if (!connecting.compareAndSet(false, true)) return
        val wanted = captureStrips()
        val byId = wanted.associateBy { it.id }
        val dropped = ArrayList<DeviceConnection>()
        val live: List<WledSender>
        synchronized(senders) {
            val it = senders.iterator()
            while (it.hasNext()) {
                val s = it.next()
                val now = byId[s.strip.id]
                if (now == null || now.wledHost != s.strip.wledHost || now.effectiveLedCount != s.strip.effectiveLedCount ||
                    now.position != s.strip.position || now.deviceType != s.strip.deviceType || now.sendChannel != s.strip.sendChannel ||
                    now.wledLedStart != s.strip.wledLedStart) {
                    it.remove(); dropped.add(s)
                }
            }
            live = senders.filterIsInstance<WledSender>()
        }
        for (s in dropped) {
            activeSenders.remove(s.strip.id); activeClients.remove(s.strip.id); processedBuffer.remove(s.strip.id)
            try { s.close() } catch (_: Exception) {}
        }
        val present = synchronized(senders) { senders.map { it.strip.id }.toSet() }
        val pending = wanted.filter { it.id !in present }
        serviceScope.launch(Dispatchers.IO) { StripReconcileTask(live, pending, this@ScreenCaptureService, force).run() }
    }

    /** Registers the screen/vendor power receiver and the display listener (once per capture). */
    fun registerReceivers() {
        if (receiversRegistered) return
        receiversRegistered = true
        val receiver = VendorPowerReceiver(this)
        val filter = IntentFilter().apply {
            listOf(
                Intent.ACTION_SCREEN_OFF, Intent.ACTION_SCREEN_ON, Intent.ACTION_DREAMING_STARTED,
                Intent.ACTION_DREAMING_STOPPED, Intent.ACTION_USER_PRESENT, "android.intent.action.HDMI_PLUGGED",
                "ZTE_POWER_STANDBY", "haoshi.com.myadver.ShutDown", "ZTE_POWER_OFF", "android.hdmi.cec.suspend",
                "com.zte.cecstandby", "android.intent.action.PLATFORM_SCREEN_OFF", "rtk.intent.action.POWER_SUSPEND",
                "android.intent.action.PLATFORM_SCREEN_ON", "android.intent.action.STANDBY_KEY_CHANGE",
                "com.zte.action.KEY_PRESS_ACTION",
            ).forEach { addAction(it) }
        }
        if (Build.VERSION.SDK_INT >= 33) registerReceiver(receiver, filter, Context.RECEIVER_EXPORTED)
        else registerReceiver(receiver, filter)
        vendorPowerReceiver = receiver
        val dm = getSystemService(Context.DISPLAY_SERVICE) as DisplayManager
        val listener = DisplayStateListener(this, dm)
        dm.registerDisplayListener(listener, handler)
        displayListener = listener
    }

    private fun unregisterReceivers() {
        if (!receiversRegistered) return
        receiversRegistered = false
        try { vendorPowerReceiver?.let { unregisterReceiver(it) } } catch (_: Exception) {}
        vendorPowerReceiver = null
        try { displayListener?.let { (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager).unregisterDisplayListener(it) } } catch (_: Exception) {}
        displayListener = null
    }

    /**
     * Stops capture: the capturer, the ticker and every sender (closed by StripTeardownTask, which
     * parks the last frame unless [keepResume] is false and the stop is a user's). With
     * [keepResume] the saved "capture active" flag stays set so a restart resumes.
     */
    @JvmOverloads
    fun stopCapture(keepResume: Boolean = false, reason: Int = 0) {
        Log.i(TAG, "stopCapture keepResume=$keepResume reason=$reason")
        stopRequested = true
        val wasOn = ambientState.value
        val stoppedAt = System.currentTimeMillis()
        stopLedTicker()
        syncOwnership.stopClaiming()
        try { activeCapturer?.stop() } catch (_: Exception) {}
        activeCapturer = null
        try { shizukuCapturer?.stop() } catch (_: Exception) {}
        shizukuCapturer = null
        try { usbCapturer?.stop() } catch (_: Exception) {}
        usbCapturer = null
        try { screencapCapturer?.stop() } catch (_: Exception) {}
        screencapCapturer = null
        try { camera2Grabber?.stop() } catch (_: Exception) {}
        camera2Grabber = null
        try { frameSink?.release() } catch (_: Exception) {}
        frameSink = null
        mediaProjection?.let {
            try { it.unregisterCallback(projectionCallback) } catch (_: Exception) {}
            try { it.stop() } catch (_: Exception) {}
        }
        mediaProjection = null
        captureStatusState.value = false
        unregisterReceivers()
        val closing = synchronized(senders) { ArrayList(senders).also { senders.clear() } }
        val lastFrames = HashMap<Long, ByteArray>(activeClients)
        bgExecutor.execute(StripTeardownTask(wasOn, this, stoppedAt, false, closing, false, lastFrames))
        activeSenders.clear(); processedBuffer.clear(); activeClients.clear()
        connected = false
        captureReady = false
        ambientState.value = false
        if (!keepResume) prefs.isCaptureActive = false
        refreshNotification(this, 0)
    }

    /** Shows a light recipe instead of the screen's colours: capture output pauses. */
    fun applyRecipe(recipe: LightRecipe) {
        recipeController.activeRecipeId.value = recipe.id
        captureBlocked = true
        prefs.saveLastSessionRecipe(recipe.id)
        Log.i(TAG, "applyRecipe ${recipe.id}: capture output paused")
    }

    /** Ends a recipe: the screen's colours go out again. */
    fun resumeOutput(reason: String) {
        Log.i(TAG, "resumeOutput ($reason)")
        recipeController.activeRecipeId.value = null
        captureBlocked = false
        if (ambientState.value) prefs.saveLastSessionAmbient()
    }

    fun setActivePage(page: String) {
        activePage = page
    }

    val isPowerInteractive: Boolean
        get() = (getSystemService(Context.POWER_SERVICE) as PowerManager).isInteractive

    /** Whether a screensaver (dream) shows; read from the system's dream manager, false if unknown. */
    val isDreaming: Boolean
        get() = try {
            val binder = Class.forName("android.os.ServiceManager").getMethod("getService", String::class.java)
                .invoke(null, "dreams") as IBinder?
            val dm = Class.forName("android.service.dreams.IDreamManager\$Stub")
                .getMethod("asInterface", IBinder::class.java).invoke(null, binder)
            dm?.javaClass?.getMethod("isDreaming")?.invoke(dm) as? Boolean ?: false
        } catch (_: Throwable) {
            false
        }

    val isDisplayOn: Boolean
        get() = (getSystemService(Context.DISPLAY_SERVICE) as DisplayManager)
            .getDisplay(Display.DEFAULT_DISPLAY)?.state == Display.STATE_ON

    /** Screen off: the strips go black (one fade on TVs) and stay black by keep-alive until screen on. */
    fun onScreenOff(reason: String) {
        if (!captureArmed && !ambientActive) return
        Log.i(TAG, "Screen OFF ($reason)")
        captureArmed = false
        ambientActive = false
        val wled = synchronized(senders) { senders.filterIsInstance<WledSender>() }
        for (s in wled) s.screenOn = false
        // The switch-off runs under a short wake lock, which WakeLockTask (1) releases when done.
        bgExecutor.execute(app.capture3.WakeLockTask(this, reason, shortWakeLock("screen_off"), 1))
    }

    /** Screen on: the strips follow the screen again. */
    fun turnScreenOn(reason: String) {
        if (captureArmed && ambientActive) return
        Log.i(TAG, "Screen ON ($reason)")
        ambientActive = true
        blackoutUntil = System.currentTimeMillis() + 500L
        bgExecutor.execute(ScreenCaptureTask(this, 0))
    }

    /** The host came back from a vendor standby: the latch is released and the screen treated as on. */
    fun onHostResume(reason: String) {
        standbyLatched = false
        prefs.isHostStandbyLatched = false
        hostResumeTime = System.currentTimeMillis()
        vendorLatchSilenceUntil = hostResumeTime + resumeWindowMs
        turnScreenOn("host_resume_$reason")
    }

    /** Vendor standby: the host is off while the box stays awake, so the strips are switched off now. */
    fun vendorOffNow(reason: String) {
        Log.i(TAG, "Vendor OFF ($reason)")
        captureArmed = false
        ambientActive = false
        // Each strip is switched off and read back (WakeLockTask 0), under a short wake lock.
        bgExecutor.execute(app.capture3.WakeLockTask(this, reason, shortWakeLock("vendor_off"), 0))
    }

    /** Black on every WLED strip: a short fade when [fade], else at once; capture frames stop. */
    fun forceAllWledOff(fade: Boolean) {
        val wled = synchronized(senders) { senders.filterIsInstance<WledSender>() }
        for (s in wled) {
            try {
                s.screenOn = false
                // Without a fade a black realtime frame goes out at once; blackoutForHandoff's own
                // JSON transition is the fade.
                if (!fade) s.sendPixels(null, 2, 1)
                s.blackoutForHandoff()
            } catch (e: Exception) {
                Log.w(TAG, "forceAllWledOff ${s.strip.name}: ${e.message}")
            }
        }
    }

    /** Screen on again: senders stream again and capture re-arms. */
    fun resumeCapture() {
        val wled = synchronized(senders) { senders.filterIsInstance<WledSender>() }
        for (s in wled) { s.screenOn = true; s.fadeEnabled = true }
        captureArmed = true
    }

    /** After a screen-on: re-arm output, and restart the capturer if frames stopped while off. */
    fun restartCapture() {
        resumeCapture()
        if (!ambientState.value) ensureCaptureStarted(this, "screen_on")
    }

    /** After a screen-on restart: a stale capture (no frame for 5 s) is resumed by ScreenOnResumeTask. */
    fun checkStaleSignal() {
        val age = System.currentTimeMillis() - lastFrameAt
        if (ambientState.value && lastFrameAt > 0 && age > 5_000L && !captureRunning3) {
            Log.w(TAG, "stale signal after screen on: no frame for ${age}ms")
            serviceScope.launch { app.capture3.ScreenOnResumeTask(this@ScreenCaptureService, age).run() }
        }
    }

    /** Hybrid fallback: Shizuku capture when it is running and permitted, else the capture is lost. */
    fun ensureHybridCapture(reason: String) {
        Log.i(TAG, "ensureHybridCapture ($reason) backend=$captureBackend")
        if (captureBackend == CaptureMode.SHIZUKU && shizukuCapturer != null) return
        if (ShizukuManager.isRunning() && ShizukuManager.hasPermission()) bindVideoFallback()
        else handleCaptureLost(this, "hybrid_$reason")
    }

    fun startHybridCapture() = ensureHybridCapture("mp_phone")

    /**
     * Shizuku capture, replacing any other source: the UserService is bound and its start runs
     * (startCaptureWithShizuku). [force] within a running session (a projection stop, a Shizuku error's
     * reopen) goes through the video fallback's bind.
     */
    fun startShizukuCapture(force: Boolean) {
        if (!(ShizukuManager.isRunning() && ShizukuManager.hasPermission())) {
            handleCaptureLost(this, "shizuku_not_ready")
            return
        }
        if (force && connected) return bindVideoFallback()
        startCaptureWithShizuku()
    }

    /** Shizuku capture through CaptureStartJob (mode 0): the UserService is bound, then the capturer starts. */
    fun startCaptureWithShizuku() {
        dirty = true
        CaptureStartJob(this, prefs.loadConfig(), 0).run()
    }

    /** Restarts the VirtualDisplay on the live projection; false when that cannot be done. */
    fun restartVirtualDisplayCapture(): Boolean {
        val projection = mediaProjection ?: return false
        return try {
            activeCapturer?.stop()
            val m = getDisplayMetrics()
            val profile = buildCaptureConfig(this, prefs.loadConfig(), m, 4)
            val capturer = createProjectionCapturer(projection, m.densityDpi, profile)
            activeCapturer = capturer
            capturer.start()
            lastFrameAt = System.currentTimeMillis()
            true
        } catch (e: Exception) {
            Log.w(TAG, "restartVirtualDisplayCapture: ${e.message}")
            false
        }
    }

    /** Holds off offline-strip probes (longer after a long stall). */
    fun throttleOfflineProbe(longStall: Boolean) {
        val until = System.currentTimeMillis() + if (longStall) 60_000L else 15_000L
        synchronized(senders) { for (s in senders) probeTimes[s.strip.id] = until - 30_000L }
    }

    /** Keeps the strips on the last frame sent (the capture has no picture for now). */
    fun holdLastFrame(reason: String) {
        Log.i(TAG, "hold last frame ($reason)")
        val wled = synchronized(senders) { senders.filterIsInstance<WledSender>() }
        for (s in wled) WledSender.parkLastFrame(s, activeClients[s.strip.id])
    }

    /** Shizuku returned no picture [streak] times: it is marked unusable and the capture is lost. */
    fun onShizukuUnusable(streak: Int, where: String) {
        Log.w(TAG, "Shizuku unusable ($where, null streak=$streak)")
        prefs.markShizukuCaptureUnusable("null_$where")
        handleCaptureLost(this, "shizuku_unusable_$where")
    }

    @JvmField val shizukuNullThreshold = 20

    fun autoResumeCapture(reason: String) {
        Log.i(TAG, "autoResumeCapture ($reason)")
        ensureCaptureStarted(this, reason)
    }

    fun disarmYieldWatch() {
        appForeground = false
        handler.removeCallbacksAndMessages(YIELD_WATCH_TOKEN)
    }

    fun abandonCapture(reason: String) {
        Log.w(TAG, "abandonCapture: $reason")
        stopCapture(false, 7)
    }

    /** The tick and the health poll keep running only while someone looks at the output. */
    fun isCaptureNeeded(): Boolean = ambientState.value && !captureBlocked

    fun reconcileCaptureMode() {
        val method = prefs.captureMethod
        val wanted = when (method) { "SHIZUKU" -> CaptureMode.SHIZUKU; "USB_UVC" -> CaptureMode.USB_UVC; else -> null }
        if (wanted != null && wanted != captureBackend) Log.i(TAG, "capture method $method, running $captureBackend")
    }

    /** Tells each WLED sender whether it is fed by a USB card and whether frames are wanted. */
    fun updateSenderFlags(backend: CaptureMode, needed: Boolean) {
        val wled = synchronized(senders) { senders.filterIsInstance<WledSender>() }
        for (s in wled) {
            s.usbCapture = backend == CaptureMode.USB_UVC
            if (!needed) s.fadeEnabled = false
        }
    }

    private fun handleAction(intent: Intent?) {
        val action = intent?.action ?: return
        when (action.removePrefix(ACTION_PREFIX)) {
            "RELOAD_STRIPS" -> if (ambientState.value) reconcileStrips(force = true)
            "SET_STRIP_POWER" -> {
                val id = intent.getLongExtra("strip_id", -1L)
                val on = intent.getBooleanExtra("power_on", true)
                val sender = synchronized(senders) { senders.firstOrNull { it.strip.id == id } } as? WledSender
                val host = sender?.strip?.wledHost ?: prefs.loadStrips().firstOrNull { it.id == id }?.wledHost
                bgExecutor.execute(StripPowerTask(sender, on, host))
            }
            "APPLY_CAPTURE_METHOD" -> {
                val method = intent.getStringExtra("capture_method") ?: return
                prefs.captureMethod = method
                if (ambientState.value) serviceScope.launch {
                    stopCapture(true, 3)
                    delay(1200)
                    ensureCaptureStarted(this@ScreenCaptureService, "apply_capture_method", method)
                }
            }
            "ENSURE_CAPTURE" -> ensureCaptureStarted(this, "ensure_capture", intent.getStringExtra("capture_method"))
            "PREPARE_SHUTDOWN" -> bgExecutor.execute(ScreenCaptureTask(this, 4))
            "PLATFORM_POWER_OFF" -> bgExecutor.execute(ScreenCaptureTask(this, 5))
        }
    }

    private fun startLedTickerNow() {
        if (handlerReady) return
        val t = HandlerThread("led-ticker").apply { start() }
        tickThread = t
        captureHandler = Handler(t.looper)
        handlerReady = true
        captureHandler?.post(CaptureTickRunnable(this, 0))
    }

    private fun stopLedTicker() {
        consecutiveFailures++
        handlerReady = false
        captureHandler?.removeCallbacksAndMessages(null)
        captureHandler = null
        tickThread?.quitSafely()
        tickThread = null
    }

    override fun onDestroy() {
        isRunning = false
        if (ambientState.value) stopCapture(true, 1)
        serviceScope.cancel()
        bgExecutor.shutdown()
        super.onDestroy()
    }

    // --- backends ---
    /** The USB capture card's capturer while the USB_UVC backend runs. */
    @JvmField @Volatile var usbCapturer: UsbUvcCapturer? = null
    /** The USB card gave no stream this session: its failures go to Camera2 (CaptureLogCallback). */
    @JvmField @Volatile var camera2Backend = false
    @JvmField @Volatile var cameraFallbackPending = false

    @JvmField @Volatile var screencapCapturer: app.camera.ScreencapCapturer? = null

    /** CaptureStartJob's Shizuku start, once the UserService is bound ([svc] null: the bind failed): SwitchLambda kind 2. */
    fun onShizukuServiceBound(svc: com.cytelor.ambient.shizuku.IShizukuCaptureService?, config: AppConfig) {
        app.ambient.compose.SwitchLambda(2, this, config).invoke(svc)
    }

    /**
     * The USB card gave no stream: capture goes on through Camera2's external camera
     * ([Camera2FrameGrabber], frames through FrameForwarder kind 5). Its errors, "no external
     * capture card" among them, go through CaptureLogCallback kind 0 (to the internal camera).
     */
    @JvmField @Volatile var camera2Grabber: app.camera.Camera2FrameGrabber? = null

    suspend fun awaitCaptureReady() {
        try { usbCapturer?.stop() } catch (_: Exception) {}
        usbCapturer = null
        camera2Grabber?.stop()
        val config = prefs.loadConfig()
        val profile = buildCaptureConfig(this, config, getDisplayMetrics(), 4)
        val grabber = app.camera.Camera2FrameGrabber(this, profile.width, profile.height, 1000L / profile.targetFps.coerceAtLeast(1),
            FrameForwarder(this, 5), CaptureLogCallback(this, true, 0))
        camera2Grabber = grabber
        if (grabber.start()) captureBackend = CaptureMode.USB_UVC
    }

    /**
     * Screen capture through `screencap` (MediaProjection gone, shell access): frames through
     * FrameForwarder kind 1; a persistent failure runs ScreenCaptureTask2's hybrid switch (10).
     */
    fun startScreencapCapture() {
        screencapCapturer?.stop()
        val profile = buildCaptureConfig(this, prefs.loadConfig(), getDisplayMetrics(), 4)
        val capturer = app.camera.ScreencapCapturer(profile.width, profile.height, profile.targetFps, FrameForwarder(this, 1)) {
            app.coroutines.CoroutineBuilders.launch(serviceScope, null, app.capture3.ScreenCaptureTask2(this, null, 10), 3)
        }
        screencapCapturer = capturer
        captureBackend = CaptureMode.SCREENCAP
        capturer.start()
    }

    /** After the external cameras failed: screen capture takes over (Shizuku, else the capture is lost). */
    fun startCaptureWithInternalCamera() {
        cameraFallbackPending = false
        ensureHybridCapture("camera_fallback")
    }

    /** USB capture through CaptureStartJob (mode 1); it clears [dirty] when done. */
    fun startCaptureWithUsbUvc() {
        dirty = true
        CaptureStartJob(this, prefs.loadConfig(), 1).run()
    }

    /**
     * Opens the USB capture card for frames of about [width] x [height], forwarded at most every
     * [frameIntervalMs]; false when the card's driver was given up for this process.
     */
    fun startHdmiCapture(width: Int, height: Int, frameIntervalMs: Long, fit: Boolean): Boolean {
        if (UsbUvcCapturer.sDebug) {
            captureErrorState.value = "USB capture card driver disabled for this session"
            return false
        }
        try { usbCapturer?.stop() } catch (_: Exception) {}
        Log.i(TAG, "startHdmiCapture ${width}x$height every ${frameIntervalMs}ms fit=$fit")
        val capturer = UsbUvcCapturer(this, 0, if (fit) 1 else 0, frameIntervalMs, FrameForwarder(this, 3), CaptureLogCallback(this, true, 1))
        usbCapturer = capturer
        return capturer.start()
    }

    /** Reopens the running source ([reason], no frame for [ageMs]): the USB card, else Shizuku, else the VirtualDisplay. */
    suspend fun reopenHdmiCapture(reason: String, ageMs: Long) {
        Log.i(TAG, "reopen capture ($reason, age=${ageMs}ms) backend=$captureBackend")
        lastRestartMs = System.currentTimeMillis()
        when (captureBackend) {
            CaptureMode.USB_UVC -> usbCapturer?.let { it.stop(); delay(300); it.start() }
            CaptureMode.SHIZUKU -> startShizukuCapture(true)
            else -> if (!restartVirtualDisplayCapture()) ensureHybridCapture(reason)
        }
    }

    /** The USB card gave no frame for [ageMs]: one reopen at a time ([recoverUsbUvcStall]). */
    fun maybeRecoverUsbUvcStall(ageMs: Long) {
        if (captureRunning3) return
        captureRunning3 = true
        serviceScope.launch { recoverUsbUvcStall(ageMs) }
    }

    /** The USB stall reopen (CaptureCoroutine kind 0 hands on to it). */
    suspend fun recoverUsbUvcStall(ageMs: Long) {
        try {
            reopenHdmiCapture("stall", ageMs)
        } catch (e: Exception) {
            Log.e(TAG, "maybeRecoverUsbUvcStall: ${e.message}")
        } finally {
            // This runs whether the reopen succeeds, throws or is cancelled, so captureRunning3 is
            // never left set after this coroutine ends.
            captureRunning3 = false
        }
    }

    companion object {
        private const val TAG = "ScreenCaptureService"

        /** A screen-capture consent result waiting for the service to start capture with it. */
        @JvmStatic
        @Volatile
        var pendingResultCode: Int = 0

        @JvmStatic
        @Volatile
        var pendingResultData: Intent? = null
        const val CHANNEL_ID = "symi_capture_service"
        const val NOTIFICATION_ID = 1001

        // --- wled ---
        /** Until this time (ms) a just-started capture, or a JSON post to a light, holds off the stall checks. */
        @Volatile @JvmStatic var lastStartTime = 0L
        /** True while an outside controller drives the lights; WledSender then stops streaming. */
        @Volatile @JvmStatic var externalControlActive = false
    
        // --- capture ---
        const val ACTION_PREFIX = "com.cytelor.ambient.action."
        private val YIELD_WATCH_TOKEN = Any()

        /** While true (a light recipe shows) capture frames are not sent. */
        @JvmField @Volatile var captureBlocked = false
        /** The service instance is alive (started). */
        @JvmField @Volatile var isRunning = false
        /** The scene (light recipe) page is open. */
        @JvmStatic @Volatile var scenePageOpen = false

        @JvmStatic
        fun stopCapture(service: ScreenCaptureService, keepResume: Boolean, reason: Int) = service.stopCapture(keepResume, reason)

        /**
         * The capture size: the display scaled down by [divisor] (at least 64 px wide, even sides),
         * at the configured fps (clamped to 5..60).
         */
        @JvmStatic
        fun buildCaptureConfig(service: ScreenCaptureService, config: AppConfig, metrics: DisplayMetrics, divisor: Int): CaptureProfile {
            val d = divisor.coerceAtLeast(1)
            val w = (metrics.widthPixels / d).coerceAtLeast(64) and 1.inv()
            val h = (metrics.heightPixels * w / metrics.widthPixels.coerceAtLeast(1)).coerceAtLeast(36) and 1.inv()
            return CaptureProfile(w, h, config.targetFps.coerceIn(5, 60))
        }

        /** A Shizuku binder frame is limited to about 1 MB: scales (w, h) down until RGBA fits. */
        @JvmStatic
        fun clampBinderSize(width: Int, height: Int): Pair<Int, Int> {
            var w = width; var h = height
            while (w * h * 4 > 900_000 && w > 64) { w /= 2; h /= 2 }
            return Pair(w and 1.inv(), h and 1.inv())
        }

        /** Connects a sender for every capture strip; false when none connects. */
        @JvmStatic
        fun initSenders(service: ScreenCaptureService): Boolean {
            val strips = service.captureStrips()
            val made = ArrayList<DeviceConnection>()
            for (strip in strips) {
                service.probeTimes[strip.id] = System.currentTimeMillis()
                val sender = try { service.createSender(strip) } catch (e: Exception) {
                    Log.w(TAG, "createSender ${strip.name}: ${e.message}"); null
                } ?: continue
                if (sender.isConnected()) made.add(sender)
                else { Log.w(TAG, "strip ${strip.name} did not connect"); try { sender.close() } catch (_: Exception) {} }
            }
            synchronized(service.senders) {
                for (old in service.senders) try { old.close() } catch (_: Exception) {}
                service.senders.clear()
                service.senders.addAll(made)
            }
            service.removeDuplicateSenders()
            service.connected = made.isNotEmpty()
            Log.i(TAG, "initSenders: ${made.size}/${strips.size} strips connected")
            return made.isNotEmpty()
        }

        /** Starts the 40 ms tick that sends each strip's latest colours. */
        @JvmStatic
        fun startLedTicker(service: ScreenCaptureService) = service.startLedTickerNow()

        /** After the MediaProjection start: the ticker, the guard alarm and the sync claims. */
        @JvmStatic
        fun startHealthChecks(service: ScreenCaptureService) {
            startLedTicker(service)
            CloseableUtils.rescheduleGuard(service)
            service.syncOwnership.startClaiming(service.serviceScope) { @Suppress("UNCHECKED_CAST") (CaptureTask(service, 4).invoke() as Set<String>) }
        }

        /** The common tail of a non-projection start: the session runs, with receivers, ticker and health poll. */
        @JvmStatic
        fun afterCaptureStarted(service: ScreenCaptureService) {
            service.stopRequested = false
            service.captureArmed = true
            service.ambientActive = true
            service.ambientState.value = true
            service.captureErrorState.value = null
            service.prefs.isCaptureActive = true
            service.fallbackStartedAt = System.currentTimeMillis()
            service.registerReceivers()
            service.serviceScope.launch { HealthPollTask(service).run() }
            startHealthChecks(service)
            refreshNotification(service, 1)
        }

        @JvmStatic
        fun updateForegroundNotification(service: ScreenCaptureService, state: Int) = refreshNotification(service, state)

        @JvmStatic
        fun refreshNotification(service: ScreenCaptureService, state: Int) {
            val nm = service.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
            nm.notify(NOTIFICATION_ID, service.buildNotification())
        }

        /** Puts the service in the foreground (needed before a MediaProjection may be taken). */
        @JvmStatic
        fun ensureForeground(service: ScreenCaptureService) {
            service.startForeground(NOTIFICATION_ID, service.buildNotification())
        }

        /** Not a system app here: SurfaceControl screenshots and `screencap` need a shell identity. */
        @JvmStatic
        fun isScreenCaptureSupported(): Boolean = hasScreencapAccess()

        @JvmStatic
        fun hasScreencapAccess(): Boolean = android.os.Process.myUid() == android.os.Process.SHELL_UID ||
            android.os.Process.myUid() == android.os.Process.SYSTEM_UID

        /** Starts capture by the chosen (or saved) method, unless it already runs or is starting. */
        @JvmStatic
        @JvmOverloads
        fun ensureCaptureStarted(service: ScreenCaptureService, reason: String, method: String? = null) {
            if (service.ambientState.value || service.dirty) return
            val m = method ?: service.prefs.captureMethod
            Log.i(TAG, "ensureCaptureStarted ($reason) method=$m")
            when (m) {
                "SHIZUKU" -> {
                    service.dirty = true
                    service.serviceScope.launch { service.startCaptureWithShizuku() }
                }
                "USB_UVC" -> {
                    service.dirty = true
                    service.serviceScope.launch { service.startCaptureWithUsbUvc() }
                }
                else -> {
                    val data = pendingResultData
                    if (data != null) service.startCapture(pendingResultCode, data)
                    else service.captureErrorState.value = "Screen capture needs consent"
                }
            }
        }

        @JvmStatic
        fun startCaptureDefault(service: ScreenCaptureService, force: Boolean, reason: Int) =
            ensureCaptureStarted(service, "default_$reason")

        /** The capture has no picture any more: strips hold their last frame and the error is shown. */
        @JvmStatic
        fun handleCaptureLost(service: ScreenCaptureService, reason: String) {
            Log.w(TAG, "capture lost: $reason")
            service.captureErrorState.value = "Capture lost ($reason)"
            service.holdLastFrame(reason)
        }

        @JvmStatic
        fun cancelShizukuRetry(service: ScreenCaptureService, reason: String) {
            Log.i(TAG, "shizuku retry cancelled: $reason")
            service.hybridPending = false
            service.captureModeChanges = 0
        }

        /** Switches to the USB capture card when one is attached: false when none is. */
        @JvmStatic
        fun trySwitchToUsbCapture(service: ScreenCaptureService): Boolean {
            val um = service.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return false
            val card = UsbUvcHandler.findCaptureDevice(um) ?: return false
            Log.i(TAG, "switching to the USB capture card ${card.deviceName}")
            service.dirty = true
            service.serviceScope.launch { service.startCaptureWithUsbUvc() }
            return true
        }

        /** Before a (re)start by another backend: the running capturers are released, the senders stay. */
        @JvmStatic
        fun prepareCapture(service: ScreenCaptureService) {
            service.stopRequested = false
            try { service.activeCapturer?.stop() } catch (_: Exception) {}
            service.activeCapturer = null
            try { service.usbCapturer?.stop() } catch (_: Exception) {}
            service.usbCapturer = null
        }

        /** The tail the MediaProjection start runs too, for the USB card's session: the LED ticker and the guard. */
        @JvmStatic
        suspend fun startMediaProjectionMibox(service: ScreenCaptureService) {
            startHealthChecks(service)
        }

        /** Vendor power events right after a resume are echoes of it and ignored. */
        @JvmStatic
        fun isVendorLatchSilenced(service: ScreenCaptureService, reason: String): Boolean {
            val silenced = System.currentTimeMillis() < service.vendorLatchSilenceUntil
            if (silenced) Log.i(TAG, "vendor latch silenced: $reason")
            return silenced
        }

        /** HTTP off to every WLED strip host at once (a power-off must not wait for the UDP path). */
        @JvmStatic
        fun quickHttpOff(reason: String) {
            val hosts = try {
                SYMIApp.instance.preferences.loadStrips()
                    .filter { it.enabled && it.deviceType == DeviceType.WLED && it.wledHost.isNotBlank() }
                    .map { it.wledHost.trim() }.distinct()
            } catch (_: Exception) { emptyList() }
            Log.i(TAG, "quickHttpOff ($reason): ${hosts.size} hosts")
            for (host in hosts) {
                try {
                    val conn = URL("http://$host/json/state").openConnection() as HttpURLConnection
                    conn.requestMethod = "POST"
                    conn.connectTimeout = 600
                    conn.readTimeout = 600
                    conn.doOutput = true
                    conn.setRequestProperty("Content-Type", "application/json")
                    conn.outputStream.use { it.write("{\"on\":false,\"live\":false,\"transition\":0}".toByteArray()) }
                    conn.responseCode
                    conn.disconnect()
                } catch (e: Exception) {
                    Log.w(TAG, "quickHttpOff $host: ${e.message}")
                }
            }
        }

        @JvmStatic
        fun applyToSenders(service: ScreenCaptureService, senders: List<*>, action: (Any?) -> Any?) {
            for (s in senders) try { action(s) } catch (e: Exception) { Log.w(TAG, "applyToSenders: ${e.message}") }
        }

        /** The hosts of this device's WLED strips, which a yielded peer may be driving now. */
        @JvmStatic
        fun probePeers(service: ScreenCaptureService, prefs: PreferencesManager): ArrayList<String> =
            ArrayList(prefs.loadStrips().filter { it.enabled && it.deviceType == DeviceType.WLED && it.wledHost.isNotBlank() }
                .map { it.wledHost.trim() }.distinct())

        @JvmStatic
        fun persistStrips(strips: List<LedStrip>) {
            SYMIApp.instance.preferences.upsertStrips(strips)
        }

        /** Segment 0's name and first colour, and the brightness, of a WLED host; null if it doesn't answer. */
        class WledSegState(val segName: String?, val color: Int?, val brightness: Int?)

        @JvmStatic
        fun fetchWledState(host: String): WledSegState? = try {
            val conn = URL("http://$host/json/state").openConnection() as HttpURLConnection
            conn.connectTimeout = 800
            conn.readTimeout = 800
            val body = conn.inputStream.use { it.readBytes().decodeToString() }
            conn.disconnect()
            val obj = JSONObject(body)
            val seg = obj.optJSONArray("seg")?.optJSONObject(0)
            val col = seg?.optJSONArray("col")?.optJSONArray(0)
            val color = col?.let { ((it.optInt(0) and 0xFF) shl 16) or ((it.optInt(1) and 0xFF) shl 8) or (it.optInt(2) and 0xFF) }
            WledSegState(seg?.optString("n", null), color, if (obj.has("bri")) obj.optInt("bri") else null)
        } catch (_: Exception) {
            null
        }

        /** Resumes capture after the service restarted, when the saved state says it was running. */
        @JvmStatic
        suspend fun resumeService(service: ScreenCaptureService): Any? {
            val p = service.prefs
            if (!p.isCaptureActive || p.isHostStandbyLatched || !p.loadConfig().autoResumeCapture) return Unit
            for (attempt in 1..3) {
                if (service.ambientState.value) break
                ensureCaptureStarted(service, "resume_$attempt")
                delay(2000L)
            }
            return Unit
        }

        // The health poll's steps (HealthPollTask).
        /** Screen state as the display reports it, in case a broadcast was missed. */
        @JvmStatic
        fun checkCaptureState(service: ScreenCaptureService) {
            if (service.captureArmed && !service.isPowerInteractive) service.onScreenOff("health_poll")
        }

        /** The guard heartbeat: AppGuardService and GuardAlarmReceiver restart the app when it goes stale. */
        @JvmStatic
        fun updateHealthStatus(service: ScreenCaptureService) {
            try {
                val hb = File(service.filesDir, "guard_heartbeat")
                if (!hb.exists()) hb.createNewFile()
                hb.setLastModified(System.currentTimeMillis())
            } catch (e: Exception) {
                Log.w(TAG, "heartbeat: ${e.message}")
            }
        }

        /** A USB capture card that is gone loses the capture. */
        @JvmStatic
        fun checkUsbDevice(service: ScreenCaptureService) {
            if (service.captureBackend != CaptureMode.USB_UVC) return
            val um = service.getSystemService(Context.USB_SERVICE) as? UsbManager ?: return
            if (um.deviceList.isEmpty()) handleCaptureLost(service, "usb_card_gone")
        }

        /** No frame for 4 s while capture runs: one StallRecovery attempt (a USB card's reopen) at a time. */
        @JvmStatic
        fun checkFrameStall(service: ScreenCaptureService) {
            val last = maxOf(service.fallbackStartedAt, service.lastFrameAt)
            if (last <= 0L || service.stallRecoveryRunning || System.currentTimeMillis() < lastStartTime) return
            val stall = System.currentTimeMillis() - last
            if (stall < 4_000L) return
            // The USB card is reopened (counted from the last reopen too); StallRecovery leaves it alone.
            if (service.captureBackend == CaptureMode.USB_UVC) {
                if (System.currentTimeMillis() - service.lastRestartMs >= 4_000L) service.maybeRecoverUsbUvcStall(stall)
                return
            }
            service.stallRecoveryRunning = true
            val phone = DeviceTypeUtils.detect(service) == DeviceInfo.PHONE_OR_TABLET
            @Suppress("UNCHECKED_CAST")
            service.serviceScope.launch(block = StallRecovery(service, phone, stall, null) as suspend CoroutineScope.() -> Unit)
        }

        /** Senders that lost their link connect again. */
        @JvmStatic
        fun checkStripConnections(service: ScreenCaptureService) {
            val list = synchronized(service.senders) { service.senders.toList() }
            for (s in list) if (s is WledSender && !s.connected) s.isConnected()
        }

        @JvmStatic
        fun logStripHealth(service: ScreenCaptureService, tag: String) {
            val list = synchronized(service.senders) { service.senders.toList() }
            for (s in list) {
                val sent = service.activeClients[s.strip.id]
                Log.i(TAG, "strip health ($tag): ${s.strip.name} ${s.javaClass.simpleName} leds=${s.strip.effectiveLedCount} lastFrame=${sent?.size?.div(3) ?: 0}")
            }
        }

        @JvmStatic
        fun initStripHealth(service: ScreenCaptureService) = logStripHealth(service, "start")
    }

    // --- sync ownership ---
    /** Claims this device's strips against peers; a newer peer's claim makes it yield (CaptureCallback 0). */
    val syncOwnership by lazy { CaptureTask(this, 1).invoke() as SyncOwnershipManager }
    /** Capture is on (CaptureCallback 1 reopens a failed Shizuku capture only then). */
    val captureRunning2: Boolean get() = ambientState.value
    /** A stop was asked for (the same flag as [stopRequested]). */
    var captureStopping: Boolean
        get() = stopRequested
        set(value) { stopRequested = value }

    // --- capture backends (Shizuku fallback, screen-on resume, repair, wake lock) ---
    /** A screen-on resume (ScreenOnResumeTask) or a USB stall reopen runs. */
    @JvmField @Volatile var captureRunning3 = false
    /** A CAPTURE_SINGLETON repair (CaptureRecoveryCoroutine kind 2) runs. */
    @JvmField @Volatile var repairInProgress = false

    /**
     * The video fallback to Shizuku: the UserService is bound (a live one reused), and when it is
     * available ShizukuFallback switches capture to it at the capture profile's size.
     */
    fun bindVideoFallback() {
        val profile = buildCaptureConfig(this, prefs.loadConfig(), getDisplayMetrics(), 4)
        @Suppress("UNCHECKED_CAST")
        ShizukuManager.bindUserService(false, app.capture3.ShizukuAvailabilityCallback(this, profile.targetFps,
            maxOf(profile.width, profile.height), 100) as (com.cytelor.ambient.shizuku.IShizukuCaptureService?) -> Unit)
    }

    /** Capture again by the saved method, from a clean stop (the resume flag stays). */
    suspend fun refreshCapture() {
        stopCapture(true, 3)
        delay(1200)
        ensureCaptureStarted(this, "refresh")
    }

    /** A partial wake lock held at most 10 s, so a switch-off finishes while the device goes to sleep. */
    private fun shortWakeLock(tag: String): PowerManager.WakeLock? = try {
        (getSystemService(Context.POWER_SERVICE) as PowerManager).newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, "SYMI::$tag")
            .apply { setReferenceCounted(false); acquire(10_000L) }
    } catch (_: Exception) {
        null
    }

    /** More than one Shizuku capture process runs: one repair (stop, then Shizuku again) at a time. */
    fun checkCaptureSingleton() {
        if (captureBackend != CaptureMode.SHIZUKU || repairInProgress || !ShizukuManager.hasCaptureSingletonViolation()) return
        repairInProgress = true
        serviceScope.launch { app.capture3.CaptureRecoveryCoroutine(this@ScreenCaptureService, 2)() }
    }
}

/** Records a capture error for the UI to show. */
fun MutableStateFlow<String?>.record(msg: String) { value = msg }
