/*
 * Starts the program once through App and checks the main window: its title, that it is showing,
 * its three menus, and that the synthesizer, instrument and channel lists have been filled.
 */
package oop.j_moog;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import javax.swing.JComboBox;
import javax.swing.JFrame;

import org.junit.Test;

import oop.j_moog.model.MidiSettings;

public class MainTest {

	/** J1: the window opens with its MIDI settings lists filled from the synthesizer */
	@Test
	public void startOpensTheWindowWithTheMidiSettings() throws Exception {
		JFrame frame = App.start();
		assertEquals("J - Moog :-)", frame.getTitle());
		assertTrue(frame.isShowing());
		assertTrue(App.named(JComboBox.class, MidiSettings.SYNTH.name()).getItemCount() >= 1);
		assertTrue(App.named(JComboBox.class, MidiSettings.INSTRUMENT.name()).getItemCount() > 0);
		// The channel list is found by the CHANNEL setting's name and holds sixteen entries, one
		// per MIDI channel.
		assertEquals(16, App.named(JComboBox.class, MidiSettings.CHANNEL.name()).getItemCount());
		assertEquals(3, frame.getJMenuBar().getMenuCount());
	}
}
