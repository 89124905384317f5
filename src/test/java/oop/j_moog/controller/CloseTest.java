/*
 * Runs the program in a child JVM whose main loads the demo MIDI file and then asks twice to close
 * the window. The test then reads the child's printed output and its log.txt. No must keep the
 * window showing. Yes must end the process with exit code 0 and print closing. The first log line
 * must be a time no later than the start time the child printed.
 */
package oop.j_moog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.awt.event.WindowEvent;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.LocalDateTime;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oop.j_moog.App;

public class CloseTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/** the program in a child JVM: loads the demo MIDI file, then closes the window answering No, then Yes */
	public static void main(String[] args) throws Exception {
		JFrame frame = App.start();
		System.out.println("started " + LocalDateTime.now());
		App.loadDemoMidi();
		for (String answer : new String[] {"No", "Yes"}) {
			// The closing event is posted with invokeLater, so the confirmation dialog runs on the
			// event thread while this thread goes on to find it and answer it.
			SwingUtilities.invokeLater(() -> frame.dispatchEvent(new WindowEvent(frame, WindowEvent.WINDOW_CLOSING)));
			App.answer(App.dialog("Are you sure to close this window?"), answer);
			// The pause gives the answer time to take effect before the window state is printed.
			// After Yes the process may end first, so the test only requires that a true state is
			// never printed for Yes.
			Thread.sleep(1_000);
			System.out.println("after " + answer + " the window shows: " + frame.isShowing());
		}
	}

	/** J16 with J18 */
	@Test
	public void closingAsksThenExitsAndLeavesTheLog() throws Exception {
		File dir = folder.getRoot();
		File out = new File(dir, "out.txt");
		// The child uses the same java binary and class path and runs in the temporary folder, so
		// its log.txt is read from there. Its error stream is merged into out.txt.
		Process p = new ProcessBuilder(new File(System.getProperty("java.home"), "bin/java").getPath(),
				"-cp", System.getProperty("java.class.path"), CloseTest.class.getName())
				.directory(dir).redirectErrorStream(true).redirectOutput(out).start();
		assertTrue("the program did not exit", p.waitFor(60, TimeUnit.SECONDS));
		assertEquals(0, p.exitValue());
		List<String> output = Files.readAllLines(out.toPath(), StandardCharsets.UTF_8);
		assertTrue(output.contains("after No the window shows: true"));
		assertTrue(output.contains("closing..."));
		assertFalse(output.contains("after Yes the window shows: true"));
		LocalDateTime started = output.stream().filter(l -> l.startsWith("started ")).findFirst()
				.map(l -> LocalDateTime.parse(l.substring(8))).get();

		List<String> log = Files.readAllLines(new File(dir, "log.txt").toPath(), StandardCharsets.UTF_8);
		// The first log line parses as a LocalDateTime. Main touches the logger before building
		// the model and view, so that time cannot be after the child's printed start.
		assertFalse(LocalDateTime.parse(log.get(0)).isAfter(started));
		assertTrue(log.contains("opening midi file :/midi/Pat Metheny - Just Life Talking.mid"));
	}
}
