/*
 * Exercises MIDI mode of the shared window through its widgets: piano keys on the synthesizer,
 * instrument memory per channel, the volume and reverb controllers, and a generated MIDI file
 * opened through the chooser. It also covers the sequencer buttons, the progress bar, the mute and
 * record-track controls, rewinding at the end of the file, and the about and unfinished menu
 * items. Every test first switches to MIDI mode, so it does not depend on the mode a previous test
 * left. Clicks are queued on the event thread, so effects are checked with App.waitFor rather than
 * at once.
 */
package oop.j_moog.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.event.MouseEvent;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Track;
import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oop.j_moog.App;
import oop.j_moog.model.Kernel;
import oop.j_moog.model.MODE;
import oop.j_moog.model.MidiSettings;
import oop.j_moog.model.SeqCommands;
import oop.j_moog.view.MidiOptionPanel;
import oop.j_moog.view.Piano;

/** the MIDI side of the window, driven as a person drives it */
public class MidiJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Kernel model;

	@Before
	public void startInMidiMode() throws Exception {
		App.start();
		model = App.model();
		App.mode(MODE.MIDI);
	}

	/** moves the progress bar as a person drags it and lets go */
	private static void seek(JSlider bar, int value) throws Exception {
		// The value and the mouse release are sent in one event-thread task, so no progress update
		// can land between them. The program is expected to seek on the release.
		App.onEdt(() -> {
			bar.setValue(value);
			bar.dispatchEvent(new MouseEvent(bar, MouseEvent.MOUSE_RELEASED, 0, 0, 5, 5, 1, false));
		});
	}

	private AbstractButton seqButton(SeqCommands command) throws Exception {
		return App.named(AbstractButton.class, command.name());
	}

	@SuppressWarnings("unchecked")
	private void select(MidiSettings setting, int index) throws Exception {
		// The combo box is looked up by the setting's enum name, which is its component name.
		JComboBox<String> box = App.named(JComboBox.class, setting.name());
		App.onEdt(() -> box.setSelectedIndex(index));
	}

	/** J2: a key pressed with the mouse sounds on the synthesizer until it is released */
	@Test
	public void pianoKeyPlaysTheNote() throws Exception {
		select(MidiSettings.CHANNEL, 0);
		Synthesizer synth = App.synth();
		Piano piano = App.find(Piano.class, p -> true);
		// middle C, key 60, in the lower half of its white key
		App.mouse(piano, MouseEvent.MOUSE_PRESSED, 565, 70);
		// sounding scans the synthesizer's voice status for an active voice on channel 0 playing
		// note 60. The release must clear that voice.
		App.waitFor(() -> App.sounding(synth, 0, 60));
		App.mouse(piano, MouseEvent.MOUSE_RELEASED, 565, 70);
		App.waitFor(() -> !App.sounding(synth, 0, 60));
	}

	/** J3: each channel keeps its instrument, and selecting the channel brings it back into the list */
	@Test
	public void channelsKeepTheirInstruments() throws Exception {
		// The channels are read once and polled later, so program changes made through the
		// instrument list must show up on these same objects.
		MidiChannel[] channels = model.getMidiChannels();
		JComboBox<?> instruments = App.named(JComboBox.class, MidiSettings.INSTRUMENT.name());
		select(MidiSettings.CHANNEL, 0);
		select(MidiSettings.INSTRUMENT, 5);
		App.waitFor(() -> channels[0].getProgram() == 5);
		select(MidiSettings.CHANNEL, 2);
		select(MidiSettings.INSTRUMENT, 9);
		App.waitFor(() -> channels[2].getProgram() == 9);
		// Selecting channel 0 again must restore its stored instrument, index 5, in the list.
		// Channel 2 must restore 9, and channel 0's program stays 5.
		select(MidiSettings.CHANNEL, 0);
		assertEquals(5, (int) App.onEdt(instruments::getSelectedIndex));
		select(MidiSettings.CHANNEL, 2);
		assertEquals(9, (int) App.onEdt(instruments::getSelectedIndex));
		assertEquals(5, channels[0].getProgram());
	}

	/** J4 */
	@Test
	public void volumeAndReverbSlidersSendControllers() throws Exception {
		select(MidiSettings.CHANNEL, 3);
		MidiChannel channel = model.getMidiChannels()[3];
		JSlider volume = App.named(JSlider.class, MidiSettings.VOLUME.name());
		JSlider reverb = App.named(JSlider.class, MidiSettings.REVERB.name());
		App.onEdt(() -> volume.setValue(100));
		App.onEdt(() -> reverb.setValue(20));
		// Controller 7 is channel volume and 91 is reverb depth in the MIDI standard. The slider
		// values must arrive unchanged.
		App.waitFor(() -> channel.getController(7) == 100 && channel.getController(91) == 20);
	}

	private File midiFile() throws Exception {
		// At 480 ticks per quarter note, eight notes 60 to 67 on channel 0 each start on a beat (i
		// * 480) and end 400 ticks later. The last note-off falls at 7 * 480 + 400 = 3760.
		Sequence sequence = new Sequence(Sequence.PPQ, 480);
		Track track = sequence.createTrack();
		for (int i = 0; i < 8; i++) {
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_ON, 0, 60 + i, 90), i * 480));
			track.add(new MidiEvent(new ShortMessage(ShortMessage.NOTE_OFF, 0, 60 + i, 0), i * 480 + 400));
		}
		File file = folder.newFile("tune.mid");
		// Written as a type 0 MIDI file into the temporary folder, which removes it after the
		// test.
		MidiSystem.write(sequence, 0, file);
		return file;
	}

	/** opens the file through the file menu's chooser, as a person picks it */
	private String[] openMidi(File file) throws Exception {
		App.click(App.item(FileOptions.OPEN.getMidiText()));
		// The menu click opens the chooser later in a dialog, so it is waited for among the
		// showing dialogs.
		JFileChooser chooser = App.showing(JFileChooser.class, c -> true);
		// The current filter's extensions are read before approving, so the caller can check which
		// files the chooser offers.
		String[] shown = App.onEdt(() -> ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions());
		App.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
		// The play button becoming enabled marks that the chosen file has been loaded.
		App.waitFor(() -> seqButton(SeqCommands.PLAY).isEnabled());
		return shown;
	}

	/** J10: the chooser shows .mid files; an approved file is shown, enables the sequencer and plays; cancel changes nothing */
	@Test
	public void openMidiFile() throws Exception {
		File file = midiFile();
		assertArrayEquals(new String[] {"mid"}, openMidi(file));
		// The label showing the file's absolute path is kept, to check later that a cancelled open
		// leaves it as it is.
		JLabel path = App.find(JLabel.class, l -> file.getAbsolutePath().equals(l.getText()));
		assertFalse(seqButton(SeqCommands.RECORD).isEnabled());
		assertTrue(seqButton(SeqCommands.STOP).isEnabled() && seqButton(SeqCommands.LOOP).isEnabled());
		App.click(seqButton(SeqCommands.PLAY));
		App.waitFor(() -> App.sequencer().getTickPosition() > 0);
		App.click(seqButton(SeqCommands.STOP));
		// The loaded Sequence is kept so the cancelled second open can be shown to leave the very
		// same object in the sequencer.
		Sequence loaded = App.sequencer().getSequence();

		App.click(App.item(FileOptions.OPEN.getMidiText()));
		JFileChooser again = App.showing(JFileChooser.class, c -> true);
		App.onEdt(again::cancelSelection);
		App.waitFor(() -> !again.isShowing());
		assertEquals(file.getAbsolutePath(), path.getText());
		assertSame(loaded, App.sequencer().getSequence());
	}

	/** J12: play, pause, stop, loop, the progress bar, the mute boxes and the record-track buttons */
	@Test
	public void sequencerControls() throws Exception {
		App.loadDemoMidi();
		Sequencer sequencer = App.sequencer();
		MidiOptionPanel panel = App.find(MidiOptionPanel.class, p -> true);
		JSlider bar = panel.getSeqProgressBar();

		App.click(seqButton(SeqCommands.PLAY));
		App.waitFor(() -> bar.getValue() > 0 && sequencer.isRunning());
		// The bar's maximum equals the sequence length in ticks, so the bar's value reads as a
		// tick position.
		assertEquals(sequencer.getTickLength(), bar.getMaximum());

		App.click(seqButton(SeqCommands.PAUSE));
		App.waitFor(() -> !sequencer.isRunning());
		long paused = sequencer.getTickPosition();
		Thread.sleep(300);
		// While paused, the tick position must not move during 300 ms.
		assertEquals(paused, sequencer.getTickPosition());

		seek(bar, bar.getMaximum() / 2);
		// The bar and the sequencer share the tick scale, so half the bar's maximum must give
		// exactly half the tick length; with an odd length both round down alike.
		assertEquals(sequencer.getTickLength() / 2, sequencer.getTickPosition());

		// playing on from there, the bar follows from there and is not reset by the updater of the first play
		App.click(seqButton(SeqCommands.PLAY));
		App.waitFor(() -> sequencer.isRunning() && bar.getValue() >= bar.getMaximum() / 2);
		// Twenty-five checks, 100 ms apart, cover about 2.5 seconds in which the bar must stay at
		// or past the halfway mark.
		for (int i = 0; i < 25; i++, Thread.sleep(100))
			assertTrue(bar.getValue() >= bar.getMaximum() / 2);
		App.click(seqButton(SeqCommands.STOP));
		// Stop must both halt the sequencer and rewind it to tick 0.
		App.waitFor(() -> !sequencer.isRunning() && sequencer.getTickPosition() == 0);

		// stop after pause rewinds too
		App.click(seqButton(SeqCommands.PLAY));
		App.waitFor(() -> sequencer.getTickPosition() > 0);
		App.click(seqButton(SeqCommands.PAUSE));
		App.waitFor(() -> !sequencer.isRunning());
		App.click(seqButton(SeqCommands.STOP));
		App.waitFor(() -> sequencer.getTickPosition() == 0);

		App.click(seqButton(SeqCommands.LOOP));
		// Each LOOP click toggles between continuous looping and a loop count of 0.
		App.waitFor(() -> sequencer.getLoopCount() == Sequencer.LOOP_CONTINUOUSLY);
		App.click(seqButton(SeqCommands.LOOP));
		App.waitFor(() -> sequencer.getLoopCount() == 0);

		List<AbstractButton> mutes = panel.getSeqMuteTrackCheckBoxesList();
		App.click(mutes.get(1));
		// Mute box 1 mutes only track 1, so track 2 stays audible.
		App.waitFor(() -> sequencer.getTrackMute(1));
		assertFalse(sequencer.getTrackMute(2));
		// Mute-all mutes every track and ticks every mute box; a second click unmutes all three
		// tracks checked.
		App.click(panel.getSeqMuteAllTracksControl());
		App.waitFor(() -> sequencer.getTrackMute(0) && sequencer.getTrackMute(2));
		assertTrue(App.onEdt(() -> mutes.stream().allMatch(AbstractButton::isSelected)));
		App.click(panel.getSeqMuteAllTracksControl());
		App.waitFor(() -> !sequencer.getTrackMute(0) && !sequencer.getTrackMute(1) && !sequencer.getTrackMute(2));

		PrintStream out = System.out;
		ByteArrayOutputStream log = new ByteArrayOutputStream();
		// The record-track choice is visible only on standard output, so System.out is swapped for
		// an auto-flushing in-memory stream. It is restored in finally even if the wait fails.
		System.setOut(new PrintStream(log, true));
		try {
			// The fifth radio button of the group must print track rec 4.
			App.click(Collections.list(panel.getSeqRecTrackRadioButtonsGroup().getElements()).get(4));
			App.waitFor(() -> log.toString().contains("track rec 4"));
		} finally {
			System.setOut(out);
		}
	}

	/** playback that reaches the end of the file rewinds the sequencer and resets the progress bar */
	@Test
	public void endOfFileRewinds() throws Exception {
		openMidi(midiFile());
		Sequencer sequencer = App.sequencer();
		JSlider bar = App.find(MidiOptionPanel.class, p -> true).getSeqProgressBar();
		App.click(seqButton(SeqCommands.PLAY));
		App.waitFor(sequencer::isRunning);
		App.click(seqButton(SeqCommands.PAUSE));
		App.waitFor(() -> !sequencer.isRunning());
		// The sequencer is paused before seeking, and the bar is set 200 ticks before the end. For
		// the generated file that is about tick 3560.
		seek(bar, bar.getMaximum() - 200);
		App.click(seqButton(SeqCommands.PLAY));
		App.waitFor(() -> sequencer.getTickPosition() > sequencer.getTickLength() - 200);
		// After passing that mark, reaching the end must stop the sequencer and bring both its
		// position and the bar back to 0.
		App.waitFor(() -> !sequencer.isRunning() && sequencer.getTickPosition() == 0 && bar.getValue() == 0);
	}

	/** J15 */
	@Test
	public void aboutAndUnderConstruction() throws Exception {
		// The about item must show a dialog naming Micro Moog 1.0. New and Save must each show the
		// under construction message, and every dialog is closed with OK.
		App.click(App.item(FileOptions.INFO.getMidiText()));
		App.answer(App.dialog("Micro Moog 1.0"), "OK");
		App.click(App.item(FileOptions.NEW.getMidiText()));
		App.answer(App.dialog("under construction"), "OK");
		App.click(App.item(FileOptions.SAVE.getMidiText()));
		App.answer(App.dialog("under construction"), "OK");
	}
}
