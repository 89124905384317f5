package oop.j_moog.controller;

import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.awt.event.WindowListener;
import java.util.Map;
import java.util.stream.IntStream;

import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.event.ChangeListener;

import oop.j_moog.model.MODE;
import oop.j_moog.model.MidiSettings;
import oop.j_moog.model.SeqCommands;
import oop.j_moog.model.SequencerMidi;
import oop.j_moog.model.WaveType;
import oop.j_moog.view.I_View;

/**
 * Hands out the listeners the view attaches to its components; each one forwards its event to the
 * single shared Controller.
 */
public class Observer implements ViewObserver {

	/**
	 * Fetched once when the observer is built, so every listener it creates talks to the same
	 * controller instance.
	 */
	private final Controller controller = Controller.getController();

	
	@Override
	public final WindowListener getWindowListener() {

		return new WindowAdapter() {

			@Override
			public void windowClosing(final WindowEvent windowEvent) {
				// The event source is cast to JFrame, so this listener must be attached only to a
				// JFrame or the cast throws ClassCastException.
				controller.closeApplication((JFrame)windowEvent.getSource());
			}
		};

	}

	@Override
	public final MouseAdapter getMousePressedAdapter(final Rectangle r, final Controller c, final int kNum, final int NOTE_ON) {
		return new MouseAdapter() {
			@Override
			public void mousePressed(final MouseEvent e) {
				System.out.println("note on ...");
			}
		};
	}


	/**
	 * @param view
	 *            the reference to the component which methods have to be enabled
	 * @param i
	 *            the position of the mode inside the GUI
	 * @return an action listener to deal with mode changes
	 */
	@Override
	public ActionListener getToolBarRadioButtonListener(final I_View view, final int i) {
		return e -> {
			// i is used as the MODE ordinal, so the GUI button order must match the enum
			// declaration order; an index outside it throws ArrayIndexOutOfBoundsException.
			controller.setMode(MODE.values()[i]);
			// Only ANALOG turns on the waveform, equalizer, graph and effects controls; every
			// other mode turns them off.
			final boolean state = MODE.values()[i] == MODE.ANALOG;
			view.enableWaveFormButtons(state);
			view.enableEqualizer(state);
			view.enableWaveGraph(state);
			view.enableEffectsControls(state);
		};
	}
	

	/**
	 * @param i
	 *            the position of the waveform type inside the GUI
	 * @return an action listener to deal with waveform type selection
	 */
	@Override
	public ActionListener getWaveFormButtonListener(final int i) {
		// Same ordinal rule as the mode buttons: button position i must match the WaveType
		// declaration order.
		return e -> controller.setWave(WaveType.values()[i]);
	}

	
	/**
	 * @param command
	 *            Specify the command to execute
	 */
	@Override
	public ActionListener getToolBarMenuListener(final String command) {
		return new MenuItemListener(command);
	}

	/**
	 * @return a change listener for sliders controlling global volume of the oscillator
	 */
	@Override
	public ChangeListener getGlobalVolumeSlidersChangeListener() {
		return chgList -> {
			final JSlider js = (JSlider)chgList.getSource();
			// The cast to double avoids integer division, which would give 0 everywhere except at
			// the maximum; e.g. 50 of 100 gives 0.5.
			controller.setWaveFormGlobalAmplitude((double) js.getValue() / js.getMaximum());
		};
	}	
	
	
	/**
	 * @return a change listener for sliders controlling the phase of each harmonic of the oscillator
	 */
	@Override
	public ChangeListener getEqualizerPhasesSlidersChangeListener(final Map.Entry<JSlider, JLabel> e) {
		return chgList -> {
			// The slider's name must hold the harmonic index as a decimal integer, or parseInt
			// throws NumberFormatException on every change.
			controller.setSingleHarmonicPhase(Integer.parseInt(e.getKey().getName()), e.getKey().getValue());
			e.getValue().setText(Integer.toString(e.getKey().getValue()));
		};
	}
	
	/**
	 * @return a change listener for sliders controlling the volume of each harmonic of the oscillator
	 */
	@Override
	public ChangeListener getEqualizerAmplitudeSlidersChangeListener(final Map.Entry<JSlider, JLabel> e) {
		return chgList -> {
			controller.setSingleHarmonicAmplitude(Integer.parseInt(e.getKey().getName()), e.getKey().getValue());
			// The slider value n is sent as-is but shown as the fraction 1/n; e.g. 4 is labelled
			// "1/4" and 1 is labelled "1".
			e.getValue().setText(e.getKey().getValue() == 1 ? "1" : "1/" + e.getKey().getValue());
		};
	}
	
	/**
	 * @return an action listener for the MIDI settings combo boxes
	 */
	@Override
	public ActionListener getMidiSettingsListener() {
		return al -> {
			final JComboBox<?> cbx = (JComboBox<?>) al.getSource();
			// The combo box name must spell a MidiSettings constant exactly, or valueOf throws
			// IllegalArgumentException. The index is -1 when nothing is selected.
			controller.setMidiSetting(MidiSettings.valueOf(cbx.getName()), cbx.getSelectedIndex());
		};
	}
	
	/**
	 * @return a change listener that sends the slider's name and value as a MIDI message
	 */
	@Override
	public ChangeListener getMidiControlsSlidersChangeListener(final String parameter, final int value) {
		return chgList -> {
			// The MIDI parameter comes from the slider's name at event time.
			final JSlider js = (JSlider)chgList.getSource();
			controller.sendMidiMessage(js.getName(), js.getValue());
		};
	}
	
	
	/**
	 * @return an action listener for the player controls in the sequencer tab
	 */
	@Override
	public ActionListener getSequencerPlayerButtonsListener(final String action) {
		// The action string is resolved only when the button fires, so a name that is not a
		// SeqCommands constant fails on click, not on construction.
		return al -> controller.executeSequencerCommand(SeqCommands.valueOf(action));
	}
	
	/**
	 * @return an action listener for radio buttons select the track to be recorded by the sequencer
	 */
	@Override
	public ActionListener getSequencerRecTrackRadioButtonListener(final int index) {
		return al -> controller.setRecordingTrack(index);
	}
	

	
	/**
	 * @return a mouse listener for setting the current play position looking at the position of the lever in the progressbar in the sequencer tab
	 */
	@Override
	public MouseAdapter getSequencerProgressBarChangeListener() {
		return new MouseAdapter() {
			@Override
			public void mouseReleased(final MouseEvent ev) {
				// Listening on mouse release moves the play position once, when the drag ends,
				// instead of on every intermediate slider value.
				final JSlider js = (JSlider) ev.getSource();				
				controller.setMidiFilePlayPosition(js.getValue());
			}
		};
	}	
	

	
	/**
	 * @return an action listener for all the track selection checkboxes inside the sequencer tab
	 */
	@Override
	public ActionListener getSequencerMuteCheckBoxesListener(final int index) {
		return al -> {
			final JCheckBox cbx = (JCheckBox)al.getSource();
			controller.muteMidiTrack(index, cbx.isSelected());
		};
	}
	
	/**
	 * @return an action listener to deal with the master mute action in the sequencer tab
	 */
	@Override
	public ActionListener getSequencerMuteAllListener() {
		return al -> {
			final JCheckBox cbx = (JCheckBox)al.getSource();
			// Applies the master checkbox state to tracks 0 to 15 in turn.
			IntStream.range(0, SequencerMidi.STANDARD_MIDI_TRACK_N).forEach(i -> controller.muteMidiTrack(i, cbx.isSelected()));
		};
	}

	/**
	 * @return a change listener for all the sliders corresponding to the effects applied to the sound
	 */
	@Override
	public ChangeListener getEffectSlideChangeListener() {
		return chgList -> {
			final JSlider js = (JSlider)chgList.getSource();
			controller.setEffectParameter(js.getName(), js.getValue());
		};
	}

	
	/**
	 * Keeps the menu command string and passes it unchanged to the controller's fileManager on
	 * each click.
	 */
	private class MenuItemListener implements ActionListener {

		private String command;

		public MenuItemListener(final String command) {
			this.command = command;
		}

		@Override
		public void actionPerformed(final ActionEvent e) {
			controller.fileManager(this.command);
		}
	}
}
