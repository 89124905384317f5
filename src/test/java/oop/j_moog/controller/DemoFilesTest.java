/*
 * Drives the demo menu items of the shared window. The demo MIDI file is shown and plays while
 * recording stays disabled, and the demo patch sets the saw wave and its harmonics. A patch URL
 * inside a jar archive is refused by the controller's private loadPatch with a warning dialog.
 */
package oop.j_moog.controller;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.net.URL;

import javax.swing.AbstractButton;
import javax.swing.JLabel;

import org.junit.Before;
import org.junit.Test;

import oop.j_moog.App;
import oop.j_moog.model.Kernel;
import oop.j_moog.model.MODE;
import oop.j_moog.model.SeqCommands;
import oop.j_moog.model.WaveType;

public class DemoFilesTest {

	private Kernel model;

	@Before
	public void start() throws Exception {
		App.start();
		model = App.model();
	}

	/** J11 */
	@Test
	public void demoMidiIsShownAndPlays() throws Exception {
		AbstractButton play = App.loadDemoMidi();
		assertFalse(App.named(AbstractButton.class, SeqCommands.RECORD.name()).isEnabled());
		assertTrue(App.find(JLabel.class, l -> l.getText().endsWith("Just Life Talking.mid")).isShowing());
		App.click(play);
		// Play runs later on the event thread, so the test waits until the tick position moves
		// past zero. It then stops, which leaves the shared sequencer idle for the other tests.
		App.waitFor(() -> model.getSeqTickPosition() > 0);
		App.click(App.named(AbstractButton.class, SeqCommands.STOP.name()));
	}

	/** J14 */
	@Test
	public void demoPatchSetsTheModel() throws Exception {
		App.mode(MODE.ANALOG);
		App.click(App.item(FileOptions.DEMO.getPatchText()));
		App.waitFor(() -> model.getWaveType() == WaveType.SAW);
		// Both waits are needed because the menu click runs later; index 7 holds 8 only once the
		// patch's amplitudes, asserted below, are in the model.
		App.waitFor(() -> model.getHarmonicsAmplitudes()[7] == 8);
		assertEquals(WaveType.SAW, model.getWaveType());
		assertArrayEquals(new double[] {1, 2, 1, 2, 3, 1, 2, 4}, model.getHarmonicsPhases(), 0);
		assertArrayEquals(new double[] {1, 2, 2, 3, 4, 5, 6, 8}, model.getHarmonicsAmplitudes(), 0);
	}

	/** the demo patch as an entry of a packed archive, where the program runs from a jar, is refused with a warning */
	@Test
	public void demoPatchInAnArchiveIsRefused() throws Exception {
		Method load = Controller.class.getDeclaredMethod("loadPatch", URL.class);
		load.setAccessible(true);
		URL entry = new URL("jar:" + new File("j-moog.jar").toURI() + "!/patch/demo.mjm");
		// loadPatch is reached by reflection and run on the event thread. For this jar entry it
		// returns false, and the warning it raises is closed with OK.
		assertFalse((boolean) App.onEdt(() -> load.invoke(Controller.getController(), entry)));
		App.answer(App.dialog("file not found"), "OK");
	}
}
