package com.cytelor.ambient

import android.content.ComponentName
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.Canvas
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getAllSemanticsNodes
import androidx.compose.ui.semantics.getOrNull
import androidx.compose.ui.text.AnnotatedString
import com.cytelor.ambient.service.ScreenCaptureService
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import org.robolectric.annotation.Config
import org.robolectric.annotation.GraphicsMode
import org.robolectric.pluginapi.TestEnvironmentLifecyclePlugin
import stubs.AndroidKeyStoreStub
import java.io.File
import java.time.Duration

/**
 * Plays the system's part for the app under Robolectric: the application is built by Robolectric
 * (after [Keystore] has installed the keystore stand-in), then [start] launches MainActivity with an optional intent action, creates and binds the capture
 * service the activity asks for, and runs the main looper. Run by hand as the README says
 * (`-Dambient.action=...`, `-Dambient.seconds=...`, `-Dambient.agree=true`); it saves target/start.png and prints the texts
 * on screen. Tests use [start], [texts] and [click].
 */
@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class AppHost {

    @Test
    fun run() {
        val activity = start(System.getProperty("ambient.action"))
        // -Dambient.agree=true: the user accepts the first launch's agreement.
        if (System.getProperty("ambient.agree") == "true") {
            click(activity.get(), activity.get().getString(R.string.action_agree))
        }
        idle(System.getProperty("ambient.seconds", "3").toLong() * 1000)
        val view = activity.get().window.decorView
        val bitmap = Bitmap.createBitmap(view.width, view.height, Bitmap.Config.ARGB_8888)
        val canvas = Canvas(bitmap)
        // The activity's window, then each dialog window centred over it.
        for (window in windowViews()) {
            canvas.save()
            canvas.translate((view.width - window.width) / 2f, (view.height - window.height) / 2f)
            window.draw(canvas)
            canvas.restore()
        }
        File("target").mkdirs()
        File("target/start.png").outputStream().use { bitmap.compress(Bitmap.CompressFormat.PNG, 100, it) }
        println("screenshot: target/start.png")
        println("on screen: " + texts(activity.get()).joinToString(" | "))
    }

    /** Run by Robolectric (META-INF/services) before it builds each test's application: the device's keystore first. */
    class Keystore : TestEnvironmentLifecyclePlugin {
        override fun onSetupApplicationState() = AndroidKeyStoreStub.install()
    }

    companion object {
        /** Launches MainActivity as the launcher (or an intent with [action]) would. */
        fun start(action: String? = null): ActivityController<MainActivity> {
            val app = RuntimeEnvironment.getApplication()
            val service = Robolectric.buildService(ScreenCaptureService::class.java).create().get()
            shadowOf(app).setComponentNameAndServiceForBindService(
                ComponentName(app, ScreenCaptureService::class.java), service.onBind(Intent())
            )
            val intent = Intent(app, MainActivity::class.java).setAction(action ?: Intent.ACTION_MAIN)
            val controller = Robolectric.buildActivity(MainActivity::class.java, intent).setup()
            idle(300)
            // Started service intents reach the service as the system would deliver them.
            while (true) {
                val started = shadowOf(app).nextStartedService ?: break
                if (started.component?.className == ScreenCaptureService::class.java.name) {
                    service.onStartCommand(started, 0, 1)
                }
            }
            idle(300)
            return controller
        }

        fun idle(millis: Long) = shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis))

        /**
         * Lays out every window, as the next frame would: what a Scaffold or a lazy list composes while it
         * measures shows then. The frames that this composition asks for run before it returns (a frame left
         * pending when a test ends is lost, and Compose waits for it in the tests that follow).
         */
        fun layout() = repeat(2) {
            windowRoots().forEach { it.measureAndLayoutForTest() }
            idle(50)
        }

        fun texts(activity: MainActivity): List<String> = nodes().map(::textOf).filter { it.isNotEmpty() }

        /** Clicks the first clickable node whose text is [text]. */
        fun click(activity: MainActivity, text: String) {
            val node = nodes().first {
                it.config.contains(androidx.compose.ui.semantics.SemanticsActions.OnClick) && textOf(it).contains(text)
            }
            node.config[androidx.compose.ui.semantics.SemanticsActions.OnClick].action!!.invoke()
            idle(300)
            layout()
        }

        /** Types [text] into the text field labelled [label]. */
        fun type(label: String, text: String) {
            nodes().first { n -> n.config.getOrNull(SemanticsProperties.Text)?.any { it.text == label } == true && n.config.contains(SemanticsActions.SetText) }
                .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(text))
            idle(200)
        }

        /** The semantics nodes of every window: the activity's and its dialogs'. */
        fun nodes(): List<SemanticsNode> =
            windowRoots().flatMap { it.semanticsOwner.getAllSemanticsNodes(true) }

        private fun textOf(n: SemanticsNode): String =
            n.config.getOrNull(SemanticsProperties.Text)?.joinToString { it.text } ?: ""

        fun windowRoots(): List<ViewRootForTest> = windowViews().flatMap { roots(it) }

        private fun windowViews(): List<View> {
            val global = Class.forName("android.view.WindowManagerGlobal").getMethod("getInstance").invoke(null)
            @Suppress("UNCHECKED_CAST")
            return (global.javaClass.getDeclaredField("mViews").apply { isAccessible = true }.get(global) as List<View>).filter { it.isAttachedToWindow }
        }

        private fun roots(v: View): List<ViewRootForTest> {
            if (v is ViewRootForTest) return listOf(v)
            if (v is ViewGroup) return (0 until v.childCount).flatMap { roots(v.getChildAt(it)) }
            return emptyList()
        }
    }
}
