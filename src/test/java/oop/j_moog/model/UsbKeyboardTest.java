/*
 * Checks that text lines written into a pipe reach the app as keyboard notes. The pipe must
 * replace standard input before App.start. MIDI mode is checked by polling the synthesizer. ANALOG
 * mode is checked by watching the note's thread start and end. Closing the pipe must raise a
 * disconnect dialog.
 */
package oop.j_moog.model;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;

import java.io.PipedInputStream;
import java.io.PipedOutputStream;
import java.nio.charset.StandardCharsets;

import javax.sound.midi.Synthesizer;

import org.junit.Test;

import oop.j_moog.App;

public class UsbKeyboardTest {

	private final PipedOutputStream keys = new PipedOutputStream();

	private void type(String line) throws Exception {
		// The newline completes the line, so the reader's readLine returns it.
		keys.write((line + "\n").getBytes(StandardCharsets.US_ASCII));
		keys.flush();
	}

	/** J17: notes typed on the keyboard stand-in play in MIDI and ANALOG mode; unplugging it is reported */
	@Test
	public void usbKeyboardPlaysInBothModes() throws Exception {
		System.setIn(new PipedInputStream(keys));
		App.start();
		App.answer(App.dialog("usb device connected"), "OK");
		Kernel model = App.model();
		Synthesizer synth = App.synth();

		type("on 60");
		App.waitFor(() -> App.sounding(synth, 0, 60));
		type("off 60");
		App.waitFor(() -> !App.sounding(synth, 0, 60));

		App.mode(MODE.ANALOG);
		NoteThread[] notes = (NoteThread[]) App.get(model, "keysThreads");
		type("on 62");
		App.waitFor(() -> notes[62] != null && notes[62].isRunning());
		NoteThread note = notes[62];
		type("off 62");
		// The bounded wait makes a note that never stops fail the assertion rather than hang.
		note.join(20_000);
		assertFalse(note.isAlive());

		// Closing ends the piped input, which unplugs the keyboard.
		keys.close();
		assertNotNull(App.dialog("usb device disconnected"));
	}
}
