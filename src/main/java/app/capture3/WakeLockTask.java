/*
 * Runnable that carries out one of two LED shutdown sequences for the capture service, chosen by
 * an integer kind. Kind 0 resets the WLED senders: it marks them screen-off, applies a mapping to
 * them, sends a quick off request and disables fades. Any other kind handles a screen-off event,
 * either turning every WLED output off or, when ambient mode comes back on mid-flight, resuming
 * capture instead. Both paths touch the shared senders list only while holding its monitor, stamp
 * the keep-alive time on completion, and release the given wake lock, if held, whatever the
 * outcome.
 */
package app.capture3;

import android.os.PowerManager;
import android.util.Log;

import devicetype.DeviceTypeUtils;

import com.cytelor.ambient.service.ScreenCaptureService;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wled.DeviceConnection;
import wled.WledSender;

import app.ambient.compose.MappingLambda;

public final class WakeLockTask implements Runnable {

    /**
     * A kind of 0 selects the sender reset, and any other value selects the screen-off handling.
     */
    public final int kind;

    public final ScreenCaptureService service;

    public final String reason;

    /**
     * The caller holds this wake lock, and the task releases it when it finishes, so the device
     * stays awake for the whole sequence.
     */
    public final PowerManager.WakeLock wakeLock;

    /**
     * The lock is held only while senders are filtered and their flags are changed. applyToSenders
     * and quickHttpOff run outside it.
     */
    private final void resetStreams() {
        ScreenCaptureService screenCaptureService = this.service;
        String str = this.reason;
        PowerManager.WakeLock wakeLock = this.wakeLock;
        boolean blocked = ScreenCaptureService.captureBlocked;
        try {
            ArrayList arrayList;
            // The WLED senders are filtered into a local copy, so the later call outside the lock
            // works on a stable snapshot.
            synchronized (screenCaptureService.senders) {
                List<DeviceConnection> list = screenCaptureService.senders;
                arrayList = new ArrayList();
                for (Object obj : list) {
                    if (obj instanceof WledSender) {
                        arrayList.add(obj);
                    }
                }
                Iterator it = arrayList.iterator();
                while (it.hasNext()) {
                    ((WledSender) it.next()).setScreenOn(false);
                }
            }
            // MappingLambda(3) is applied only to the screen-off snapshot taken above.
            ScreenCaptureService.applyToSenders(screenCaptureService, arrayList, new MappingLambda(3));
            // The reason string is passed straight through as the identifier for the quick off
            // request.
            ScreenCaptureService.quickHttpOff(str);
            // The list is filtered again instead of reusing the first copy, so senders added
            // between the two passes also get fading disabled.
            synchronized (screenCaptureService.senders) {
                List<DeviceConnection> list2 = screenCaptureService.senders;
                ArrayList arrayList2 = new ArrayList();
                for (Object obj2 : list2) {
                    if (obj2 instanceof WledSender) {
                        arrayList2.add(obj2);
                    }
                }
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    ((WledSender) it2.next()).setFadeEnabled(false);
                }
            }
            // The keep-alive timestamp is written only after a successful pass. If an exception
            // skips it, the finally block still releases the wake lock.
            screenCaptureService.lastKeepAliveTime = System.currentTimeMillis();
        } finally {
            // isHeld is checked first, and any exception from the release is swallowed, so the
            // task never throws from the finally block.
            if (wakeLock != null) {
                try {
                    if (wakeLock.isHeld()) {
                        wakeLock.release();
                    }
                } catch (Exception unused) {
                }
            }
        }
    }

    @Override
    public final void run() {
        switch (this.kind) {
            case 0:
                resetStreams();
                return;
            default:
                ScreenCaptureService screenCaptureService = this.service;
                String str = this.reason;
                PowerManager.WakeLock wakeLock = this.wakeLock;
                boolean blocked = ScreenCaptureService.captureBlocked;
                try {
                    // If ambient mode is already desired on when the task runs, the whole shutdown
                    // is skipped and only a log line is written.
                    if (!screenCaptureService.ambientActive) {
                        // The capturing flag is raised for the whole shutdown and cleared in
                        // finally on every exit path, including the early resume return.
                        screenCaptureService.capturing.set(true);
                        // TV devices call forceAllWledOff with true, which the log describes as a
                        // fade. Other devices first send a quick off request and then call
                        // forceAllWledOff with false.
                        if (DeviceTypeUtils.isTv(screenCaptureService)) {
                            Log.i("ScreenCaptureService", "Screen OFF (" + str + "): TV detected \u2192 450ms fade (not hard cut)");
                            screenCaptureService.forceAllWledOff(true);
                        } else {
                            // The request tag is prefixed with the reason, so for example a reason
                            // of "timeout" gives "screen_off_timeout".
                            ScreenCaptureService.quickHttpOff("screen_off_" + str);
                            screenCaptureService.forceAllWledOff(false);
                        }
                        // Ambient mode is checked again because it may have been turned back on
                        // while the outputs were switching off. In that case capture resumes,
                        // blackoutUntil is reset to 0, and fade disabling and the keep-alive stamp
                        // are skipped.
                        if (screenCaptureService.ambientActive) {
                            Log.i("ScreenCaptureService", "Screen OFF completed but desired on — chaining resume");
                            screenCaptureService.resumeCapture();
                            screenCaptureService.blackoutUntil = 0L;
                            return;
                        }
                        // Reached only when the screen should stay off: fading is disabled on the
                        // WLED senders present now, under the list's monitor.
                        synchronized (screenCaptureService.senders) {
                            List<DeviceConnection> list = screenCaptureService.senders;
                            ArrayList arrayList = new ArrayList();
                            for (Object obj : list) {
                                if (obj instanceof WledSender) {
                                    arrayList.add(obj);
                                }
                            }
                            Iterator it = arrayList.iterator();
                            while (it.hasNext()) {
                                ((WledSender) it.next()).setFadeEnabled(false);
                            }
                        }
                        screenCaptureService.lastKeepAliveTime = System.currentTimeMillis();
                    } else {
                        Log.i("ScreenCaptureService", "Screen OFF skipped mid-flight (desired on again) reason=" + str);
                    }
                    return;
                } finally {
                    // Both exits, the skip and the completed shutdown, end here, so capturing is
                    // cleared and the wake lock released even when an off call throws.
                    screenCaptureService.capturing.set(false);
                    if (wakeLock != null) {
                        try {
                            if (wakeLock.isHeld()) {
                                wakeLock.release();
                            }
                        } catch (Exception unused2) {
                        }
                    }
                }
        }
    }

    /**
     * The constructor takes the kind last, after the service, reason and wake lock.
     */
    public WakeLockTask(ScreenCaptureService screenCaptureService, String str, PowerManager.WakeLock wakeLock, int kind) {
        this.kind = kind;
        this.service = screenCaptureService;
        this.reason = str;
        this.wakeLock = wakeLock;
    }
}
