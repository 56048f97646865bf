/*
 * A no-argument callback whose behaviour is chosen by an integer kind set at construction, with
 * all kinds acting on one ScreenCaptureService. Kinds 0, 2 and 3 react to capture events by
 * launching a StatusPostTask variant on the service's coroutine scope and return Unit. Kind 1
 * builds a SyncOwnershipManager for the service. Any other kind returns the set of device keys for
 * the strips the service is currently sending to.
 */
package app.capture3;

import android.util.Log;

import app.collections.CollectionSizes;
import app.coroutines.CoroutineBuilders;
import app.coroutine.ErrorReporter;

import com.cytelor.ambient.service.ScreenCaptureService;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

import wled.DeviceConnection;
import wled.LightUtils;
import wled.SyncOwnershipManager;

public final class CaptureTask implements Function0 {

    /**
     * Selects the branch in invoke. Values 0 to 3 have their own case, and every other value falls
     * to the device-key branch.
     */
    public final int kind;

    public final ScreenCaptureService service;

    public CaptureTask(ScreenCaptureService screenCaptureService, int kind) {
        this.kind = kind;
        this.service = screenCaptureService;
    }

    @Override
    public final Object invoke() {
        Unit unit;
        // Only kinds 1 and the default return a real object. The other kinds leave through the
        // shared Unit return at the end.
        switch (this.kind) {
            case 0:
                ScreenCaptureService screenCaptureService = this.service;
                boolean blocked = ScreenCaptureService.captureBlocked;
                Log.w("ScreenCaptureService", "Hybrid SurfaceControl denied/failed — stop poll, try Shizuku");
                // The status update runs asynchronously on the service scope, so invoke returns
                // before it is posted. StatusPostTask variant 8 is the one tied to this failure.
                CoroutineBuilders.launch(screenCaptureService.serviceScope, null, new StatusPostTask(screenCaptureService, null, 8), 3);
                unit = Unit.INSTANCE;
                break;
            case 1:
                ScreenCaptureService screenCaptureService2 = this.service;
                boolean blocked2 = ScreenCaptureService.captureBlocked;
                InetAddress multicastAddressCompat = SyncOwnershipManager.multicastAddress;
                // If the ErrorReporter singleton was never initialised, or reading the id throws,
                // the manager is still built, using the placeholder id "unknown".
                String clientId = "unknown";
                try {
                    ErrorReporter reporter = ErrorReporter.instance;
                    if (reporter == null) {
                        throw new IllegalStateException("ErrorReporter not initialized. Call init() in Application.onCreate()");
                    }
                    clientId = ErrorReporter.getClientId(reporter);
                } catch (Exception ignored) {
                }
                // Kind 1 returns the manager itself rather than Unit. It is wired to a
                // CaptureCallback of kind 0 on the same service.
                return new SyncOwnershipManager(screenCaptureService2, clientId, new CaptureCallback(screenCaptureService2, 0));
            case 2:
                ScreenCaptureService screenCaptureService3 = this.service;
                // The captureRunning flag is set before the status task is launched, so it is
                // already set by the time that task runs.
                screenCaptureService3.captureRunning = true;
                Log.w("ScreenCaptureService", "Hybrid screencap permission/fail — stop polling (use SurfaceControl/MP only)");
                CoroutineBuilders.launch(screenCaptureService3.serviceScope, null, new StatusPostTask(screenCaptureService3, null, 9), 3);
                unit = Unit.INSTANCE;
                break;
            case 3:
                ScreenCaptureService screenCaptureService4 = this.service;
                CoroutineBuilders.launch(screenCaptureService4.serviceScope, null, new StatusPostTask(screenCaptureService4, null, 10), 3);
                unit = Unit.INSTANCE;
                break;
            default:
                ScreenCaptureService screenCaptureService5 = this.service;
                java.util.Set deviceKeys;
                // The strips are read while holding the senders list's monitor, so a concurrent
                // add or remove cannot change the list during the copy. Only the finished key set
                // escapes the lock.
                synchronized (screenCaptureService5.senders) {
                    InetAddress multicastAddressCompat2 = SyncOwnershipManager.multicastAddress;
                    List<DeviceConnection> list = screenCaptureService5.senders;
                    // The copy is pre-sized from the list through sizeOrDefault. One strip is
                    // taken from each connection, in list order.
                    ArrayList arrayList = new ArrayList(CollectionSizes.sizeOrDefault(list, 10));
                    for (DeviceConnection deviceConnection : list) {
                        arrayList.add(deviceConnection.getStrip());
                    }
                    deviceKeys = LightUtils.buildDeviceKeys(arrayList);
                }
                return deviceKeys;
        }
        return unit;
    }
}
