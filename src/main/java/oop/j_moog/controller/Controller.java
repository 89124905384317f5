package oop.j_moog.controller;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.stream.IntStream;

import javax.sound.midi.Instrument;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Synthesizer;
import javax.swing.JFileChooser;
import javax.swing.JFrame;
import javax.swing.JOptionPane;
import javax.swing.SwingUtilities;
import javax.swing.filechooser.FileNameExtensionFilter;

import oop.j_moog.model.Kernel;
import oop.j_moog.model.MODE;
import oop.j_moog.model.MidiSettings;
import oop.j_moog.model.SeqCommands;
import oop.j_moog.model.WaveManager;
import oop.j_moog.model.WaveType;
import oop.j_moog.view.I_View;

/**
 * Controller class which controls bidirectional traffic from model to view
 * 
 *
 */
public class Controller {

	private static final String CUR_DIR = ".";
	private static final String DEMO_MIDI_FILE_PATH = "/midi/Pat Metheny - Just Life Talking.mid";
	private static final String DEMO_PATCH_FILE_PATH = "/patch/demo.mjm";
	private static final char FILE_EXT_SEPARATOR = '.';
	
	public static enum FILE_EXT
	{
		MIDI ("midi files (.mid)", "mid"),
		PATCH("JMoog files (.mjm)", "mjm");

		String descr;
		String ext;
		
		FILE_EXT (String descr, String ext)
		{
			this.ext = ext;
			this.descr = descr;
		}
	}
	
	
	private static Controller singleton = new Controller();
	
	private JFileChooser fileChooser = getFilechooser(CUR_DIR);
	private JFrame frame;
	
	private Kernel model;
	
	/** patch object to be loaded and saved */
	private Patch patch;
	
	/** checks for attachment of usb midi devices */
	private UsbChecker usbChecker;
	
	/** updates synthesizer progress bar's value */
	private ProgressBarUpdater progressBarUpdater;
	
	private I_View view;
	
	ViewObserver observer;
	
	public static Controller getController ()
	{
		return singleton;
	}
	
	/**
	 * The names follow MODE declaration order.
	 */
	public static List<String> getModes() {
		List<String> modes = new ArrayList<>();
		IntStream.range (0, MODE.values().length).
			forEach(i-> modes.add(MODE.values()[i].toString()));
		return modes;
	}

	private Controller() {
	}

	
	
	
	
	
	/**
	 * the method gets keyboard events from the view and forwards them to the model
	 * 
	 * @param clickedKeyNum
	 * @param noteOnOrOff
	 */
	public void clickOnNote(int clickedKeyNum, int noteOnOrOff) {
		model.noteOnOff(clickedKeyNum, noteOnOrOff);
	}

	/**
	 * closing application via exit frame button handler method
	 * 
	 * @param f
	 */
	public void closeApplication(JFrame f)
	{
		// show confirmation dialogue
		int choice = JOptionPane.showConfirmDialog(frame,
				"Are you sure to close this window?", 
			    "Really Closing?", 
			    JOptionPane.YES_NO_OPTION,
			    JOptionPane.QUESTION_MESSAGE);
		
		if (choice == JOptionPane.YES_OPTION) 
		{
			// USB polling stops and the sequencer closes before the log is closed and the VM
			// exits. A NO answer leaves everything running.
			usbChecker.exit();
			model.closeSequencer();
			Logger.close();
			System.out.println("closing...");
			System.exit(0);
		}
		else
		{
			return;
		}
	}
	
	
	
	/**
	 * executes one the three most common used sequencer command :<br>
	 * play, record and stop command
	 * 
	 * @param command : one of the three sequencer commands (play, stop, record)
	 */
	public void executeSequencerCommand(SeqCommands command)
	{
		try
		{
			model.executeSequencerCommand(command);
		}
		catch (MidiUnavailableException | IllegalStateException e)
		{
			showDialog(e.toString(), JOptionPane.ERROR_MESSAGE);
		}
	}
	
	
	
	/**
	 * file handling method, distinguishes between different modes, including patch<br>
	 * and midi handling operations
	 * 
	 * @param command : the file manager command, one of the following : open, save, new (if applicable) 
	 */
	public void fileManager(String command) {
		System.out.println(command + " " + model.getMode());
		FileManeger fm = new FileManeger(command);
		fm.manage();
	}
	
	
	
	
	/**
	 * returns a list of the MIDI channels from the MIDI frameworks
	 * 
	 * @return a list of MIDI channels represented bt their channel numbers as strings
	 */
	public List<String> getMidiChannels() {
		// Channel names are the array indices, e.g. an array of 16 channels gives "0" through
		// "15".
		List<String> channels = new ArrayList<>();
		IntStream.range(0, model.getMidiChannels().length)
		.forEach( i -> channels.add(Integer.toString(i)) );
		return channels;
	}
	
	

	/**
	 * get list of names of the sound bank instruments
	 * 
	 * @return a list of names
	 */
	public List<String> getSoundBankInstruments() {
		List<String> instruments = new ArrayList<>();
		for (Instrument i: model.getSoundBank().getInstruments()) {
			instruments.add(i.getName());
		}
		System.out.println("instruments" + instruments.size());
		return instruments;
	}
	

	
	/**
	 * get names of available synthesizers from MIDI framework
	 * 
	 * @return list of strings containing synthesizers names
	 */
	public List<String> getSynthesizersNames() {
		List<String> synths = new ArrayList<>();
		for (Synthesizer s: model.getSynthesizers()) {
			synths.add(s.getDeviceInfo().getName());
		}
		return synths;
	}
	

	
	/**
	 * getter for the synthesizer volume value
	 * 
	 * @return global volume value
	 */
	public int getVolume() {
		// The volume is read from the view's slider, not from the model.
		return view.getViewSliderVolumeValue();
	}

	/**
	 * muting track containing selected instrument
	 * 
	 * @param track : track number
	 * @param selected : true/false
	 */
	public void muteMidiTrack (int track, boolean selected)
	{
		model.muteMidiTrack(track, selected);
	}
	
	
	
	/**
	 * send instrument message to selected midi track
	 * 
	 * @param parameter : parameter name represented as a string
	 * @param value : parameter value represented as an integer
	 */
	public void sendMidiMessage (String parameter, int value)
	{
		model.sendMidiMessage(parameter, value);
	}
	
	

	/**
	 * String parameter matches to some text in view + return value to model 
	 * 
	 * @param effectType : string corresponding the selected effect
	 * @param parameterValue
	 * 
	 * @see kernel.setEffectParameter() method
	 */
	public void setEffectParameter(String effectType, int parameterValue) {
		model.setEffectParameter(effectType, parameterValue);
	}

	/**
	 * instrument setting in the MIDI framework
	 * 
	 * @param type : one of the following: velocitySens, pbSens, channel, polyphony, pedal
	 * @param value : a value corresponding to the parameter 
	 */
	public void setMidiSetting (MidiSettings type, int value)
	{
		model.setMidiSetting(type, value);
	}
	
	/**
	 * setting global midi volume
	 * 
	 * @param value : volume value represented as a int
	 */
	public void setMidiVolume(int value)
	{
		model.setMidiVolume(value);
	}
	
	
	
	/**
	 * setting running mode : ANALOG or MIDI to the model
	 * 
	 * @param mode : one of the modes in MODE enumerator
	 */
	public void setMode(MODE mode) {
		// Switching to ANALOG stops the sequencer first, so MIDI playback does not continue under
		// the analog instrument.
		if (mode == MODE.ANALOG)
		{
			try
			{
				model.executeSequencerCommand(SeqCommands.STOP);
			}
			catch (MidiUnavailableException e)
			{
				// A failure to stop is ignored and the mode switch still goes ahead.
			}
			/* set default wave type */
			if (model.getWaveType() == null) {	
				model.setWaveType(WaveType.SIN);
				view.setWaveFormButton(model.getWaveType());
			}
		}
		
		// The mode is set last, after the stop and the default wave.
		model.setMode(mode);
	}
	
	
	
	/**
	 * sets the midi file playing position using the synthesizers progress bar
	 * 
	 * @param progressMarker : position from 0 to 100 corresponding to the time bar position 
	 */
	public void setMidiFilePlayPosition(int progressMarker)
	{
		model.setMidiFilePlayPosition(progressMarker);
	}
	
	
	
	public void setModel(Kernel model) {
		this.model = model;
		
		// The application always starts in MIDI mode. Each call starts another USB polling thread,
		// and only the newest one is stopped on close.
		model.setMode(MODE.MIDI);
		usbChecker = new UsbChecker();
		usbChecker.start();
	}
	
	
	
	/**
	 * selecting a recording track
	 * 
	 * @param track : number of the track
	 */
	public void setRecordingTrack (int track)
	{
		model.setRecordingTrack(track);
	}
	
	
	/**
	 * update the amplitude of a single harmonic
	 * 
	 * @param pos : the harmonic which its' amplitude needs to be changed 
	 * @param value
	 */
	public void setSingleHarmonicAmplitude(int pos, int value) {
		if (checkForWaveSelected()) {
			model.setSingleHarmonicAmplitude(pos, value);
		}
	}

	
	
	/**
	 * update the phase of a single harmonic
	 * 
	 * @param pos : the harmonic which its' phase needs to be changed 
	 * @param value
	 */
	public void setSingleHarmonicPhase(int pos, int value) {
		if (checkForWaveSelected()) {
			model.setSingleHarmonicPhase(pos, value);
		}
	}

	
	/**
	 * register the viewObserver in the View
	 * 
	 * @param view
	 */
	public void setView(I_View view) 
	{
		this.view = view;
		observer = new Observer();
		view.registerObserver(observer);
		// Dialogs use this frame as their parent. Before setView it is null, and JOptionPane then
		// centres them on the screen.
		frame = view.getMain();
	}

	/**
	 * setter for wave type of that was chosen in view
	 * 
	 * @param wave : requested wave type
	 * @see WaveType Enumerator 
	 */
	public void setWave(WaveType wave) {
		model.setWaveType(wave);
		// The graph is drawn for a fixed frequency of 440.0.
		view.updateViewWaveGraph(model.getWavePoints(), WaveManager.A4_FREQ);
	}

	/**
	 * setter for wave global amplitude (master volume)
	 * 
	 * @param value
	 */
	public void setWaveFormGlobalAmplitude(double value) {
		if (checkForWaveSelected()) {
			model.setWaveVolume(value);
		}
	}


	/**
	 * shows a message dialogue with a given text using java.swing library
	 *  
	 * @param message
	 * @param typeMessage
	 */
	public final void showDialog (final String message, final int typeMessage)
	{
		// Posting to the event dispatch thread lets worker threads such as UsbChecker show
		// dialogs. The call returns without waiting for the dialog.
		SwingUtilities.invokeLater(new Runnable()
		{

			// the swing thread

			@Override
			public void run()
			{
				JOptionPane.showMessageDialog(frame, message, "", typeMessage);
			}

		});
	}
	
	
	public void updateViewWaveGraph(double[] doubles, double freq) {
		view.updateViewWaveGraph(doubles, freq);
	}


	public void updateViewComboboxInstrument(int i) {
		if (view != null)
			view.updateCBoxInstrument(i);
	}

	
	/**
	 * only the ANALOG mode instruments can be adjusted<br>
	 * GUI will be automatically locked when MIDI instrument is changed
	 * 
	 * @return true : if the mode is set to ANALOG
	 */
	private boolean checkForWaveSelected() {
		// Harmonic and amplitude edits pass only in ANALOG mode; in MIDI mode they are dropped
		// without a message.
		return model.getMode() == MODE.ANALOG;
	}
	
	
	
	/**
	 * show a file chooser dialogue
	 * 
	 * @param ext : the file type to filter for
	 * @param dialogType
	 * @return the selected file path, or null if the dialogue was not approved
	 * 
	 * @see javax.swing.JFileChooser.OPEN_DIALOG, javax.swing.JFileChooser.SAVE_DIALOG
	 */
	private final String chooseFileDialog (FILE_EXT ext, int dialogType)
	{
		fileChooser.setFileFilter(new FileNameExtensionFilter(ext.descr, ext.ext));
		fileChooser.setDialogType(dialogType);
		// The dialog type selects the show method, so the overwrite prompt in the chooser applies
		// only to SAVE_DIALOG.
		int returnVal = dialogType == JFileChooser.OPEN_DIALOG ? 
				fileChooser.showOpenDialog(frame) :
				fileChooser.showSaveDialog(frame);	
		if (returnVal == JFileChooser.APPROVE_OPTION)
		{
			File soundFile = fileChooser.getSelectedFile();
			String filePath = soundFile.getPath();
			// Filters are reset only after an approved choice, but each call installs its own
			// filter first.
			fileChooser.resetChoosableFileFilters();
			return filePath; 
		}
		return null;
	}
	
	
	
	/**
	 * returns the about text to be displayed in a dialogue window
	 * @return
	 */
	private String getAppInfoMessage()
	{
		return "Micro Moog 1.0 \n\nO.O.P. course 2015 - 2016";
	}
	
	
	
	
	/**
	 * loading patch from filesystem
	 * 
	 * @param fileName : file name 
	 */
	private boolean loadPatch (String fileName)
	{
		try
		{
			System.out.println(fileName);
			try(ObjectInputStream ois = new ObjectInputStream(
					new BufferedInputStream(
							new FileInputStream(fileName)))
			{
				@Override
				protected Class<?> resolveClass(ObjectStreamClass desc)
						throws IOException, ClassNotFoundException
				{
					// Only classes accepted by isPatchClass may be resolved. Any other class named
					// in the file aborts the read with InvalidClassException, so the patch field
					// keeps its previous value.
					if (!isPatchClass(desc.getName()))
					{
						throw new InvalidClassException(desc.getName(), "unexpected class in patch file");
					}
					return super.resolveClass(desc);
				}
			})
			{
				// The field is replaced only after a complete object graph made of accepted
				// classes has been read.
				patch = (Patch) ois.readObject();
			}
			return true;
		}
		catch (IOException | ClassNotFoundException | ClassCastException ex)
		{
			// The same warning is shown for a missing file, an unreadable stream, a rejected
			// class and an object that is no patch.
			showDialog("file not found " , JOptionPane.WARNING_MESSAGE);
			System.out.println(ex.getMessage());
			return false;
		}
	}
	

	/**
	 * checks whether a class found in a patch file belongs to the patch data
	 * 
	 * @param name : class name as stored in the file
	 * @return true for application classes, java.lang classes and arrays of them or of primitives
	 */
	private static boolean isPatchClass (String name)
	{
		// Leading '[' array markers are stripped first, e.g. "[[D" becomes "D" and
		// "[Ljava.lang.String;" becomes "java.lang.String".
		String element = name;
		boolean isArray = false;
		while (element.startsWith("["))
		{
			element = element.substring(1);
			isArray = true;
		}
		if (isArray)
		{
			// A single remaining character is a primitive type code, so arrays of any primitive
			// type are accepted.
			if (element.length() == 1)
				return true;
			if (element.startsWith("L") && element.endsWith(";"))
				element = element.substring(1, element.length() - 1);
		}
		// Any class in the application's package tree is accepted, at any depth.
		if (element.startsWith("oop.j_moog."))
			return true;
		// Only direct members of java.lang pass. "java.lang.Integer" is accepted, but
		// "java.lang.reflect.Method" is not, because another dot follows the prefix.
		return element.startsWith("java.lang.") && element.indexOf('.', "java.lang.".length()) < 0;
	}
	

	/**
	 * loading patch from a resource URL
	 * 
	 * @param fileURL : file location 
	 */
	private boolean loadPatch (URL fileURL)
	{
		Path path = null;
		try
		{
			// The resource URL is turned into a filesystem path and passed to the file-name
			// overload. A missing resource, or one that is no file, such as an entry of a packed
			// archive, gets the warning of a file that can't be read.
			path = Paths.get(fileURL.toURI()).toAbsolutePath();
			return loadPatch(path.toString());
		}
		catch (URISyntaxException | NullPointerException | FileSystemNotFoundException | IllegalArgumentException e)
		{
			showDialog("file not found " , JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}

	
	
	/**
	 * saving patch to filesystem
	 * 
	 * @param fileName : file name 
	 */
	private boolean savePatch (String fileName)
	{
		// This local object shadows the patch field, so saving leaves the last loaded patch
		// untouched.
		Patch patch = new Patch();
		
		/* add .mjm extension to the file name */
		String patchExt = "" + FILE_EXT_SEPARATOR + FILE_EXT.PATCH.ext;
		
		String hasAlreadyExt = null;
		// Worked cases: "song" becomes "song.mjm", "song.mjm" and "song.MJM" stay as they are, and
		// "song.txt" becomes "song.txt.mjm".
		int dot = fileName.lastIndexOf(FILE_EXT_SEPARATOR);
		// A dot at index 0 or at the very end does not count as an extension, so ".mix" becomes
		// ".mix.mjm" and "song." becomes "song..mjm".
		if (dot > 0 && dot < fileName.length() - 1)
		{
			// The comparison is in lower case, so an upper-case .MJM is kept without a second
			// extension being added.
			hasAlreadyExt = fileName.substring(dot).toLowerCase();
			fileName += hasAlreadyExt.equals(patchExt) ? "" : patchExt;
		}
		else
		{
			fileName += patchExt;
		}
		
		
		patch.setFileName(fileName);
		patch.setWaveType(model.getWaveType());
		patch.setHarmonicsPhases(model.getHarmonicsPhases());
		patch.setHarmonicsAmplitudes(model.getHarmonicsAmplitudes());

		try
		{
			// The file is written under the name with the extension added, which can differ from
			// the path the chooser returned.
			try(ObjectOutputStream oos = new ObjectOutputStream(
				new BufferedOutputStream(
				    new FileOutputStream(patch.getFileName()))))
			{
				oos.writeObject(patch);
			}
			return true;
		}
		catch (IOException ex)
		{
			showDialog("file not saved ", JOptionPane.WARNING_MESSAGE);
			return false;
		}
	}

	
	
	/**
	 * update model's data fields with data from patch object that was loaded to memory from filesystem
	 */
	private void updateModel() {
		
		/* update model */
		System.out.println("retrieved values ...");
		System.out.println("retrieved file name ..." + patch.getFileName());
		System.out.println("retrieved wave type ..." + patch.getWaveType());
		System.out.println("retrieved phases ..." + Arrays.toString(patch.getHarmonicsPhases()));
		System.out.println("retrieved amplitudes ..." + Arrays.toString(patch.getHarmonicsAmplitudes()));

		
		/* update top bar waveform button */
		view.setWaveFormButton(patch.getWaveType());
		
		/* update top bar patch name */
		view.setPatchNameText(patch.getFileName());
		
		/* update equalizer sliders upper and bottom */
		view.setEqualizerSliders(patch.getHarmonicsPhases(), patch.getHarmonicsAmplitudes());
	}
	
	
	

	/**
	 * get the file chooser file dialog, extended to solve the problem of existing file
	 * 
	 * @param currentDirectoryPath : the current path of the java runtime
	 * @return
	 */
	private static JFileChooser getFilechooser(String currentDirectoryPath) {
		return new JFileChooser(currentDirectoryPath) {
			private static final long serialVersionUID = 7919427933588163126L;

			@Override
			public void approveSelection() {
				File f = getSelectedFile();
				// Only save dialogs ask before overwriting; open dialogs approve an existing file
				// directly.
				if (f.exists() && getDialogType() == SAVE_DIALOG) {
					int result = JOptionPane.showConfirmDialog(this,
							"The file exists, overwrite?", "Existing file",
							JOptionPane.YES_NO_CANCEL_OPTION);
					// YES approves and NO keeps the chooser open to pick another name. CANCEL
					// closes it as cancelled, and closing the confirm box falls to default, which
					// also keeps the chooser open.
					switch (result) {
					case JOptionPane.YES_OPTION:
						super.approveSelection();
						return;
					case JOptionPane.NO_OPTION:
						return;
					case JOptionPane.CANCEL_OPTION:
						cancelSelection();
						return;
					default:
						return;
					}
				}
				super.approveSelection();
			}
		};
	}
	
	
	
	
	private class FileManeger
	{
		String command;
		
		FileManeger (String command)
		{
			this.command = command;
		}
		
		public void manage()
		{

			// The same command means different things per mode: OPEN loads a MIDI file in MIDI
			// mode and a patch in ANALOG mode.
			switch (model.getMode())
			{
				case MIDI:
				{
					// The command must equal a FileOptions constant name exactly, such as "OPEN".
					// Any other string makes valueOf throw IllegalArgumentException.
					switch (FileOptions.valueOf(command))
					{   
						case OPEN:
						{
							
							if (chooseFileDialog(FILE_EXT.MIDI, JFileChooser.OPEN_DIALOG) != null)
							{
								// The returned path serves only as an approval flag; the absolute
								// path is read from the chooser itself.
								String path = fileChooser.getSelectedFile().getAbsolutePath();
								model.setMidiFile(path);
								view.setMidiFileInfo(path);
							}
							
							break;
						}
						
						
						case NEW: 
						{
							showDialog("under construction", JOptionPane.INFORMATION_MESSAGE);
							System.out.println("new  midi file");
							break;
						}
						
						
						case SAVE:
						{
							showDialog("under construction", JOptionPane.INFORMATION_MESSAGE);
							System.out.println("saving midi file");
							break;
						}
						
						case INFO:
						{
							showDialog(getAppInfoMessage(), JOptionPane.INFORMATION_MESSAGE);
							break;
						}
						
						case DEMO:
						{
							model.setMidiDemo(DEMO_MIDI_FILE_PATH);
							view.setMidiFileInfo(DEMO_MIDI_FILE_PATH);
							Logger.write("opening midi file :" + DEMO_MIDI_FILE_PATH);
							break;
						}
						
						default:
							break;
					} /* midi inner switch */
				} /* midi outer switch */
				break;
				
				
				
				case ANALOG: 
				{
					switch (FileOptions.valueOf(command))
					{
						/* open patch file */
						case OPEN:
						{
							String path;
							if (chooseFileDialog(FILE_EXT.PATCH, JFileChooser.OPEN_DIALOG) != null)
							{
								path = fileChooser.getSelectedFile().getAbsolutePath();
								if (loadPatch(path))
								{
									updateModel();
								}
							}
							
							break;
						}
						
						
						/* save patch file */
						case SAVE:
						{
							String path;
							if (chooseFileDialog(FILE_EXT.PATCH, JFileChooser.SAVE_DIALOG) != null)
							{
								path = fileChooser.getSelectedFile().getAbsolutePath();
								if (savePatch(path))
								{
									// This shows the path as chosen in the dialog, not the name
									// with the extension that savePatch may have added.
									view.setPatchNameText(path);
								}
							}
							
							break;
						}

						/* JMoog info message */
						case INFO:
						{
							showDialog(getAppInfoMessage(), JOptionPane.INFORMATION_MESSAGE);
							break;
						}
						
						/* Loading demo sound from resources folder */
						case DEMO:
						{
							URL fileURL = Controller.class.getResource(DEMO_PATCH_FILE_PATH);
							if (loadPatch(fileURL))
							{
								updateModel();
							}
							break;
						}
						
						default:
							break;
					} /* analog inner switch */
				} /* analog outer switch */
				break;
			default:
				break;
			}
		}
	}
	
	
	
	/**
	 * create a thread which will update the synthesizer progress bar every two seconds<br>
	 * the action is triggered when clicking the play button
	 * 
	 * @param tickLength : the length of the current sequence
	 * @param tickPosition : the position of the start of the play
	 */
	public void seqProgressBarStart (long tickLength, long tickPosition)
	{
		// Each start stops the previous thread, as play after pause starts a new one, and
		// replaces the reference, so seqProgressBarStop reaches the running one.
		seqProgressBarStop();
		progressBarUpdater = new ProgressBarUpdater(tickLength, tickPosition);
		progressBarUpdater.start();
	}

	
	
	/**
	 * stopping the progress bar's thread updater
	 */
	public void seqProgressBarStop ()
	{
		if (progressBarUpdater != null)
			progressBarUpdater.exit();
	}
	
	
	
	
	/**
	 * The thread polls the sequencer position every two seconds until exit is called, then resets
	 * the bar to 0.
	 */
	private class ProgressBarUpdater extends Thread
	{
		volatile boolean update = true;
		long tickLength;
		
		
		/**
		 * constructor, in it the progress bar is reset, by sending an update request with 0 value for tick position<br>
		 * from the viewPort
		 *   
		 * @param tickLength : the length of the current sequence
		 * @param tickPosition : the position of the start of the play

		 */
		public ProgressBarUpdater (long tickLength, long tickPosition)
		{
			// The bar always starts at 0; tickPosition is not used.
			this.tickLength = tickLength;
			view.updateSeqProgressBar(tickLength, 0L);
		}
		
		
		@Override
		public void run ()
		{
			while (update)
			{
				view.updateSeqProgressBar(tickLength, model.getSeqTickPosition());
				try
				{
					Thread.sleep(2_000);
				}
				catch (InterruptedException e)
				{
					e.printStackTrace();
				}
			}
			
			/* reset progress bar value, unless a newer updater has taken over */
			if (progressBarUpdater == this)
				view.updateSeqProgressBar(tickLength, 0L);
		}
		
		
		public void exit ()
		{
			// The loop sees the flag only on its next pass, so the bar can keep updating for up to
			// two seconds after exit.
			update = false;
		}
		
	} /* ProgressBarUpdater */
	
	
	
	
	
	/**
	 * thread which checks for USB devices atachment and sends information to the viewPort
	 * 
	 *
	 */
	private class UsbChecker extends Thread
	{
		
		/**
		 * The thread polls every three seconds. found keeps the previous pass's result, so dialogs
		 * appear only when detection changes.
		 */
		volatile boolean checkForDevice = true;
		boolean found;
	    boolean detected;
	    MidiDevice device = null;

		
	    public void exit()
	    {
	    	// The loop ends only after its current sleep, up to three seconds later.
	    	checkForDevice = false;
	    }
	    

	    @Override
	    public void run() {

	        while (checkForDevice) 
	        {
	            MidiDevice.Info[] infos = MidiSystem.getMidiDeviceInfo();
	            detected = false;

	            for (int i = 0; i < infos.length; i++) {
	                try {
	                    device = MidiSystem.getMidiDevice(infos[i]);
	                } catch (Exception e) {
	                	Logger.write(e.getMessage());
	                }

	                // A device counts when it can transmit (a nonzero maximum, where -1 means
	                // unlimited) and its name contains "USB". Every match is passed to the model,
	                // so the last one in the list wins.
	                if (device.getMaxTransmitters() != 0 &&
	                		device.getDeviceInfo().getName().contains("USB")) {
	                	model.setUsbDevice(device);
	                    System.out.println(device.getDeviceInfo().getName().toString() + " was found!");
	                    detected = true;

	                    if (found != detected && detected == true) {
	                        showDialog("usb device connected", JOptionPane.INFORMATION_MESSAGE);
	                        // once a pass, however many devices match
	                        found = detected;
	                    }
	                }
	            }
	            // A disconnect is reported once, on the first pass without a match after a pass
	            // with one.
	            if (found != detected && detected == false) {
	                showDialog("usb device disconnected",  JOptionPane.WARNING_MESSAGE);
	            }

	            found = detected;

	            try
	            {
	                Thread.sleep(3_000);
	            }
	            catch (InterruptedException e)
	            {
	                System.out.println(e.getMessage());
	            }
	        }

	    } /* run () */
	    
	} /* UsbChecker */
}
