package fling;

import math.MathUtils;

/**
 * Fling spline: distance values sampled at 1 % steps of time, with linear interpolation between samples.
 */
public abstract class FlingCurve {

	/**
	 * Inner control values of the cubic that is solved against the sample position.
	 */
	private static final float P1 = 0.175F;
	private static final float P2 = 0.35000002F;

	/**
	 * Number of pre-sampled time steps (0‥1 at 1 % resolution).
	 */
	private static final int SAMPLE_SIZE = 100;

	/**
	 * Pre-computed distance values at equally spaced time positions [0,1].
	 */
	public static final float[] splineValues = new float[SAMPLE_SIZE + 1];

	static {

		// Inverse table; filled alongside splineValues but not kept.
		final float[] inverseValues = new float[SAMPLE_SIZE + 1];

		// Lower search bounds carry over from one sample to the next.
		float tLow = 0f;
		// The lower bounds are not reset per sample. x only grows, so the next root lies at or
		// above the previous one.
		float uLow = 0f;

		// Fills indices 0 to 99. Index 100 is set to 1 after the loop.
		for (int i = 0; i < SAMPLE_SIZE; i++) {

			// Normalised position of the current sample.
			final float x = (float) i / SAMPLE_SIZE;

			// Bisection for the t at which the first cubic reaches x.
			float tHigh = 1f;
			float t;
			float oneMinusT;
			float weight;
			float t3;

			while (true) {

				t = (tHigh - tLow) / 2f + tLow;
				oneMinusT = 1f - t;
				weight = t * 3f * oneMinusT;
				t3 = t * t * t;

				// Cubic with end values 0 and 1: 3t(1−t)((1−t)·P1 + t·P2) + t³.
				final float xs = (t * P2 + oneMinusT * P1) * weight + t3;

				// Convergence test.
				if (Math.abs(xs - x) < 1e-05) {

					break;
				}

				if (xs > x) {

					tHigh = t;
				} else {

					tLow = t;
				}
			}

			// Evaluate the second cubic (inner control 0.5) at t.
			splineValues[i] = (oneMinusT * 0.5F + t) * weight + t3;

			// Same search with the two cubics swapped.
			float uHigh = 1f;
			float u;
			float oneMinusU;
			float uWeight;
			float u3;

			while (true) {

				u = (uHigh - uLow) / 2f + uLow;
				oneMinusU = 1f - u;
				uWeight = u * 3f * oneMinusU;
				u3 = u * u * u;

				final float ys = (oneMinusU * 0.5F + u) * uWeight + u3;

				// Convergence test.
				if (Math.abs(ys - x) < 1e-05) {

					break;
				}

				if (ys > x) {

					uHigh = u;
				} else {

					uLow = u;
				}
			}

			inverseValues[i] = (u * P2 + oneMinusU * P1) * uWeight + u3;
		}

		// The last point is fixed at the curve's end.
		inverseValues[SAMPLE_SIZE] = 1f;
		splineValues[SAMPLE_SIZE] = 1f;
	}

	/**
	 * Example: progress 0.257 gives index 25, startT 0.25 and endT 0.26. Then slope = (s[26] −
	 * s[25]) / 0.01 and coefficient = s[25] + slope·0.007.
	 */
	public static FlingResult computeFling(final float progress) {

		// Clamp progress to valid bounds and map to sample index.
		final float clamped = MathUtils.clamp(progress, 0f, 1f);

		// Index of the sample at or below the position.
		final int index = (int) (SAMPLE_SIZE * clamped);

		// Progress of 1 or more gives index 100, which returns coefficient 1 and slope 0.
		float coefficient = 1f;
		float slope = 0f;

		// This guard keeps index + 1 within the 101 entries.
		if (index < SAMPLE_SIZE) {

			// Map index → start/end times on X axis (0-1).
			final float startT = index / (float) SAMPLE_SIZE;
			final float endT = (index + 1) / (float) SAMPLE_SIZE;

			final float startP = splineValues[index];
			final float endP = splineValues[index + 1];

			// Calculate slope (velocity).
			slope = (endP - startP) / (endT - startT);

			// Interpolate distance value at the precise time.
			coefficient = startP + slope * (clamped - startT);
		}

		return new FlingResult(coefficient, slope);
	}
}
