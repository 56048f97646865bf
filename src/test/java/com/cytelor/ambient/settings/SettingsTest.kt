package com.cytelor.ambient.settings

import android.app.Activity
import android.content.Intent
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import app.assist2.ConfigFlows
import app.capture3.CaptureStats
import com.cytelor.ambient.AppHost
import com.cytelor.ambient.MainActivity
import com.cytelor.ambient.R
import com.cytelor.ambient.SYMIApp
import com.cytelor.ambient.assist.AssistService
import com.cytelor.ambient.data.DeviceType
import com.cytelor.ambient.data.LedStrip
import com.cytelor.ambient.data.PowerFollowMode
import com.cytelor.ambient.service.ScreenCaptureService
import devicetype.DeviceTypeUtils
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import wled.WledSender

/** The settings screen from the start (home -> Settings). */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h1600dp-mdpi")
class SettingsTest {

    private fun openSettings(): MainActivity {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        val activity = AppHost.start().get()
        AppHost.click(activity, activity.getString(R.string.home_settings))
        return activity
    }

    private fun nodes(a: Activity): List<SemanticsNode> = roots(a.window.decorView).flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }
    private fun roots(v: View): List<ViewRootForTest> =
        if (v is ViewRootForTest) listOf(v) else if (v is ViewGroup) (0 until v.childCount).flatMap { roots(v.getChildAt(it)) } else emptyList()
    private fun text(n: SemanticsNode) = n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

    /** Clicks the first node after the one reading [label] that has the [action] (a switch, a slider). */
    private fun after(a: Activity, label: String, act: (SemanticsNode) -> Boolean) {
        val all = nodes(a)
        val node = all.drop(all.indexOfFirst { text(it) == label }).first { act(it) }
        AppHost.idle(300)
        if (node.id < 0) error(label)
    }

    private fun slide(a: Activity, label: String, value: Float) = after(a, label) {
        it.config.getOrNull(SemanticsActions.SetProgress)?.action?.invoke(value) != null
    }

    private fun toggle(a: Activity, label: String) = after(a, label) {
        it.config.contains(SemanticsProperties.ToggleableState) && it.config[SemanticsActions.OnClick].action!!.invoke()
    }

    private fun clickExact(a: Activity, label: String) {
        nodes(a).first { text(it) == label && it.config.contains(SemanticsActions.OnClick) }.config[SemanticsActions.OnClick].action!!.invoke()
        AppHost.idle(300)
    }

    @Test
    fun settingsShowsEveryCardAndItsChangesAreStoredAndReachTheService() {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        val screen = AppHost.start()
        AppHost.click(screen.get(), "设置")
        // A first launch is in Chinese; the language switch recreates the screen in English, and back.
        toggle(screen.get(), "语言")
        assertEquals("en", SYMIApp.instance.preferences.languagePreference)
        assertTrue(AppHost.texts(screen.get()).toString(), "Performance" in AppHost.texts(screen.get()))
        toggle(screen.get(), "Language")
        assertEquals("zh", SYMIApp.instance.preferences.languagePreference)
        val activity = screen.get()
        val texts = AppHost.texts(activity)
        for (title in listOf(R.string.settings_performance_card, R.string.settings_capture_method_card,
                R.string.settings_system_card, R.string.settings_about_card)) {
            assertTrue(texts.toString(), activity.getString(title) in texts)
        }
        assertTrue(texts.toString(), "远程协助" in texts)

        slide(activity, activity.getString(R.string.settings_target_fps) + ": 30 FPS", 50f)
        slide(activity, activity.getString(R.string.settings_brightness) + ": 1.0x", 2f)
        slide(activity, activity.getString(R.string.settings_smoothing_up) + ": 38%", 0.5f)
        AppHost.click(activity, activity.getString(R.string.settings_no_signal_title))
        clickExact(activity, activity.getString(R.string.first_launch_use_shizuku))
        assertTrue(activity.getString(R.string.shizuku_guide_title) in AppHost.texts(activity))
        toggle(activity, activity.getString(R.string.settings_auto_start))
        clickExact(activity, activity.getString(R.string.settings_power_follow_off))
        clickExact(activity, activity.getString(R.string.settings_device_type_phone))
        AppHost.click(activity, activity.getString(R.string.settings_save_button))

        // The service gets APPLY_CAPTURE_METHOD, and its senders are built from the stored settings.
        val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()
        val app = SYMIApp.instance
        val started = generateSequence { shadowOf(app).nextStartedService }.last { it.action?.endsWith("APPLY_CAPTURE_METHOD") == true }
        service.onStartCommand(started, 0, 2)
        assertEquals("SHIZUKU", app.preferences.captureMethod)
        val config = (service.createSender(LedStrip(1, "tv", "127.0.0.2", deviceType = DeviceType.WLED)) as WledSender).config
        assertEquals(50, config.targetFps)
        assertEquals(2f, config.brightnessBoost, 0.01f)
        assertEquals(0.5f, config.smoothingUp, 0.01f)
        assertTrue(config.noSignalFallbackEnabled)
        assertFalse(config.autoStart)
        assertEquals(PowerFollowMode.POWER_OFF_ONLY, config.powerFollow)
        assertEquals("phone", DeviceTypeUtils.getSelectedType(service))
    }

    @Test
    fun theAboutCardShowsTheVersionAndOpensThePrivacyPage() {
        val activity = openSettings()
        val texts = AppHost.texts(activity)
        assertTrue(texts.toString(), activity.getString(R.string.settings_about_version_label) in texts)
        assertTrue(texts.toString(), texts.any { it.startsWith("v1.") })
        AppHost.click(activity, activity.getString(R.string.settings_about_privacy))
        val opened = shadowOf(activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, opened.action)
        assertTrue(opened.dataString, opened.dataString!!.endsWith("/privacy.html"))
    }

    @Test
    fun theRemoteAssistCardShowsWhileAssistIsOnAndEndsIt() {
        val assist = Robolectric.buildService(AssistService::class.java).create().startCommand(0, 1)
        assertTrue(ConfigFlows.flagFalse.value)
        val activity = openSettings()
        AppHost.click(activity, "结束协助")
        val stopped = shadowOf(SYMIApp.instance).nextStoppedService
        assertEquals(AssistService::class.java.name, stopped.component?.className)
        assist.destroy()
        assertFalse(ConfigFlows.flagFalse.value)
        AppHost.idle(300)
        assertFalse(AppHost.texts(activity).toString(), "结束协助" in AppHost.texts(activity))
    }

    @Test
    fun theRemoteAssistBannerShowsAboveTheRoutesWhileAssistIsOnItsModeToggleAndEndingIt() {
        val assist = Robolectric.buildService(AssistService::class.java).create().startCommand(0, 1)
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        val activity = AppHost.start().get()
        assertTrue(AppHost.texts(activity).toString(), "\u6b63\u5728\u8fdc\u7a0b\u534f\u52a9\u4e2d" in AppHost.texts(activity))
        // Read only at first: the toggle asks the service to allow control, and its label follows.
        AppHost.click(activity, "\u5141\u8bb8\u64cd\u4f5c")
        val app = SYMIApp.instance
        val toggle = generateSequence { shadowOf(app).nextStartedService }.last { it.component?.className == AssistService::class.java.name }
        assist.get().onStartCommand(toggle, 0, 2)
        AppHost.idle(300)
        assertTrue(AppHost.texts(activity).toString(), "\u6539\u4e3a\u53ea\u8bfb" in AppHost.texts(activity))

        AppHost.click(activity, "\u7ed3\u675f\u534f\u52a9")
        assertEquals(AssistService::class.java.name, shadowOf(app).nextStoppedService.component?.className)
        assist.destroy()
        AppHost.idle(300)
        assertFalse(AppHost.texts(activity).toString(), "\u7ed3\u675f\u534f\u52a9" in AppHost.texts(activity))
    }

    @Test
    fun aTapOnASliderSetsTheValueUnderItAndTheRunningCapturesFiguresShow() {
        val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()
        val activity = openSettings()
        val root = roots(activity.window.decorView).first()
        val all = root.semanticsOwner.getAllSemanticsNodes(true)
        val label = activity.getString(R.string.settings_target_fps) + ": 30 FPS"
        val slider = all.drop(all.indexOfFirst { text(it) == label }).first { it.config.contains(SemanticsActions.SetProgress) }
        val at = SystemClock.uptimeMillis()
        for (action in listOf(MotionEvent.ACTION_DOWN, MotionEvent.ACTION_UP)) {
            root.view.dispatchTouchEvent(MotionEvent.obtain(at, at, action, slider.boundsInRoot.right - 1f, slider.boundsInRoot.center.y, 0))
            AppHost.idle(50)
        }
        assertTrue(AppHost.texts(activity).toString(), activity.getString(R.string.settings_target_fps) + ": 60 FPS" in AppHost.texts(activity))

        service.ambientState.value = true
        service.brightnessState.value = CaptureStats(25, 7, 100L)
        activity.captureService = service
        AppHost.idle(300)
        assertTrue(AppHost.texts(activity).toString(), activity.getString(R.string.settings_capture_stats, 25, 7, 100L) in AppHost.texts(activity))
    }
}
