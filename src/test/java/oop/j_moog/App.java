package oop.j_moog;

import java.awt.Component;
import java.awt.Container;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.function.Predicate;

import javax.sound.midi.Sequencer;
import javax.sound.midi.Synthesizer;
import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JFrame;
import javax.swing.JMenu;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;

import oop.j_moog.controller.Controller;
import oop.j_moog.controller.FileOptions;
import oop.j_moog.model.Kernel;
import oop.j_moog.model.MODE;
import oop.j_moog.model.SeqCommands;

/**
 * Test helper: starts the program once per test JVM through Main, and finds and drives its window
 * on the event thread as a person would.
 */
public final class App {

	private static JFrame frame;

	public static synchronized JFrame start() throws Exception {
		if (frame == null) {
			Main.main(new String[0]);
			frame = (JFrame) get(get(Controller.getController(), "view"), "main");
			waitFor(frame::isShowing);
		}
		return frame;
	}

	public static Kernel model() throws Exception {
		return (Kernel) get(Controller.getController(), "model");
	}

	/** chooses the mode in the mode menu */
	public static void mode(MODE mode) throws Exception {
		click(item(mode.name()));
		waitFor(() -> model().getMode() == mode);
	}

	/** loads the demo MIDI file from the file menu in MIDI mode; returns the play button it enables */
	public static AbstractButton loadDemoMidi() throws Exception {
		mode(MODE.MIDI);
		click(item(FileOptions.DEMO.getMidiText()));
		AbstractButton play = named(AbstractButton.class, SeqCommands.PLAY.name());
		waitFor(play::isEnabled);
		return play;
	}

	public static Sequencer sequencer() throws Exception {
		return (Sequencer) get(get(model(), "sequencerMidi"), "sequencer");
	}

	/** reads a private field */
	public static Object get(Object owner, String name) throws Exception {
		Field f = owner.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return f.get(owner);
	}

	public static void onEdt(Runnable r) throws Exception {
		SwingUtilities.invokeAndWait(r);
	}

	public static <T> T onEdt(Callable<T> c) throws Exception {
		List<T> result = new ArrayList<>();
		Exception[] error = new Exception[1];
		SwingUtilities.invokeAndWait(() -> {
			try {
				result.add(c.call());
			} catch (Exception e) {
				error[0] = e;
			}
		});
		if (error[0] != null)
			throw error[0];
		return result.get(0);
	}

	/** clicks a button or menu item later on the event thread, so a dialog it opens does not block the test */
	public static void click(AbstractButton b) {
		SwingUtilities.invokeLater(b::doClick);
	}

	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 20_000;
		while (!condition.call()) {
			if (System.currentTimeMillis() > end)
				throw new AssertionError("condition not reached in time");
			Thread.sleep(50);
		}
	}

	/** the components of a kind under a root, menus' items included */
	public static <T extends Component> List<T> findAll(Container root, Class<T> type, Predicate<T> p) {
		List<T> found = new ArrayList<>();
		for (Component c : root instanceof JMenu ? ((JMenu) root).getMenuComponents() : root.getComponents()) {
			if (type.isInstance(c) && p.test(type.cast(c)))
				found.add(type.cast(c));
			if (c instanceof Container)
				found.addAll(findAll((Container) c, type, p));
		}
		return found;
	}

	public static <T extends Component> T find(Class<T> type, Predicate<T> p) throws Exception {
		List<T> found = onEdt(() -> findAll(frame.getRootPane(), type, p));
		if (found.isEmpty())
			throw new AssertionError("no " + type.getSimpleName() + " found");
		return found.get(0);
	}

	public static <T extends Component> T named(Class<T> type, String name) throws Exception {
		return find(type, c -> name.equals(c.getName()));
	}

	public static AbstractButton item(String text) throws Exception {
		return find(AbstractButton.class, b -> text.equals(b.getText()));
	}

	/** waits for a component of a kind in a showing dialog */
	public static <T extends Component> T showing(Class<T> type, Predicate<T> p) throws Exception {
		List<T> found = new ArrayList<>();
		waitFor(() -> onEdt(() -> {
			for (Window w : Window.getWindows())
				if (w instanceof JDialog && w.isShowing())
					found.addAll(findAll((Container) w, type, p));
			return !found.isEmpty();
		}));
		return found.get(0);
	}

	/** waits for the showing option pane whose message contains the text */
	public static JOptionPane dialog(String text) throws Exception {
		return showing(JOptionPane.class, o -> String.valueOf(o.getMessage()).contains(text));
	}

	/** answers a dialog by clicking its button with the given text, and waits for it to close */
	public static void answer(JOptionPane dialog, String button) throws Exception {
		click(onEdt(() -> findAll(dialog, AbstractButton.class, b -> button.equals(b.getText())).get(0)));
		waitFor(() -> !dialog.isShowing());
	}

	public static void mouse(Component c, int id, int x, int y) throws Exception {
		onEdt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), 0, x, y, 1, false, MouseEvent.BUTTON1)));
	}

	/** true while the synthesizer has a voice playing the note on the channel */
	public static boolean sounding(Synthesizer synth, int channel, int note) {
		return Arrays.stream(synth.getVoiceStatus()).anyMatch(v -> v.active && v.channel == channel && v.note == note);
	}

	public static Synthesizer synth() throws Exception {
		return (Synthesizer) get(get(model(), "midiSynth"), "currentSynth");
	}
}
