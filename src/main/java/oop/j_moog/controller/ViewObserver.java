/*
 * Declares factory methods that give the view its Swing and AWT listeners, each bound up front to
 * a mode position, command, slider/label pair or track index so the returned listener knows which
 * setting it drives.
 */
package oop.j_moog.controller;

import java.awt.Rectangle;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.WindowListener;
import java.util.Map;

import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import oop.j_moog.view.I_View;

public interface ViewObserver {

	WindowListener getWindowListener();

	MouseAdapter getMousePressedAdapter(Rectangle r, Controller c, int kNum, int NOTE_ON);

	/**
	 * The index picks an entry of the mode list, and the view is passed so the listener can switch
	 * its controls on or off.
	 */
	ActionListener getToolBarRadioButtonListener(I_View view, int i);

	ActionListener getToolBarMenuListener(String command);

	ActionListener getWaveFormButtonListener(int i);

	/**
	 * The entry pairs a slider with the label that displays its value; Observer parses the
	 * slider's name as the harmonic index.
	 */
	ChangeListener getEqualizerPhasesSlidersChangeListener(Map.Entry<JSlider, JLabel> e);

	ChangeListener getEqualizerAmplitudeSlidersChangeListener(Map.Entry<JSlider, JLabel> e);

	ChangeListener getGlobalVolumeSlidersChangeListener();

	ActionListener getMidiSettingsListener();

	ActionListener getSequencerPlayerButtonsListener(String action);

	ActionListener getSequencerRecTrackRadioButtonListener(int index);
	
	ActionListener getSequencerMuteCheckBoxesListener(int index);

	/**
	 * One listener covers every standard MIDI track, muting or unmuting them together.
	 */
	ActionListener getSequencerMuteAllListener();

	MouseAdapter getSequencerProgressBarChangeListener();

	ChangeListener getMidiControlsSlidersChangeListener(String parameter, int value);

	ChangeListener getEffectSlideChangeListener();
	
}
