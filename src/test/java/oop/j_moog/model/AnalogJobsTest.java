/*
 * Exercises ANALOG mode of the shared window through its widgets and the model. It covers the mode
 * switch, notes played by NoteThread objects on audio lines, the wave buttons, and the equalizer's
 * phase, amplitude and volume sliders. It also covers the effects sliders and saving and opening
 * patch files, plus two model checks with no window. Several checks read private fields through
 * App.get. Tests that change the harmonics call reset so the others see all ones. The switch test
 * runs first in name order.
 */
package oop.j_moog.model;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import java.awt.Color;
import java.awt.event.MouseEvent;
import java.io.File;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Map;

import javax.sound.midi.Sequencer;
import javax.sound.sampled.SourceDataLine;
import javax.swing.AbstractButton;
import javax.swing.JButton;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JSlider;
import javax.swing.filechooser.FileNameExtensionFilter;

import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runners.MethodSorters;

import oop.j_moog.App;
import oop.j_moog.controller.FileOptions;
import oop.j_moog.effects.EffectParametersManager;
import oop.j_moog.effects.Effects;
import oop.j_moog.view.GraphicEqualizer;
import oop.j_moog.view.Piano;
import oop.j_moog.view.WaveGraph;

/** the ANALOG side of the window, driven as a person drives it; the mode test comes first, before any wave is chosen */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class AnalogJobsTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private Kernel model;
	private GraphicEqualizer equalizer;

	@Before
	public void start() throws Exception {
		App.start();
		model = App.model();
		// The equalizer is looked up from the window's root pane for each test.
		equalizer = App.find(GraphicEqualizer.class, e -> true);
	}

	private AbstractButton waveButton(WaveType type) throws Exception {
		return App.named(AbstractButton.class, type.name());
	}

	private static JSlider band(Map<JSlider, JLabel> sliders, int harmonic) {
		// Each band slider is named by its harmonic index, 0 to 7, and the map pairs it with its
		// label.
		return sliders.keySet().stream().filter(s -> s.getName().equals(Integer.toString(harmonic))).findFirst().get();
	}

	private void reset() throws Exception {
		// The reset button is found by its text prefix. The wait ends only when every phase and
		// amplitude is back to 1.
		App.click(App.find(JButton.class, b -> b.getText().startsWith("reset")));
		App.waitFor(() -> Arrays.stream(model.getHarmonicsPhases()).allMatch(v -> v == 1)
				&& Arrays.stream(model.getHarmonicsAmplitudes()).allMatch(v -> v == 1));
	}

	/** J5: ANALOG stops the sequencer, selects the sine wave the first time and enables the analog controls; MIDI does the reverse */
	@Test
	public void analogModeSwitchesTheControls() throws Exception {
		// A playing demo file is set up first, so the switch to ANALOG can be seen to stop a
		// running sequencer.
		AbstractButton play = App.loadDemoMidi();
		App.click(play);
		Sequencer sequencer = App.sequencer();
		App.waitFor(sequencer::isRunning);
		WaveGraph graph = App.find(WaveGraph.class, g -> true);
		JSlider attack = App.named(JSlider.class, Effects.ATTACK_SMOOTER.name());

		App.mode(MODE.ANALOG);
		App.waitFor(() -> !sequencer.isRunning());
		assertEquals(WaveType.SIN, model.getWaveType());
		assertTrue(waveButton(WaveType.SIN).isSelected());
		assertTrue(waveButton(WaveType.TRI).isEnabled() && band(equalizer.getPhasesSliders(), 0).isEnabled() && attack.isEnabled());
		// The graph's private waveColor is red in ANALOG mode and light gray in MIDI mode.
		assertEquals(Color.red, App.get(graph, "waveColor"));
		assertTrue(App.item(FileOptions.OPEN.getPatchText()).isEnabled() && App.item(FileOptions.DEMO.getPatchText()).isEnabled());
		// Patch menu items are enabled in ANALOG mode and MIDI items disabled; MIDI mode reverses
		// this.
		assertFalse(App.item(FileOptions.OPEN.getMidiText()).isEnabled() || App.item(FileOptions.NEW.getMidiText()).isEnabled());

		App.mode(MODE.MIDI);
		assertFalse(waveButton(WaveType.TRI).isEnabled() || band(equalizer.getPhasesSliders(), 0).isEnabled() || attack.isEnabled());
		assertEquals(Color.lightGray, App.get(graph, "waveColor"));
		assertTrue(App.item(FileOptions.OPEN.getMidiText()).isEnabled() && App.item(FileOptions.DEMO.getMidiText()).isEnabled());
		assertFalse(App.item(FileOptions.SAVE.getPatchText()).isEnabled());
	}

	/** J6: a key pressed in ANALOG mode plays a note thread on an audio line until it is released and faded out */
	@Test
	public void pianoKeyPlaysAnAnalogNote() throws Exception {
		App.mode(MODE.ANALOG);
		Piano piano = App.find(Piano.class, p -> true);
		// keysThreads is indexed by MIDI note number, so a press at (565, 70) stores its thread at
		// index 60.
		NoteThread[] notes = (NoteThread[]) App.get(model, "keysThreads");
		App.mouse(piano, MouseEvent.MOUSE_PRESSED, 565, 70);
		App.waitFor(() -> notes[60] != null && notes[60].isRunning());
		NoteThread note = notes[60];
		// The line is taken only once it exists and has played a frame, so the later check sees
		// the same line that then closes.
		App.waitFor(() -> App.get(note, "line") != null && ((SourceDataLine) App.get(note, "line")).getLongFramePosition() > 0);
		SourceDataLine line = (SourceDataLine) App.get(note, "line");
		App.mouse(piano, MouseEvent.MOUSE_RELEASED, 565, 70);
		// The join waits up to 20 s for the release fade to end the thread; by then its line must
		// be closed.
		note.join(20_000);
		assertFalse(note.isAlive());
		assertFalse(line.isOpen());
	}

	/** a quick click, released before its note thread has started playing, still ends the note */
	@Test
	public void quickClickEndsTheNote() throws Exception {
		App.mode(MODE.ANALOG);
		Piano piano = App.find(Piano.class, p -> true);
		NoteThread[] notes = (NoteThread[]) App.get(model, "keysThreads");
		// Press and release go in one event-thread task, so the release arrives before the note
		// thread plays. The x of 677 falls on note 72.
		App.onEdt(() -> {
			piano.dispatchEvent(new MouseEvent(piano, MouseEvent.MOUSE_PRESSED, 0, 0, 677, 70, 1, false, MouseEvent.BUTTON1));
			piano.dispatchEvent(new MouseEvent(piano, MouseEvent.MOUSE_RELEASED, 0, 0, 677, 70, 1, false, MouseEvent.BUTTON1));
		});
		// The join relies on the press having stored a thread at index 72 by the time the task
		// returns.
		notes[72].join(20_000);
		assertFalse(notes[72].isAlive());
	}

	/** J7: each wave button sets its wave and redraws the graph with its samples */
	@Test
	public void waveButtonsSetTheWave() throws Exception {
		App.mode(MODE.ANALOG);
		WaveGraph graph = App.find(WaveGraph.class, g -> true);
		double[] before = model.getWavePoints();
		for (WaveType type : new WaveType[] {WaveType.SQU, WaveType.SAW, WaveType.TRI, WaveType.SIN}) {
			App.click(waveButton(type));
			App.waitFor(() -> model.getWaveType() == type);
			assertNotSame(before, model.getWavePoints());
			// Each wave click must replace the model's sample array, and the graph's sines field,
			// read on the event thread, must hold that same array.
			assertSame(model.getWavePoints(), App.onEdt(() -> App.get(graph, "sines")));
			before = model.getWavePoints();
		}
	}

	/** J8: band sliders change their harmonic, reset puts them back, the global slider sets the volume; MIDI mode ignores them */
	@Test
	public void equalizerChangesTheHarmonics() throws Exception {
		App.mode(MODE.ANALOG);
		reset();
		JSlider phase = band(equalizer.getPhasesSliders(), 2);
		JSlider amplitude = band(equalizer.getAmplitudesSliders(), 4);
		double[] samples = model.getWavePoints();
		App.onEdt(() -> phase.setValue(3));
		App.onEdt(() -> amplitude.setValue(5));
		// JSlider fires its change listeners inside setValue, so the model changes before onEdt
		// returns and no wait is needed.
		assertEquals(3, model.getHarmonicsPhases()[2], 0);
		assertEquals(5, model.getHarmonicsAmplitudes()[4], 0);
		// The amplitude band's label shows 1 over the slider value, here 1/5.
		assertEquals("1/5", equalizer.getAmplitudesSliders().get(amplitude).getText());
		assertFalse(Arrays.equals(samples, model.getWavePoints()));

		reset();
		assertTrue(equalizer.getPhasesSliders().keySet().stream().allMatch(s -> s.getValue() == 1));
		JSlider volume = equalizer.getVolumeSlider();
		App.onEdt(() -> volume.setValue(volume.getMaximum() / 4));
		// The global amplitude is the slider value over its maximum. For a maximum of 100 that is
		// 25 / 100 = 0.25; the quarter is taken by integer division first.
		assertEquals((double) (volume.getMaximum() / 4) / volume.getMaximum(), (double) App.get(App.get(model, "waveManager"), "globalAmplitude"), 1e-9);

		App.mode(MODE.MIDI);
		App.onEdt(() -> phase.setValue(7));
		// In MIDI mode the slider moves to 7 but the model's phase 2 stays 1. The slider is then
		// set back to 1 to match the model.
		assertEquals(1, model.getHarmonicsPhases()[2], 0);
		App.onEdt(() -> phase.setValue(1));
	}

	/** J9: the effects sliders set the parameters the next note plays with */
	@Test
	public void effectsSlidersSetTheNextNote() throws Exception {
		App.mode(MODE.ANALOG);
		// Indexed by Effects ordinal: attack 4, release 7, cut-off 2000 and resonance 64, which
		// the manager reports as 0.5.
		int[] values = {4, 7, 2000, 64};
		for (Effects effect : Effects.values()) {
			JSlider slider = App.named(JSlider.class, effect.name());
			App.onEdt(() -> slider.setValue(values[effect.ordinal()]));
		}
		assertEquals(4, EffectParametersManager.getAttackEnvelope());
		assertEquals(7, EffectParametersManager.getReleaseEnvelope());
		assertEquals(2000, EffectParametersManager.getCutOff(), 0);
		assertEquals(0.5, EffectParametersManager.getResonance(), 0);

		Piano piano = App.find(Piano.class, p -> true);
		NoteThread[] notes = (NoteThread[]) App.get(model, "keysThreads");
		// A press at x 453 falls on note 48.
		App.mouse(piano, MouseEvent.MOUSE_PRESSED, 453, 70);
		App.waitFor(() -> notes[48] != null && notes[48].isRunning());
		Object ladder = App.get(notes[48], "effect");
		// While the key is held, the note's filter has the new cut-off and resonance and its
		// smoother last used the attack setting, 4.
		App.waitFor(() -> (double) App.get(ladder, "freq") == 2000 && (double) App.get(ladder, "res") == 0.5
				&& (int) App.get(notes[48].smoother, "lastSmooth") == 4);
		App.mouse(piano, MouseEvent.MOUSE_RELEASED, 453, 70);
		notes[48].join(20_000);
		// After release the smoother's last setting is the release value, 7.
		assertEquals(7, (int) App.get(notes[48].smoother, "lastSmooth"));
	}

	private void choose(FileOptions option, File file) throws Exception {
		App.click(App.item(option.getPatchText()));
		JFileChooser chooser = App.showing(JFileChooser.class, c -> true);
		// The patch chooser's filter must offer only mjm files; the file is then approved on the
		// event thread.
		assertArrayEquals(new String[] {"mjm"}, App.onEdt(() -> ((FileNameExtensionFilter) chooser.getFileFilter()).getExtensions()));
		App.onEdt(() -> {
			chooser.setSelectedFile(file);
			chooser.approveSelection();
		});
	}

	/** J13: a saved patch gets .mjm and opens again into the wave button, the patch name and the sliders; other classes are refused */
	@Test
	public void saveAndOpenPatch() throws Exception {
		App.mode(MODE.ANALOG);
		App.click(waveButton(WaveType.TRI));
		App.waitFor(() -> model.getWaveType() == WaveType.TRI);
		App.onEdt(() -> band(equalizer.getPhasesSliders(), 1).setValue(4));
		App.onEdt(() -> band(equalizer.getAmplitudesSliders(), 6).setValue(9));
		double[] phases = model.getHarmonicsPhases().clone();
		double[] amplitudes = model.getHarmonicsAmplitudes().clone();
		File chosen = new File(folder.getRoot(), "bells");
		File saved = new File(folder.getRoot(), "bells.mjm");
		choose(FileOptions.SAVE, chosen);
		App.waitFor(saved::exists);
		// Saving bells writes bells.mjm, but the name label shows the path as chosen, without the
		// extension.
		JLabel name = App.find(JLabel.class, l -> chosen.getAbsolutePath().equals(l.getText()));

		App.click(waveButton(WaveType.SQU));
		// The wave and harmonics are changed before opening, so the open is seen to restore TRI
		// and the saved sliders.
		reset();
		choose(FileOptions.OPEN, saved);
		App.waitFor(() -> model.getWaveType() == WaveType.TRI && model.getHarmonicsAmplitudes()[6] == 9);
		assertTrue(waveButton(WaveType.TRI).isSelected());
		// After opening, the label shows the opened file's full path, extension included.
		assertEquals(saved.getAbsolutePath(), name.getText());
		assertArrayEquals(phases, model.getHarmonicsPhases(), 0);
		assertArrayEquals(amplitudes, model.getHarmonicsAmplitudes(), 0);
		assertEquals(4, band(equalizer.getPhasesSliders(), 1).getValue());

		File other = folder.newFile("other.mjm");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
			out.writeObject(new ArrayList<>(Arrays.asList(1, 2)));
		}
		// A file holding an ArrayList, and next one holding a String, must each be refused with
		// the file not found message.
		choose(FileOptions.OPEN, other);
		App.answer(App.dialog("file not found"), "OK");
		try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(other))) {
			out.writeObject("bells");
		}
		choose(FileOptions.OPEN, other);
		App.answer(App.dialog("file not found"), "OK");
		// Saving into a folder that does not exist must show file not saved. The model and the
		// name label keep what the last open set.
		choose(FileOptions.SAVE, new File(folder.getRoot(), "missing/bells"));
		App.answer(App.dialog("file not saved"), "OK");
		assertEquals(WaveType.TRI, model.getWaveType());
		assertEquals(saved.getAbsolutePath(), name.getText());
		assertArrayEquals(amplitudes, model.getHarmonicsAmplitudes(), 0);
		reset();
	}

	/** each wave type's harmonic multipliers and their inverses */
	@Test
	public void harmonicFactorsFollowTheWaveType() {
		// Rows follow WaveType ordinal. Column 0 is the multiplier of harmonic a and column 1 its
		// inverse; for example, row 3 at a = 3 gives 49 and 1/49.
		double[][] expected = {{1, 1, 1, 1, 1, 1, 1, 1}, {1, 3, 5, 7, 9, 11, 13, 15}, {1, 2, 3, 4, 5, 6, 7, 8}, {1, 9, 25, 49, 81, 121, 169, 225}};
		for (WaveType type : WaveType.values()) {
			// asked twice, the factors are the same
			WaveImpl wave = new WaveImpl(type);
			// The factors are asked for twice; the second call must give the same values.
			wave.getFactors();
			double[][] factors = wave.getFactors();
			for (int a = 0; a < 8; a++) {
				assertEquals(type + " " + a, expected[type.ordinal()][a], factors[a][0], 0);
				assertEquals(type + " " + a, 1 / expected[type.ordinal()][a], factors[a][1], 1e-12);
			}
		}
	}

	/** the audio buffer holds 16-bit little-endian samples of the wave, scaled by the volume */
	@Test
	public void bufferHoldsLittleEndianSamplesScaledByVolume() throws Exception {
		App.mode(MODE.ANALOG);
		reset();
		App.click(waveButton(WaveType.SIN));
		App.waitFor(() -> model.getWaveType() == WaveType.SIN);
		// Four samples a quarter cycle apart give 0, top, 0, bottom, each low byte first. At
		// volume 1 the top is 32767 (bytes -1, 0x7F) and the bottom -32767 (0x01, -0x80). At 0.5
		// they are 16383 and -16383.
		model.setWaveVolume(1);
		// a quarter of a cycle per sample: 0, top, 0, bottom
		assertArrayEquals(new byte[] {0, 0, -1, 0x7F, 0, 0, 0x01, -0x80}, WaveManager.getBufferValueDouble(new byte[8], 4, 0, 0.25));
		model.setWaveVolume(0.5);
		assertArrayEquals(new byte[] {0, 0, -1, 0x3F, 0, 0, 0x01, -0x40}, WaveManager.getBufferValueDouble(new byte[8], 4, 0, 0.25));
		// The volume is put back to 1 for the other tests.
		model.setWaveVolume(1);
	}
}
