package oop.j_moog.model;

import javax.sound.sampled.AudioFormat;
import javax.sound.sampled.AudioSystem;
import javax.sound.sampled.DataLine;
import javax.sound.sampled.LineUnavailableException;
import javax.sound.sampled.SourceDataLine;

import oop.j_moog.effects.Effect;
import oop.j_moog.effects.EffectParametersManager;
import oop.j_moog.effects.Ladder;
import oop.j_moog.effects.Smooter;

/**
 * <h1>NoteThread<h1>
 * Model Class
 * Manages the analogical thread that handle the analog playing of a note
 * private attributes, including:
 * 	-samplingRate
 *  - an SDL
 * 	- state
 * 	- -playNote + releaseNote
 * 	- ioData // bytes written to the audio line
 * 	- frequency note "assigned"
 * 	- effects 
 * Instantiate the Effects classes
 */
class NoteThread extends Thread {

	public static final int SAMPLING_PRECISION = 16;    //  bits per sample
	public static final int SAMPLE_SIZE = 2;
	static final boolean BIG_ENDIAN = false;
	public static final int MONO = 1;
	public static final int STEREO = 2;
	private  int samplingRate;
	private static final int BUFFER_FRAMES = 4096; // buffer size to manage the double buffering with SDL system
	byte[] ioData;                 // bytes written to the audio line
	private SourceDataLine line; // Source Data Line i.e. a line we can write to
	private double frequency; // according with the pressed note
	private boolean playNote = true, releaseNote = true; // booleans for the attacking the playing and the release smoothing to quell the "clicking"
	double attackSmooterGain;
	double state = 1.0; 
	double coeff1;
	//Audio Effects
	Smooter smoother; 
	Effect effect; 
	EffectParametersManager effectParametersManager;
	

	// Constructor to define frequency and the sampling of the note
	NoteThread(double frequency , int samplingRate ) {
		this.frequency = frequency;
		this.samplingRate = samplingRate;
		smoother = new Smooter();  
		effect = new Ladder(); //LadderFilter is the default effect on analogic playback
		effectParametersManager = EffectParametersManager.getManager();
		// 4096 frames × 2 bytes × 1 channel = 8192 bytes, about 93 ms of sound at 44100 Hz.
		ioData = new byte[BUFFER_FRAMES*SAMPLE_SIZE*MONO]; // buffer length is defined by buffer Size (for 2 buffering) expressed in frames * Sample_Size (16 bits) * MONO (1 Channel , could set it as a variable so switch MONO/STEREO playback
		attackSmooterGain = 0;
		System.out.println("frequency " +  frequency + "  bufferFrames " + BUFFER_FRAMES);
		}

	// Gets the number of totally unprocessed frames by the audio output device.
	// The amount of frames in the write buffer (buffer size minus available)
	private  int getLineSampleCount() {
		return line.getBufferSize() - line.available();
	}

	 /**
     * Main Analogue AUDIOGENERATION THREAD
     * Plays the note until it is released and its release envelope has faded out,
     * applying the smoothing and filter effects
     */
		
	
	// ACTUAL Run function enabling the Attack/Release smoothing with the "state" variable
	// so to perform the concatenation of the buffers while listening
	public void run() {

		//--------------------NOTE ON------------------------
		state = 1.0;
		double fCyclePosition = 0.0;

		try {
			AudioFormat format = new AudioFormat(samplingRate, SAMPLING_PRECISION, MONO, true, BIG_ENDIAN);// 16 bits signed
          
		    DataLine.Info info = new DataLine.Info(SourceDataLine.class , format, ioData.length);
			if (!AudioSystem.isLineSupported(info)) {
		      	throw new LineUnavailableException();
		    }
		    line = (SourceDataLine) AudioSystem.getLine(info);
		    line.open(format);
		    line.start();
	     
		} catch (LineUnavailableException e1) {
			
		System.out.println("Line of that type is not available");
		System.out.println("Use just MIDI functions");
		// without a line the note ends here, and the key can start a new one
		kill();
		return;
		
		}
		
	    // The loop runs while the key is held (playNote) and then until the release tail ends
	    // (releaseNote). Both start true with the note, so a release that comes before this
	    // thread runs still ends it.
		
    	 while (playNote || releaseNote) {

         // Cycles advanced per sample; 440 Hz at 44100 Hz gives about 0.00998.
         double fCycleInc = frequency / samplingRate; //cycle "pitch" !!!
 	     ioData=(WaveManager.getBufferValueDouble(ioData, BUFFER_FRAMES, fCyclePosition, fCycleInc));
 	    
         // Increment phase
         fCyclePosition += fCycleInc * BUFFER_FRAMES;
         if (fCyclePosition > 1.0) {
		 fCyclePosition-=1;
        }
        // fast/slow attack
        double amp = smoother.process(ioData, state,(playNote?effectParametersManager.getAttackEnvelope():EffectParametersManager.getReleaseEnvelope()));
		//effects
	    effect.setCutOff(EffectParametersManager.getCutOff());
        effect. setResonance(EffectParametersManager.getResonance());
        effect.processing(ioData);
        
		
     // fast/slow release
		if (!playNote) {
		// After release the smoother runs with state 0 and the release envelope. The loop ends
		// once the returned amplitude falls below 0.001.
		state = 0;
			releaseNote = !(amp < 0.001);
			}
		
		line.write(ioData, 0, ioData.length);
		try {
		// getBufferSize() and available() count bytes. So this waits until at most 4096 bytes,
		// 2048 frames or about 46 ms at 44100 Hz, are still queued.
		while (getLineSampleCount() > BUFFER_FRAMES ) { // wait while more than one buffer is still queued
		Thread.sleep(1); // give the control back to the OS for some of its time !!!
		}} catch (InterruptedException ie) {}
		}
		queue(); //on-play note is OVER
		System.out.println("Closing the audioLine ...");
		line.drain();
		line.close();
		}


		public void release() {
			playNote=false;

		}

		public boolean isRunning() {
			
			// True only while the key is held. A released note that is still fading returns false,
			// so Kernel starts a new thread for that key.
			if (playNote && releaseNote) {
				return true;
			}else{
				return false;
			}
			
			
		}
		
		public void rePlay(){
			// Resets the smoother target to full level without reopening the line.
			state=1;
			
			
		}
		
		public void queue() {
			// Clears both flags, so from here on the thread reports not running.
			kill();
			
			System.out.println("THREAD COMPLETED ");
		}

		//KILL: switch activity = false (used in the runs for the boolean playNote)
		public void kill() {
			playNote=false;
			releaseNote=false;
	
		}

}
