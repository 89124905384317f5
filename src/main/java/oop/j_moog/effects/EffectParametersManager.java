/*
 * Keeps the GUI-chosen effect settings in static fields shared program-wide: two integer envelope
 * smoothing levels plus the ladder filter's cut-off and resonance. Setters store values straight
 * away, truncating the envelope ones to int and dividing resonance by 128; getters return the
 * stored values.
 */
package oop.j_moog.effects;

public final class EffectParametersManager {

	/**
	 * Range of the attack and release smoothing levels.
	 */
	public static final int SMOOTHER_MIN = 1;
	public static final int SMOOTHER_MAX = 10;
	
	public static final double LADDER_RESONANCE_MIN = 1.0;
	public static final double LADDER_RESONANCE_MAX = 127.0;
	
	public static final double LADDER_CUT_OFF_MIN = 500.0;
	public static final double LADDER_CUT_OFF_MAX = 16000.0;
	
	
	private static int attackFromGUI = SMOOTHER_MIN;
	private static int decayFromGUI = SMOOTHER_MIN;
	/**
	 * Cut-off starts at its maximum of 16000.
	 */
	private static double ladderCutOff = LADDER_CUT_OFF_MAX;
	/**
	 * This default is stored unscaled, unlike values that pass through setResonance.
	 */
	private static double ladderResonance = 1.0;

	/**
	 * The instance holds no state of its own; every setting lives in the static fields.
	 */
	private static EffectParametersManager singleton = new EffectParametersManager();
		
	private EffectParametersManager() {}
	
	public static EffectParametersManager getManager() {
		return singleton;
	}

	public static int getAttackEnvelope() {
		return attackFromGUI;
	}

	public static void setAttackEnvelope(final double parameter) {
		// The cast truncates toward zero, so 3.9 is stored as 3.
		EffectParametersManager.attackFromGUI = (int)parameter;
	}

	public static int getReleaseEnvelope() {
		return decayFromGUI;
	}

	public static void setReleaseEnvelope(final double parameter) {
		EffectParametersManager.decayFromGUI = (int)parameter;
	}
	

	public static double getResonance() {
		return ladderResonance;
	}

	public static void setResonance(final double parameter) {
		// Scaling by 1/128 maps the top of the resonance range, 127, to about 0.992.
		EffectParametersManager.ladderResonance = parameter/128;
		System.out.println();
	}

	public static double getCutOff() {
		return ladderCutOff;
	}

	public static void setCutOff(final double parameter) {
		EffectParametersManager.ladderCutOff = parameter;
	}

}
