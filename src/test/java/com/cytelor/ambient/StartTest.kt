package com.cytelor.ambient

import android.Manifest
import android.content.pm.PackageManager
import com.cytelor.ambient.data.LedStrip
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowToast

/** The start, the privacy agreement on a first launch and the home screen. */
@RunWith(RobolectricTestRunner::class)
@Config(qualifiers = "w960dp-h540dp-land-mdpi")
class StartTest {

    @Test
    fun firstLaunchShowsTheAgreementAndAgreeingStoresItAndShowsHome() {
        val activity = AppHost.start().get()
        val agreement = activity.getString(R.string.agreement_title)
        assertTrue(AppHost.texts(activity).toString(), agreement in AppHost.texts(activity))

        AppHost.click(activity, activity.getString(R.string.action_agree))

        assertTrue(SYMIApp.instance.preferences.isPrivacyPolicyAccepted)
        val texts = AppHost.texts(activity)
        assertFalse(texts.toString(), agreement in texts)
        assertTrue(texts.toString(), activity.getString(R.string.home_status_stopped) in texts)
        // With no strip yet, the add-strip guide shows once.
        assertTrue(texts.toString(), activity.getString(R.string.strip_add_title) in texts)
        AppHost.click(activity, activity.getString(R.string.got_it))
        assertTrue(SYMIApp.instance.preferences.isAddStripGuideShown())
    }

    @Test
    fun aSecondLaunchGoesStraightHome() {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        val activity = AppHost.start().get()
        val texts = AppHost.texts(activity)
        assertFalse(texts.toString(), activity.getString(R.string.agreement_title) in texts)
        assertTrue(texts.toString(), activity.getString(R.string.strips_list_title) in texts)
    }

    @Test
    fun theFirstLaunchWithAStripOffersTheCaptureMethodsAndScreenCaptureAsksForConsent() {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        SYMIApp.instance.preferences.saveStrips(listOf(LedStrip(id = 1, name = "TV", wledHost = "127.0.0.2")))
        val activity = AppHost.start().get()
        AppHost.idle(1000)
        assertTrue(AppHost.texts(activity).toString(), activity.getString(R.string.first_launch_desc) in AppHost.texts(activity))

        AppHost.click(activity, activity.getString(R.string.first_launch_use_projection))

        assertFalse(activity.getString(R.string.first_launch_desc) in AppHost.texts(activity))
        assertTrue(SYMIApp.instance.preferences.isCaptureActive)
        val consent = shadowOf(activity).nextStartedActivityForResult
        assertEquals("com.android.systemui", consent?.intent?.component?.packageName)
    }

    @Test
    fun theChoosersUsbCardAsksForTheCameraAndADenialSaysItIsUnavailable() {
        SYMIApp.instance.preferences.isPrivacyPolicyAccepted = true
        SYMIApp.instance.preferences.saveStrips(listOf(LedStrip(id = 1, name = "TV", wledHost = "127.0.0.2")))
        val activity = AppHost.start().get()
        AppHost.idle(1000)
        AppHost.click(activity, activity.getString(R.string.first_launch_use_usb))
        val request = shadowOf(activity).lastRequestedPermission!!
        assertEquals(Manifest.permission.CAMERA, request.requestedPermissions.single())
        activity.onRequestPermissionsResult(request.requestCode, request.requestedPermissions, intArrayOf(PackageManager.PERMISSION_DENIED))
        AppHost.idle(100)
        assertEquals(activity.getString(R.string.settings_capture_method_usb), ShadowToast.getTextOfLatestToast())
        assertFalse(SYMIApp.instance.preferences.isCaptureActive)
    }

    @Test
    fun disagreeingClosesTheApp() {
        val activity = AppHost.start().get()
        AppHost.click(activity, activity.getString(R.string.action_disagree))
        assertTrue(activity.isFinishing)
        assertFalse(SYMIApp.instance.preferences.isPrivacyPolicyAccepted)
    }
}
