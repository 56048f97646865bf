package fling;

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
}
