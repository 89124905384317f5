/*
 * A waveform shape: its per-harmonic multiplier table and its WaveType.
 */
package oop.j_moog.model;

public interface Wave {
	double[][] getFactors();
	WaveType getType();
}
