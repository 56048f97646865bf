package shutdown;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.cytelor.ambient.receiver.ShutdownReceiver;
import com.cytelor.ambient.service.ScreenCaptureService;

/**
 * Turns the WLED output off, tells {@link ScreenCaptureService} about the shutdown and then finishes the
 * pending broadcast.
 */
public final class ShutdownTask implements Runnable {

	public final ShutdownReceiver receiver;
	public final boolean powerOff;
	public final boolean standby;
	public final Context context;
	public final BroadcastReceiver.PendingResult pendingResult;
	public final boolean prepareShutdown;

	/**
	 * @param prepareShutdown when true, ask {@link ScreenCaptureService} to prepare for shutdown; otherwise use the
	 *                        platform power-off intent.
	 */
	public ShutdownTask(
			final ShutdownReceiver receiver,
			final boolean powerOff,
			final boolean standby,
			final Context context,
			final BroadcastReceiver.PendingResult pendingResult,
			final boolean prepareShutdown) {

		this.receiver = receiver;
		this.powerOff = powerOff;
		this.standby = standby;
		this.context = context;
		this.pendingResult = pendingResult;
		this.prepareShutdown = prepareShutdown;
	}

	@Override
	public void run() {

		try {
			// Passes 3 when either powerOff or standby is set and 2 otherwise. If this call
			// throws, the service below is not started.
			receiver.turnOffWledStrips(powerOff || standby ? 3 : 2);

			final Intent screenCaptureService = new Intent(context, ScreenCaptureService.class);
			final String serviceAction = prepareShutdown
					? "com.cytelor.ambient.action.PREPARE_SHUTDOWN"
					: "com.cytelor.ambient.action.PLATFORM_POWER_OFF";
			screenCaptureService.setAction(serviceAction);
			// Any exception from the WLED call or from starting the service is caught below and
			// only logged, so shutdown handling never propagates an error.
			context.startService(screenCaptureService);
		} catch (final Exception e) {
			Log.w(receiver.logTag, "Shutdown WLED off failed: " + e.getMessage());
		} finally {
			// finish() sits in finally so the pending broadcast is completed on every path,
			// including when the steps above throw.
			try {
				pendingResult.finish();
			} catch (final Exception ignored) {
				// Failure to finish is ignored.
			}
		}
	}
}
