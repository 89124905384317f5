package oop.j_moog.model;

import java.util.List;

import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;

import oop.j_moog.controller.Controller;
import oop.j_moog.effects.EffectParametersManager;
import oop.j_moog.effects.Effects;

/**
 * <h1>Kernel<h1>
 * Model Class
 * Instantiates MidiSynth class
 * Instantiates Wavemanager class
 * Instantiates sequencerMidi class
 * controller interface for all model classes
 * the controller (being the interface) can import it
 * made up by the integration of all model's components in
 *	one single interface that the controller can access
 */

public class Kernel {

	public static final int A4_FREQ = 440; // V 4 -> concert pitch (nominal reference frequency)
	private static final int A4_POS = 45;          // position of concert pitch note
	public static final int MIDI_VOLUME_MAX = 127;    // maximum MIDI volume value
	public static final int DEFAULT_SAMPLING_RATE = 44100; // default sampling rate
	private static final double SQR2_12 = 1.059463094359;   // 12th root of 2
	/**
	 * KEYS sizes both arrays, so valid key numbers for noteOnOff are 0..127.
	 */
	private final int KEYS = 128;                 // # of keys -> frequencies
	private NoteThread[] keysThreads;    //  one thread Array for all possible NOTES/KEYS
	private double[] frequencies;	      //  one Array for all possible FREQUENCIES  (one for each KEY)
	private WaveManager waveManager;       //  the Model instantiates the WaveManager 
	private MidiSynth midiSynth;
	private SequencerMidi sequencerMidi;
	private MODE mode;               // ANALOG or MIDI
	private Controller controller;
	private WaveType currentWaveType;// one object only
	
	public Kernel() {
		keysThreads = new NoteThread[KEYS];      //  one local Array for all possible NOTES/KEYS
		frequencies = new double[KEYS];  
	    // The controller must be set before the MidiSynth is built. The MidiSynth constructor
	    // selects channel 0, which calls back updateViewComboboxInstrument on this Kernel and so
	    // on the controller.
	    controller = Controller.getController();       //  the Model gets the Controller singleton
		waveManager = new WaveManager();        //  the Model instantiates the WaveManager 
		midiSynth =   new MidiSynth(this);               //  the Model instantiates the MidiSynth
		sequencerMidi = new SequencerMidi(this);         //  the Model instantiates the MidiSequencer
		// Must run before any analog note-on, since NoteThreads take their pitch from
		// frequencies[].
		calculateNotesFrequencies(A4_FREQ);  //  the Model computes the frequencies, one for each note
   }

	public MODE getMode() {
		return mode;
	}

	/**
	 * mode starts null, and null is played as analog because noteOnOff only tests for MIDI.
	 */
	public void setMode(MODE mode) {
		this.mode = mode;
	}

	public void setWaveType(WaveType waveType) {
		currentWaveType=waveType;
		System.out.println("setting currrent wave -> " + waveType.toString());
		// Each call replaces the WaveManager's wave with a new WaveImpl. getWaveType() returns
		// null until the first call.
		waveManager.setWave(new WaveImpl(waveType));
	}
	
	public WaveType getWaveType(){
		return currentWaveType;
	}

	// returns the wave samples
	public double[] getWavePoints() {
		return waveManager.getSamples();
	}

	// getter of the number of notes
	public int getNotes() {
		return KEYS;
	}

	// compute the frequency for all notes based on A4 on position 45
	// Compute note Frequencies fundamentals
	public void calculateNotesFrequencies(int referenceFrequency) {
		// The final formula will be based on SQR2_12^(n-45), where n is the note number
		for (int i = 0; i < KEYS; i++) {
			// Equal temperament around key 45. Key 45 gives 440 Hz, key 57 gives 880 Hz, key 33
			// gives 220 Hz and key 0 about 32.7 Hz.
			frequencies[i] = referenceFrequency * Math.pow(SQR2_12, (i - A4_POS));
		}
	}

	// Returns the synthesizers known to the MidiSynth
	public List<Synthesizer> getSynthesizers() {
		return midiSynth.getSynthesizers();
	}

	// Returns the MIDI channels of the device
	public MidiChannel[] getMidiChannels() {
		return midiSynth.getMidiChannels();
	}

	// Forwards a control message to the MidiSynth
	public void sendMidiMessage(String parameter, int value) {
		// parameter must name a MidiSettings constant. VOLUME sends controller 7 and any other
		// name sends controller 91.
		midiSynth.sendMidiControlMessage(parameter, value);
	}

	// Returns the soundbank of the MidiSynth
	public Soundbank getSoundBank() {
		return midiSynth.getSoundBank();	
	}

	// Note-on starts the note play-back and as Note-off: stops the AudioThread playing the specific note
	// analogic or MIDI depending on the INSTANCE mode
	// handles both "note on" and "note off"
	public void noteOnOff(int clickedKeyNum, int noteOnOrOff) {

		// Only NOTE_ON (0x90) takes the first branch. Every other status value, not just NOTE_OFF,
		// is handled as note off.
		switch (noteOnOrOff) {

		case ShortMessage.NOTE_ON:

			System.out.println("You   clicked note  key # " + clickedKeyNum + " which is " + noteOnOrOff);

			if (getMode() == MODE.MIDI) {
				// The status is passed through unchanged. midiIn acts only on 0x90 and 0x80 and
				// ignores any other value.
				midiSynth.midiIn(clickedKeyNum, noteOnOrOff); // --------------- MIDI
			} else {
				// A new NoteThread is started when the key has no thread or its thread is not
				// running. That includes a thread already released and still fading out, which
				// keeps playing its tail after its reference here is overwritten. A key whose note
				// is still held only gets rePlay().
				if (keysThreads[clickedKeyNum] == null || (keysThreads[clickedKeyNum] != null && !keysThreads[clickedKeyNum].isRunning())) {// ------------------- ANALOG
					keysThreads[clickedKeyNum] = new NoteThread(frequencies[clickedKeyNum] , DEFAULT_SAMPLING_RATE );
					keysThreads[clickedKeyNum].start(); // ----------------------------- start a NEW Notethread
				} else {
					keysThreads[clickedKeyNum].rePlay();
				}
			}

			break;

		default:
			// note OFF
			System.out.println("You   clicked note  key # " + clickedKeyNum + " which is " + noteOnOrOff);
			// ANALOG or MIDI
			if (mode == MODE.MIDI) {
				midiSynth.midiIn(clickedKeyNum, noteOnOrOff); // ------------------------------- MIDI
			} else {
				// This only clears the thread's play flag. The thread keeps running until its
				// release envelope has faded out. A key that never started a note has no thread.
				if (keysThreads[clickedKeyNum] != null)
					keysThreads[clickedKeyNum].release();
				// ------------------------------------------------------------ releasing analog threads
			}

			break;
		}

	}

	// Access to the model parameters / components
	
	public void setWaveVolume(double value) {
		waveManager.setVolume(value);
	}

	public int getWaveVolume(int value) {
		return controller.getVolume();
	}

	public void setSingleHarmonicPhase(int pos, int value) {
		waveManager.setSingleHarmonicPhase(pos, value);
	}

	public void setSingleHarmonicAmplitude(int pos, int value) {
		waveManager.setSingleHarmonicAmplitude(pos, value);
	}


	public double[] getHarmonicsPhases() {
		return waveManager.getHarmonicPhases();
	}

	public double[] getHarmonicsAmplitudes() {
		return waveManager.getHarmonicAmplitudes();
	}

	//
	// MIDI CONTROL
	//Sequencer INJECTED
	
	// * ************************************************************************************************** *
	// METHOD that receives the demoMIDI as inputFile, and make the Sequencer run the File loading
	public void setMidiDemo(String demoMidiFile) {
		System.out.println(demoMidiFile);
		sequencerMidi.setDemoMIDI(demoMidiFile);
	}

	// METHOD that receives the midiFile, and make the Sequencer run the File loading
	public void setMidiFile(String midiFile) {
		sequencerMidi.setMidiFile(midiFile);
	}

	// * ************************************************************************************************* *
	// METHOD that closes the sequencer
	public void closeSequencer() {
		sequencerMidi.close();

	}
	
	// * ************************************************************************************************* *
	// METHOD that pass the button selected command to the sequencer
	public void executeSequencerCommand(SeqCommands command) throws MidiUnavailableException {
		sequencerMidi.executeSequencerCommand(command);
	}
	// * ********************************************************************** *
	public void muteMidiTrack(int track, boolean selected) {
		sequencerMidi.muteMidiTrack(track, selected);

	}
	// * ********************************************************************** *
	// METHOD that only logs the selected recording track
	public void setRecordingTrack(int track) {
		System.out.println("track rec " + track);
	}

	// * ********************************************************************** *
	public void setEffectParameter(String effectType, int parameterValue) {

		// valueOf throws IllegalArgumentException for a name that is no Effects constant. The
		// setters are static, so the values are shared by every NoteThread that reads
		// EffectParametersManager.
		switch (Effects.valueOf(effectType)) {
		case ATTACK_SMOOTER:
			EffectParametersManager.setAttackEnvelope(parameterValue);
			break;
		case RELEASE_SMOOTER:
			EffectParametersManager.setReleaseEnvelope(parameterValue);
			break;
		case LADDER_CUT_OFF:
			EffectParametersManager.setCutOff(parameterValue);
			break;
		case LADDER_RESONANCE:
			EffectParametersManager.setResonance(parameterValue);
			break;
		}
	}

	// * ********************************************************************** *
	// MIDI volume ranging from 0 to 127
	public void setMidiVolume(int value) {
		// Sets the note-on velocity MidiSynth uses for new notes, in the range 0..MIDI_VOLUME_MAX.
		midiSynth.setVelocity(value);
	}

	// * ********************************************************************** *
	public void setUsbDevice(MidiDevice device) {
		midiSynth.setUsbDevice(device);
	}

	// * ********************************************************************** *
		public void setMidiSetting(MidiSettings type, int value) {
		midiSynth.setMidiSetting(type, value);	

	}

	// * ********************************************************************** *
	// method used in setMidiSetting
	public void updateViewComboboxInstrument(int program) {
	controller.updateViewComboboxInstrument(program);
	}

	// * ********************************************************************** * 
	//progress bar update;
	public void progressBarUpdate(long tickLength, long tickPosition) {
		controller.seqProgressBarStart(tickLength, tickPosition);
	}

	// * ********************************************************************** *
	public void progressBarStop() {
		controller.seqProgressBarStop();
	}

	// * ********************************************************************** *
	public Long getSeqTickPosition() {
		return sequencerMidi.getSeqTickPosition();	
	}

	public void setMidiFilePlayPosition(int progressMarker) {
		sequencerMidi.setMidiFilePlayPosition(progressMarker);
	}
	
}
