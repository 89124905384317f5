package oop.j_moog.view;

import javax.swing.JFrame;

import oop.j_moog.controller.ViewObserver;
import oop.j_moog.model.WaveType;

/**
 * 
 *  Interface implemented by the GUI
 */
public interface I_View {

	JFrame getMain();
	void registerObserver(ViewObserver observer);
	void setMidiFileInfo(String filePath);	
	void enableWaveGraph(boolean state);
	void updateViewWaveGraph (double waveSamples[], double step);
	void updateSeqProgressBar(long tick, long ticksLength);
	void enableEqualizer(boolean state);
	void enableWaveFormButtons(boolean isEnabled);
	void enableEffectsControls(boolean isEnabled);
	/**
	 * Amplitudes come first and phases second, matching the two slider sets of Equalizer.
	 */
	void setEqualizerSliders(double amplitudesSliders[], double phasesSliders[]);
	void setWaveFormButton(WaveType waveFormButtonCommand);
	void updateCBoxInstrument(int groupIndex);
	void setPatchNameText(String voiceName);
	int getViewSliderVolumeValue();

}
