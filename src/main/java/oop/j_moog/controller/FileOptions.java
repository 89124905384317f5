/*
 * Lists the file menu commands, each with one label for MIDI mode and one for patch mode. The
 * controller's file handling turns a command string back into a constant with valueOf.
 */
package oop.j_moog.controller;

public enum FileOptions {
	
	/* File handling methods accepted for each mode */
	OPEN ("open midi file...", "open patch..."),
	/**
	 * The patch label is empty, and the analog branch of the file handling has no NEW case, so
	 * there NEW does nothing.
	 */
	NEW  ("new midi file...", ""),
	SAVE ("save midi file...", " save patch..."),
	INFO ("about J-Moog... ", "about J-Moog... "), 
	DEMO ("load demo midi ...", "load demo patch ...");
	
	String midiText, patchText;
	
	FileOptions (String midiText, String patchText)
	{
		this.midiText  = midiText;
		this.patchText = patchText;
	}

	
	public String getMidiText ()
	{
		return midiText;
	}

	public String getPatchText ()
	{
		return patchText;
	}
}
