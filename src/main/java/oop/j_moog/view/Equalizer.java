/*
 * Declares what an equalizer view must offer: phase and amplitude sliders paired with value
 * labels, a volume slider and its value, bulk setters and enable switching.
 */
package oop.j_moog.view;

import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JSlider;

public interface Equalizer {

	Map<JSlider, JLabel> getAmplitudesSliders();
	Map<JSlider, JLabel> getPhasesSliders();
	int getVolume();
	JSlider getVolumeSlider();
	void setAmplitudesSlidersValues(double[] amplitudesValues);
	void setPhasesSlidersValues(double[] phasesValues);
	void setEnabled (boolean state);
	
}
