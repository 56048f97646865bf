/*
 * Teardown step for a set of strip connections, run when capture stops or hands over. For each
 * connection it first decides whether to black the strip out, park its last frame, or do neither,
 * and then always closes the connection. The park-or-not decision compares the service's most
 * recent frame time with the timestamp taken when the teardown was scheduled.
 */
package app.capture3;

import android.util.Log;

import com.cytelor.ambient.service.ScreenCaptureService;

import java.util.HashMap;
import java.util.List;

import wled.DeviceConnection;
import wled.WledSender;

/**
 * Closes the given strip connections, optionally blacking them out or parking the last frame first.
 */
public final class StripTeardownTask implements Runnable {

    /**
     * Whether capture was active when the teardown was scheduled. If false, no frame is parked.
     */
    public final boolean wasOn;

    public final ScreenCaptureService service;

    /**
     * Reference time for the teardown. A service frame newer than this means another session has
     * taken over the strips.
     */
    public final long timestampMs;

    /**
     * When set, the loop performs no blackout and no park and only closes each connection, leaving
     * the strip's output as it is.
     */
    public final boolean park;

    public final List streams;

    /**
     * When set, connected WLED senders are blacked out for handoff, even if a newer session has
     * taken over.
     */
    public final boolean hard;

    /**
     * Last frame bytes keyed by strip id, consulted only on the park path. A missing entry passes
     * null to parkLastFrame.
     */
    public final HashMap frameBytes;

    public StripTeardownTask(boolean wasOn, ScreenCaptureService screenCaptureService, long timestampMs, boolean park, List streams, boolean hard, HashMap frameBytes) {
        this.wasOn = wasOn;
        this.service = screenCaptureService;
        this.timestampMs = timestampMs;
        this.park = park;
        this.streams = streams;
        this.hard = hard;
        this.frameBytes = frameBytes;
    }

    @Override
    public final void run() {
        boolean takenOver;
        // For example, with timestampMs 1000 and a lastFrameAt of 1200, a frame arrived after
        // scheduling, so takenOver becomes true and parking is skipped.
        if (this.wasOn) {
            if (this.service.lastFrameAt > this.timestampMs) {
                takenOver = true;
            } else {
                takenOver = false;
            }
        } else {
            boolean blocked = ScreenCaptureService.captureBlocked;
            takenOver = false;
        }
        if (takenOver) {
            Log.i("ScreenCaptureService", "strip teardown: 新会话已接管画面，跳过 park（否则会把新帧钉住 60s）");
        }
        if (this.park) {
            Log.i("ScreenCaptureService", "strip teardown: 让位收尾 —— 只 close，不压黑不 park（灯带归对端）");
        }
        // The list is iterated through an unchecked cast, so every element must be a
        // DeviceConnection.
        for (DeviceConnection deviceConnection : (Iterable<DeviceConnection>) this.streams) {
            try {
                WledSender wledSender = null;
                if (deviceConnection instanceof WledSender) {
                    wledSender = (WledSender) deviceConnection;
                }
                // Only connected WLED senders get the finalize step. Any other kind of connection
                // is simply closed.
                if (wledSender != null && wledSender.getConnected() && !this.park) {
                    if (this.hard) {
                        wledSender.blackoutForHandoff();
                    } else if (this.wasOn && !takenOver) {
                        WledSender.Companion.parkLastFrame(wledSender, (byte[]) this.frameBytes.get(((WledSender) deviceConnection).getStrip().getId()));
                    }
                }
            } catch (Exception e) {
                Log.w("ScreenCaptureService", "strip teardown finalize failed: " + e.getMessage());
            } finally {
                // The close sits in a finally block, so it runs even when blackout or parking
                // throws, and a failed close is swallowed. This lets the loop always move on to
                // the next connection.
                try {
                    deviceConnection.close();
                } catch (Exception unused) {
                }
            }
        }
    }
}
