/*
 * Hosts the app's Compose screen and links it to a screen capture service. The base context is
 * wrapped with a saved language before anything else runs. onCreate sets edge-to-edge, asks for
 * notification permission, sets the orientation policy, may request a battery optimization
 * exemption, and installs or reuses a ComposeView showing SessionContent. Launch intents, from
 * onCreate and from onNewIntent, go through handleIntent, which updates the capture preferences
 * and posts CaptureStartRunnable with a mode code. onStart starts and binds the service each time
 * it runs, and onStop unbinds it; onConfigurationChanged forwards real orientation changes to
 * captureService.
 */
package com.cytelor.ambient

import a.UsbUvcHandler
import ambient.ui.launch.ComposeHelper
import android.Manifest
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.content.res.Configuration
import android.os.Build
import android.os.Bundle
import android.util.Log
import android.view.ViewGroup
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.platform.ComposeView
import androidx.core.view.n_2
import androidx.lifecycle.findViewTreeLifecycleOwner
import androidx.lifecycle.findViewTreeViewModelStoreOwner
import androidx.lifecycle.setViewTreeLifecycleOwner
import androidx.lifecycle.setViewTreeViewModelStoreOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.viewmodel.compose.c_2
import app.session.LicenseInitializer
import app.session.SessionContent
import app.dispatch.ActivityHostLegacy
import app.capture.ContentLayoutParams
import com.cytelor.ambient.service.ScreenCaptureService
import d2.EdgeToEdgeApi31
import g.ResultContract
import app.session.CaptureStartRunnable
import app.session.SessionServiceConnection
import companion2.CompanionInstaller
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch
import devicetype.DeviceTypeUtils
import x1.ContextPermissions

class MainActivity : ActivityHostLegacy() {

  // Bound capture service, observed by the Compose UI
  var captureService by mutableStateOf<ScreenCaptureService?>(null)

  // コンフィグ変更の二重発火防止用: 最後に処理した orientation を覚える
  var lastOrientation: Int = Configuration.ORIENTATION_UNDEFINED

  companion object {
    const val NO_FLAGS = 0
  }

  // Camera permission launcher for USB UVC capture.
  val permissionLauncher = registerForActivityResult(ResultContract(1), c_2(this, 3))

  /**
   * unbindService in onStop must get the same instance that bindService got in onStart, so the
   * connection is held in a field rather than created for each call.
   */
  val serviceConnection = SessionServiceConnection(this)

  /**
   * On API 24 and above, language_preference is read from the private symi_config preferences,
   * with "zh" as the default when it is missing, and the base context is wrapped with it. This
   * runs before onCreate, so resources resolve in that language. Below API 24 the context is
   * passed through unchanged.
   */
  override fun attachBaseContext(newBase: Context) {
    if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
      val prefs = newBase.getSharedPreferences("symi_config", Context.MODE_PRIVATE)
      val lang: String = prefs.getString("language_preference", "zh") ?: "zh"
      super.attachBaseContext(b2.LocaleWrapper.wrap(newBase, lang))
    } else {
      super.attachBaseContext(newBase)
    }
  }

  /** Handles launch actions (screen capture, USB UVC start, USB attach). */
  fun handleIntent(intent: Intent?) {
    // Forces MEDIA_PROJECTION and clears isCaptureActive. Posting to the decor view queues the
    // start on the main thread, so it runs after the current onCreate or onNewIntent call returns.
    if (intent?.action == "com.cytelor.ambient.action.USE_SCREEN_CAPTURE") {
      val app = SYMIApp.instance
      val prefs = app.preferences
      prefs.captureMethod = "MEDIA_PROJECTION"
      prefs.isCaptureActive = false
      
      window.decorView.post(CaptureStartRunnable(this, 0))
      return
    }

    if (intent?.action == "com.cytelor.ambient.action.START_USB_UVC") {
      val app = SYMIApp.instance
      val prefs = app.preferences
      // Without privacy acceptance, no preference is changed and the action is dropped after a log
      // line.
      if (!prefs.isPrivacyPolicyAccepted) {
        Log.w("MainActivity", "START_USB_UVC ignored: privacy not accepted")
        return
      }
      prefs.markFirstLaunchDone()
      prefs.captureMethod = "USB_UVC"
      // When CAMERA is already granted, mode 2 is posted right away. Otherwise the request is
      // launched and the method returns without posting, so what follows is left to the callback
      // registered on permissionLauncher.
      if (ContextPermissions.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED) {
        window.decorView.post(CaptureStartRunnable(this, 2))
        return
      }
      Log.w("MainActivity", "START_USB_UVC: CAMERA not granted — requesting")
      permissionLauncher.launch(Manifest.permission.CAMERA)
      return
    }

    // USB cable re-attachment → auto-restore USB capture.
    if (intent?.action == android.hardware.usb.UsbManager.ACTION_USB_DEVICE_ATTACHED) {
      val app = SYMIApp.instance
      val prefs = app.preferences
      // Acts only while isUsbDetachPending is set. None of the skip paths below clear that flag.
      if (!prefs.isUsbDetachPending) return
      if (prefs.captureMethod != "USB_UVC") {
        Log.i("MainActivity", "USB attach: capture method is not USB — skip")
        return
      }
      // Comparing with == true treats a null service, holder or state as "not running". For
      // example, if the service is not bound yet, this check passes and the restore goes ahead.
      if (captureService?.ambientStateHolder?.state?.value == true) {
        Log.i("MainActivity", "USB attach: capture already running — skip")
        return
      }
      val mgr = getSystemService(android.hardware.usb.UsbManager::class.java)
      // If the USB service is unavailable, mgr is null, device becomes null, and the attach is
      // skipped.
      val device = mgr?.let { UsbUvcHandler.findCaptureDevice(it) }
      if (device == null) {
        Log.i("MainActivity", "USB attach: no capture card present — skip")
        return
      }
      Log.i("MainActivity", "USB attach: ${device.deviceName} is back — auto-restoring USB capture")
      // This branch posts mode 1; the screen capture branch posts 0 and the explicit USB start
      // posts 2.
      window.decorView.post(CaptureStartRunnable(this, 1))
      return
    }
  }

  override fun onCreate(savedInstanceState: Bundle?) {
    val edgeToEdge = if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.S) EdgeToEdgeApi31(this) else n_2(this, 4)
    // Runs before super.onCreate, so it takes effect before any content view is set.
    edgeToEdge.p()

    super.onCreate(savedInstanceState)

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
      try {
        // On TIRAMISU+ we must request POST_NOTIFICATIONS at runtime; if not already granted,
        // show the system prompt so user can allow notifications for foreground service UI.
        if (checkSelfPermission(Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
          // requestPermissions shows system dialog; handling of denial remains out of scope here.
          requestPermissions(
              arrayOf(Manifest.permission.POST_NOTIFICATIONS),
              901
          )
        }
      } catch (e: Exception) {
        Log.w("MainActivity", "POST_NOTIFICATIONS request failed: ${e.message}")
      }
    }

    // TV devices stay in landscape; other devices follow the user's rotation setting.
    val isTv = DeviceTypeUtils.isTv(this)
    requestedOrientation = if (isTv) {
      android.content.pm.ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE
    } else {
      android.content.pm.ActivityInfo.SCREEN_ORIENTATION_FULL_USER
    }
    // Baseline so onConfigurationChanged's first change compares against a known value.
    lastOrientation = resources.configuration.orientation

    // Request battery optimization exclusion on initial startup.
    if (SYMIApp.instance.preferences.isPrivacyPolicyAccepted) {
      requestIgnoreBatteryOptimizations()
    }

    // Set up Compose UI
    val content: @Composable () -> Unit = { SessionContent(this@MainActivity) }
    // If the content frame's first child is already a ComposeView, only its content is replaced,
    // so no second view is added.
    val existingView =
        window.decorView.findViewById<ViewGroup>(android.R.id.content)?.getChildAt(0) as? ComposeView
    if (existingView != null) {
      existingView.setParentCompositionContext(null)
      existingView.setContent(content)
    } else {
      val composeView = ComposeView(this)
      composeView.setParentCompositionContext(null)
      composeView.setContent(content)
      val decorView = window.decorView
      // ComposeView looks up these owners through the view tree when it attaches, so they are set
      // on the decor view only if none is present, and existing owners are kept.
      if (decorView.findViewTreeLifecycleOwner() == null) {
        decorView.setViewTreeLifecycleOwner(this)
      }
      if (decorView.findViewTreeViewModelStoreOwner() == null) {
        decorView.setViewTreeViewModelStoreOwner(this)
      }
      // Register this activity as the saved-state registry owner if none is set yet.
      if (UsbUvcHandler.findSavedStateRegistryOwner(decorView) == null) {
        decorView.setTag(R.id.view_tree_saved_state_registry_owner, this)
      }
      setContentView(composeView, ContentLayoutParams.DEFAULT)
    }

    // Runs after the content is in place, so any runnable posted by handleIntent runs with the UI
    // already set up.
    handleIntent(intent)
  }

  override fun onConfigurationChanged(newConfig: Configuration) {
    super.onConfigurationChanged(newConfig)
    val orientation = newConfig.orientation
    // Example: going from portrait to landscape stores landscape and notifies the service. A
    // second landscape callback is ignored. UNDEFINED is ignored without overwriting the stored
    // value. On TV the value is still updated but the service is never notified.
    if (orientation != lastOrientation && orientation != Configuration.ORIENTATION_UNDEFINED) {
      lastOrientation = orientation
      if (!DeviceTypeUtils.isTv(this)) {
        val service = captureService
        if (service != null) {
          service.onDisplayGeometryChanged("host_config")
        }
      }
    }
  }

  override fun onNewIntent(intent: Intent) {
    super.onNewIntent(intent)
    // Replaces the stored intent so that later getIntent calls return the newest one rather than
    // the launch intent.
    setIntent(intent)
    handleIntent(intent)
  }

  override fun onStart() {
    super.onStart()
    // Starting the service can throw, for example under background start limits. That is logged,
    // and binding still happens; BIND_AUTO_CREATE creates the service if the start failed.
    val intent = Intent(this, ScreenCaptureService::class.java)
    try {
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
        startForegroundService(intent)
      } else {
        startService(intent)
      }
    } catch (e: Exception) {
      Log.w("MainActivity", "startForegroundService failed: ${e.message}")
    }
    bindService(intent, serviceConnection, Context.BIND_AUTO_CREATE)
  }

  override fun onStop() {
    super.onStop()
    try {
      // An exception such as unbinding when not bound is swallowed, so onStop never fails on it.
      unbindService(serviceConnection)
    } catch (_: Exception) {
    }
  }

  override fun onResume() {
    super.onResume()
    
    // Check for pending companion APK installation
    CompanionInstaller.getInstance(this).installIfPending(this)
  }

  /**
   * Asks the system to exempt the app from battery optimizations (skipped on TV), then starts
   * background initialization on the IO dispatcher.
   */
  fun requestIgnoreBatteryOptimizations() {
    // TV devices skip the battery optimization request.
    if (!DeviceTypeUtils.isTv(this)) {
      val pm = getSystemService(android.content.Context.POWER_SERVICE) as android.os.PowerManager
      // The settings request is shown only while the app is not exempt. A failure to launch it is
      // logged and does not stop the method.
      if (!pm.isIgnoringBatteryOptimizations(packageName)) {
        try {
          val intent = android.content.Intent(
              android.provider.Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS
          )
          intent.data = android.net.Uri.parse("package:$packageName")
          startActivity(intent)
        } catch (e: Exception) {
          Log.w("MainActivity", "Cannot request battery optimization exemption", e)
        }
      }
    }

    // Runs on every call, whatever the TV check or the exemption outcome. It is tied to
    // lifecycleScope, so it is cancelled when the activity is destroyed.
    lifecycleScope.launch(Dispatchers.IO) { LicenseInitializer.prepare(this@MainActivity) }
  }

  override fun onDestroy() {
    super.onDestroy()
    // Called on every destroy, after super.onDestroy.
    ComposeHelper.clearService()
  }
}
