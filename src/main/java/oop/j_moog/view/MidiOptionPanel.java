/*
 * Builds the MIDI side panel in two columns. The settings column holds synthesizer, instrument and
 * channel combo boxes filled from the Controller, plus volume and reverb sliders. The sequencer
 * column holds the current file name, one transport button per SeqCommands constant, a grid of
 * record-track radio buttons and mute check boxes, and a progress slider. Components are gathered
 * into lists and handed out through getters; only the mute-all box and the slider value labels are
 * wired here. The constructor must fill the combo-box list before building the settings panel,
 * because that panel adds whatever the list holds.
 */
package oop.j_moog.view;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.IntStream;

import javax.swing.AbstractButton;
import javax.swing.BoxLayout;
import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JRadioButton;
import javax.swing.JSlider;
import javax.swing.JToggleButton;
import javax.swing.SwingConstants;

import oop.j_moog.controller.Controller;
import oop.j_moog.model.Kernel;
import oop.j_moog.model.MidiSettings;
import oop.j_moog.model.SeqCommands;
import oop.j_moog.model.SequencerMidi;

public class MidiOptionPanel extends JPanel {

	/**
	 * combo boxes used for: <p>
	 * Available Synths List, Soundbank Instruments List, Midi Channels List
	 */
	private final List<JComboBox<String>> MidiSettingsList = new ArrayList<JComboBox<String>>();
	/**
	 * Holds the volume slider first and the reverb slider second, appended by
	 * getMidiSettingsPanel; each call to it appends two more.
	 */
	private final List<JSlider> midiControlsList =new ArrayList<JSlider>();
	private final List<AbstractButton> seqPlayerButtonsList = new ArrayList<AbstractButton>();
	/**
	 * Replaced by getMidiTrackComponentsPanel; this initial empty group lasts only until the
	 * constructor builds the track grid.
	 */
	private ButtonGroup seqRecTrackRadioButtonsGroup = new ButtonGroup();
	private List<AbstractButton> seqMuteTrackCheckBoxesList = new ArrayList<AbstractButton>();
	private int midiTracksNumber;
	private Controller controller;
	

	private static final long serialVersionUID = 1L;

	private static final String FILE_PLACEHOLDER = "current midi file :";	
	private JSlider sequenceSlider = new JSlider();
	private JLabel filePath = new JLabel("............... ");
	private JCheckBox muteAll = new JCheckBox();



	public MidiOptionPanel() {

		controller = Controller.getController();
		midiTracksNumber = SequencerMidi.STANDARD_MIDI_TRACK_N;
		setLayout(new BoxLayout(this,BoxLayout.X_AXIS));

		//MIDI settings
		JPanel midiSettings = new JPanel();
		midiSettings.setBorder(GUIFactory.getSimpleTitledLinedBorder("MIDI Sound Settings",Color.LIGHT_GRAY,-1));
		// These three calls fill MidiSettingsList in synth, instrument, channel order before
		// getMidiSettingsPanel adds its contents. Calling that panel first would leave it without
		// combo boxes.
		setAvailableSynthsComboBox();
		setSoundBankComboBox();
		setDefaultMidiChannelComboBox();
		midiSettings.add(getMidiSettingsPanel());
		add(midiSettings);

		//sequencer
		JPanel sequencerPanel = new JPanel();
		sequencerPanel.setLayout(new BoxLayout(sequencerPanel,BoxLayout.Y_AXIS));
		sequencerPanel.setBorder(GUIFactory.getSimpleTitledLinedBorder("sequencer",Color.LIGHT_GRAY,-1));
		sequencerPanel.add(GUIFactory.getFileInfoPanel(FILE_PLACEHOLDER, filePath));
		sequencerPanel.add(getSequencerButtonsPanel());		
		sequencerPanel.add(getMidiTrackComponentsPanel(midiTracksNumber));
		sequencerPanel.add(sequenceSlider);
		add(sequencerPanel);
	}


	public JPanel getMidiSettingsPanel() {

		final int max = Kernel.MIDI_VOLUME_MAX;

		JPanel midiSettingsPanel = new JPanel();
		midiSettingsPanel.setLayout(new BoxLayout(midiSettingsPanel,BoxLayout.Y_AXIS));
		MidiSettingsList.stream().forEach(i -> midiSettingsPanel.add(i));
		
		// Starts at the integer half of the maximum. The name is the MidiSettings constant's
		// string, the only tag that tells it apart from the reverb slider in midiControlsList.
		JSlider velocitySlider = GUIFactory.getSimpleSlider(SwingConstants.HORIZONTAL, 0, max, max/2);
		velocitySlider.setName(MidiSettings.VOLUME.toString());
		velocitySlider.setPreferredSize(new Dimension(100,30));
		// The wrapping panel shows 0 and max at the slider's ends, plus a value label kept in step
		// with the slider by a change listener.
		JPanel velocitySliderPanel = GUIFactory.createSlideHorizontalPanel(velocitySlider,"MIDI REC volume" ,0, max, max);
		midiSettingsPanel.add(velocitySliderPanel);		
		midiControlsList.add(velocitySlider);

		JSlider reverbSlider = GUIFactory.getSimpleSlider(SwingConstants.HORIZONTAL, 0, max, max/2);
		reverbSlider.setName(MidiSettings.REVERB.toString());
		reverbSlider.setPreferredSize(new Dimension(100,30));
		JPanel reverbSliderPanel = GUIFactory.createSlideHorizontalPanel(reverbSlider,"Reverb level" ,0, max, max);
		midiSettingsPanel.add(reverbSliderPanel);		
		midiControlsList.add(reverbSlider);

		return(midiSettingsPanel);
	}


	public JPanel getMidiTrackComponentsPanel(int nTracks) {

		JPanel tracksControlsPanel = new JPanel();
		tracksControlsPanel.setBorder(GUIFactory.getSimpleTitledLinedBorder("recording track & mute options",null,-2));
		// Three rows of nTracks + 1 cells, filled row by row. Row one has the record radio buttons
		// plus an empty cell, row two the track numbers 1..n plus "all", row three the mute boxes
		// plus mute-all. With 4 tracks that is 5 columns and 15 cells.
		tracksControlsPanel.setLayout(new GridLayout(3,nTracks + 1,0,0));
		//recording track radio buttons	 
		List<AbstractButton> seqRecTrackRadioButtons = GUIFactory.createAbstractButtonsList(JRadioButton.class,nTracks);
		// All radio buttons share one group, so at most one recording track is selected at a time.
		seqRecTrackRadioButtonsGroup = GUIFactory.setButtonsGroup(seqRecTrackRadioButtons);
		GUIFactory.addButtonListToPanel(tracksControlsPanel,seqRecTrackRadioButtons);

		//labels
		tracksControlsPanel.add(new JLabel());
		IntStream.range(0, nTracks).forEach(i -> tracksControlsPanel.add(new JLabel(Integer.toString(i+1))));
		tracksControlsPanel.add(new JLabel("all"));

		//checkboxes 	
		seqMuteTrackCheckBoxesList = GUIFactory.createAbstractButtonsList(JCheckBox.class,nTracks);
		GUIFactory.addButtonListToPanel(tracksControlsPanel,seqMuteTrackCheckBoxesList);
		//mute all tracks
		muteAll.addActionListener(e-> seqMuteTrackCheckBoxesList.stream().forEach(i -> i.setSelected(muteAll.isSelected())));

		tracksControlsPanel.add(muteAll);

		return (tracksControlsPanel);

	}


	/**
	 * Returns the internal list itself, so callers share the same combo boxes, ordered synth,
	 * instrument, channel.
	 */
	public List<JComboBox<String>> getMidiSettingsList() {
		return MidiSettingsList;
	}


	public List<JSlider> getMidiControlsList() {
		return midiControlsList;
	}

	
	public ButtonGroup getSeqRecTrackRadioButtonsGroup() {
		return seqRecTrackRadioButtonsGroup;
	}

 
	public List<AbstractButton> getSeqPlayerButtonsList() {
		return seqPlayerButtonsList;
	}


	public List<AbstractButton> getSeqMuteTrackCheckBoxesList() {
		return seqMuteTrackCheckBoxesList;
	}


	public AbstractButton getSeqMuteAllTracksControl() {
		return muteAll;

	}


	public JSlider getSeqProgressBar() {
		return sequenceSlider;
	}


	private JPanel getSequencerButtonsPanel () {

		int nButtons = SeqCommands.values().length;
		JPanel sequencerButtonsPanel = new JPanel();
		sequencerButtonsPanel.setLayout(new GridLayout(1,nButtons));
		IntStream.range(0, nButtons).forEach(i-> 
		{ 
			String s = SeqCommands.values()[i].toString().toLowerCase();
			// Icons load from /images/<lowercased command name>.png on the classpath. The LOOP
			// command gets a JToggleButton instead, so it holds a pressed state.
			AbstractButton ab = new JButton(new ImageIcon(MidiOptionPanel.class.getResource("/images/"+ s + ".png")));	
			if (s.equals(SeqCommands.LOOP.name().toLowerCase()))
				ab = new JToggleButton(new ImageIcon(MidiOptionPanel.class.getResource("/images/"+ s + ".png")));
			seqPlayerButtonsList.add(ab);
			GUIFactory.setButtonInsets(ab,new int[] {5,10,5,10});
			// Named after its SeqCommands constant and disabled at start; enableSeqButtons turns
			// the group on or off.
			ab.setName(SeqCommands.values()[i].toString());
			ab.setEnabled(false);
		});
		GUIFactory.addButtonListToPanel(sequencerButtonsPanel, seqPlayerButtonsList);
		return(sequencerButtonsPanel);

	}

	
	public void enableSeqButtons(boolean state) {

		// Index 1 is the second SeqCommands constant in declaration order; every other button
		// takes the requested state.
		seqPlayerButtonsList.stream().forEach(i -> i.setEnabled(state));
		//the second button always stays disabled
		seqPlayerButtonsList.get(1).setEnabled(false);

	}


	public void setMidiFileInfo(String fileName ) {
		filePath.setText(fileName);
	}


	private void setAvailableSynthsComboBox () {
		setMidiSettingsComboBox(controller.getSynthesizersNames(),MidiSettings.SYNTH.toString());
	}

	private void setSoundBankComboBox () {		
		setMidiSettingsComboBox(controller.getSoundBankInstruments(),MidiSettings.INSTRUMENT.toString());
	}	


	private void setDefaultMidiChannelComboBox() {
		setMidiSettingsComboBox(controller.getMidiChannels(),MidiSettings.CHANNEL.toString());
	}


	/**
	 * Items are added in list order and the box is appended to MidiSettingsList. Its name, a
	 * MidiSettings constant string, is what tells the boxes apart.
	 */
	private void setMidiSettingsComboBox(List<String> items, String name) {
		JComboBox<String> cb = new JComboBox<String>();
		cb.setName(name);
		IntStream.range(0, items.size()).forEach(i -> cb.addItem(items.get(i)));
		MidiSettingsList.add(cb);		
	}


}
