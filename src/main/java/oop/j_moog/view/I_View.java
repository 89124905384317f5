/*
 * Declares what the rest of the program can ask of the main window: register an observer, show
 * MIDI file info, and refresh the wave graph and sequencer progress. It also enables control
 * groups, pushes equalizer, wave form, instrument and patch values into the view, and reads the
 * volume slider.
 */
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
	void updateViewWaveGraph (double waveSamples[], double frequency);
	void updateSeqProgressBar(long tickLength, long tickPosition);
	void enableEqualizer(boolean state);
	void enableWaveFormButtons(boolean isEnabled);
	void enableEffectsControls(boolean isEnabled);
	/**
	 * Phases come first and amplitudes second.
	 */
	void setEqualizerSliders(double phasesSliders[], double amplitudesSliders[]);
	void setWaveFormButton(WaveType waveFormButtonCommand);
	void updateCBoxInstrument(int program);
	void setPatchNameText(String voiceName);
	int getViewSliderVolumeValue();

}
