package oop.j_moog.controller;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.lang.reflect.Method;
import java.util.Arrays;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

import oop.j_moog.App;

public class PatchRulesTest {

	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private static Method method(String name) throws Exception {
		Method m = Controller.class.getDeclaredMethod(name, String.class);
		m.setAccessible(true);
		return m;
	}

	/** a saved patch gets .mjm unless it already has it, in any case; a dot at either end is no extension */
	@Test
	public void savedPatchNames() throws Exception {
		App.start();
		Method save = method("savePatch");
		for (String name : new String[] {"song", "song.mjm", "loud.MJM", "song.txt", ".mix", "end."})
			assertTrue((boolean) save.invoke(Controller.getController(), new File(folder.getRoot(), name).getPath()));
		String[] files = folder.getRoot().list();
		Arrays.sort(files);
		assertEquals(Arrays.asList(".mix.mjm", "end..mjm", "loud.MJM", "song.mjm", "song.txt.mjm"), Arrays.asList(files));
	}

	/** a patch file may name only the program's classes, direct java.lang classes and arrays of them or of primitives */
	@Test
	public void patchClassCheck() throws Exception {
		Method check = method("isPatchClass");
		for (String name : new String[] {"oop.j_moog.controller.Patch", "oop.j_moog.model.WaveType", "java.lang.Enum", "[D", "[[I", "[Ljava.lang.String;"})
			assertTrue(name, (boolean) check.invoke(null, name));
		for (String name : new String[] {"java.util.ArrayList", "java.lang.reflect.Method", "[Ljava.util.Date;", "javax.swing.JFrame", "oop.other.Patch"})
			assertFalse(name, (boolean) check.invoke(null, name));
	}
}
