/*
 * Declares an audio effect, tuned by resonance and cut-off, that processes a byte buffer.
 */
package oop.j_moog.effects;

public interface Effect {
	
	void setResonance(double resonance);

	void setCutOff(double cutOff);
	
	void processing(byte[] ioBuffer);

}
