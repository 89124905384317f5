package oop.j_moog.effects;

public class Smooter {

	/*
	 * One-pole gain smoother: gain = mb * state + ma * gain, with ma + mb = 1.
	 * A larger ma gives a slower, smoother change.
	 */
	private static final double RIGHT_THRESHOLD = 0.999977;
	/**
	 * INCREMENT is (0.999977 - 0.999) / 10 = 0.0000977, so setMA(1) gives ma of about 0.9991 and
	 * setMA(10) gives 0.999977.
	 */
	private static final double LEFT_THRESHOLD = 0.999;
	private static final double SMOOTING_STEPS = 10.;
	private static final double INCREMENT = ((RIGHT_THRESHOLD) - LEFT_THRESHOLD) / SMOOTING_STEPS;

	/**
	 * ma and mb are static, so setMA on any instance changes the smoothing for all of them.
	 */
	static double ma = LEFT_THRESHOLD, addiction = 0.;

	static double mb = 1. - ma;
	double mzGain;
	float target = 0;
	double coeff1;
	int lastSmooth;

	public Smooter() {
		mzGain = 0;
		// lastSmooth stays 0 here, so the first process call with a nonzero smooth calls setMA
		// again.
		setMA(10);
	}

	/**
	 * Applies a filter to the input data dependently to the smooting value
	 * applied
	 * 
	 * @param ioData
	 *            the input data, scaled in place
	 * @param state
	 *            the target gain the filter moves towards
	 * @param smooth
	 *            the parameter controlling the smoting level
	 * @return the new value to hold by the filter
	 */
	public double process(byte[] ioData, double state, final int smooth) {

		// check if the smooth was changed
		if (lastSmooth != smooth) {
			setMA(smooth);
			lastSmooth = smooth;
		}

		// The target is fixed for the whole buffer.
		coeff1 = state * mb;
		// iterates over the input data
		for (int index = 0; index < ioData.length; index += 2) {
			// extracts raw bytes from input stream
			final byte low = ioData[index];
			final byte high = ioData[index + 1];
			short val = (short) ((high & 0xFF) << 8 | low & 0xFF);

			// Each sample uses the gain reached after the previous sample; mzGain starts at 0, so
			// the first buffer fades in from silence.
			val = (short) (val * mzGain);

			// put the value back inside the input stream
			ioData[index] = (byte) val;
			ioData[index + 1] = (byte) (val >> 8);

			// Moves the gain a fraction mb toward state each sample; with ma at 0.999 this takes
			// on the order of a thousand samples.
			mzGain = coeff1 + mzGain * ma;
		}
		return mzGain;
	}

	public static void setMA(final int value) {
		addiction = INCREMENT * value;
		System.out.println("addiction" + addiction);
		ma = LEFT_THRESHOLD + addiction;
		mb = 1. - ma;
	}
}
