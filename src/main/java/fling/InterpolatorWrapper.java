package fling;

import android.view.animation.BaseInterpolator;
import android.view.animation.Interpolator;

/**
 * {@link BaseInterpolator} that holds an {@link Interpolator}.
 */
public final class InterpolatorWrapper extends BaseInterpolator {

	/**
	 * Stored as given. This class declares no other state.
	 */
	public final Interpolator interpolator;

	public InterpolatorWrapper(final Interpolator interpolator) {

		this.interpolator = interpolator;
	}

	/** Hands on to the held interpolator. */
	@Override
	public float getInterpolation(final float input) {
		return this.interpolator.getInterpolation(input);
	}
}
