/*
 * Drives the system default MIDI sequencer. It loads a Sequence from a file path or classpath
 * resource, or builds an empty one for recording, then plays, pauses, stops, loops, mutes tracks
 * and seeks, reporting progress to the Kernel model. The sequencer is held in a static field, so
 * every instance shares and replaces it, and the constructor must run before any other method. An
 * end-of-track listener rewinds to tick 0, stops the progress bar and notifies the lock monitor.
 * Playback needs setSequence or setMidiFile first, while addMidiEvent and rec need newSequence to
 * have filled tracks.
 */
package oop.j_moog.model;

import java.io.File;
import java.net.URL;

import javax.sound.midi.MetaEventListener;
import javax.sound.midi.MetaMessage;
import javax.sound.midi.MidiEvent;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Sequence;
import javax.sound.midi.Sequencer;
import javax.sound.midi.Track;
import javax.swing.JOptionPane;

import oop.j_moog.controller.Controller;

public class SequencerMidi {
	
  public static final int STANDARD_MIDI_TRACK_N = 16;
  /**
   * Meta event type 0x2F, the standard MIDI end-of-track marker.
   */
  public static final int END_OF_TRACK = 47;
  /**
   * Monitor shared by the end-of-track listener, which notifies it, and the constructor's wait
   * loop.
   */
  final Object lock = new Object();		
  private static Sequencer sequencer = null;
  /**
   * Index into tracks that addMidiEvent and rec write to; newSequence resets it to 0.
   */
  private int currentTrack;
  private boolean loop;
  private Kernel model;
  private Sequence sequence;
  private Track[] tracks;
 
  public SequencerMidi(Kernel model) {
	loop = false;
    this.model = model;
    try {
      sequencer = MidiSystem.getSequencer();
    } catch (MidiUnavailableException e) {
      e.printStackTrace();
    }
    sequencer.addMetaEventListener(new MetaEventListener(){

			@Override
			public void meta(MetaMessage e) {
				if (e.getType() == END_OF_TRACK) {			
					// Rewinding here makes the next PLAY start from the beginning instead of from
					// the end.
					synchronized (lock) {
						lock.notify();						
						sequencer.setTickPosition(0);
						model.progressBarStop();
						System.out.println("TRACK END...");	
					}					
				}
				
			}
		  
    	});
    // Blocks the constructor while the sequencer reports running, woken by the end-of-track
    // listener.
    synchronized (lock) {	
        while (sequencer.isRunning()) {
            try {
                lock.wait(); 
            } catch (InterruptedException ignore) {}
        }
	 }

  }
  
  public void addMidiEvent(MidiEvent midiEvent) {
	  tracks[currentTrack].add(midiEvent);
  }

  public void close() {
    if (sequencer.isRunning()) {
      sequencer.stop();
    }
    sequencer.close();
    model.progressBarStop();
    
  }
  
   public void disableTracks() {
	  // A null track disables recording on every track.
	  sequencer.recordDisable(null);
  }
  
  public void executeSequencerCommand(SeqCommands command) throws MidiUnavailableException, IllegalStateException  {
	  switch (command) {
	  case PLAY: 
		start();
		break;
	  case PAUSE: 
		pause();
		break;
	  case STOP: 
		stop();
		break;
	  case LOOP: 
		loop();
		break;
	  // Any other command is ignored; PLAY can still throw when start fails to open the sequencer.
	  default: 
	}
  }
  
  public Long getSeqTickPosition() {
	  return sequencer.getTickPosition();
  }

  public int getTracksNumber() {
	  return sequence.getTracks().length;
  }
  
  public void loop() {
	  
	  
	  
	  loop = !loop;
	  System.out.println("loop : " + loop);
	  if (!loop) {
		  // Turning loop off: a loop count of 0 plays the span once.
		  sequencer.setLoopCount(loop ? -1 : 0);
    	  sequencer.setLoopEndPoint(sequencer.getLoopEndPoint());
    	
	  } else {
	      // Turning loop on: from tick 0 to an end point of -1, which the sequencer takes as the
	      // last tick, repeated without limit by the -1 count.
	      sequencer.setLoopStartPoint(0);
		  sequencer.setLoopEndPoint(loop ? -1 : sequencer.getLoopEndPoint());
		  sequencer.setLoopCount(-1);
	  }
  }
  
  
  public void muteMidiTrack(int track, boolean selected) {
	  // selected true mutes that track index of the loaded sequence, false unmutes it.
	  sequencer.setTrackMute(track, selected);
	  System.out.println("muting " + track + " " + selected );
  }

  public void newSequence(int tracks) {
    try {
      // PPQ timing at 1024 ticks per quarter note; the loop then appends further empty tracks, and
      // tracks caches whatever the sequence holds afterwards.
      this.sequence = new Sequence(Sequence.PPQ, 1024, tracks);
      for (int i = 0; i < tracks; i++) {
        this.sequence.createTrack();
        
      }

      this.tracks = sequence.getTracks();
      currentTrack = 0;
    } catch(Exception ex) {
      ex.printStackTrace();
    }
  }

  public void pause() {
      sequencer.stop();

  }
  
  /**
   * Gives microseconds only while playing and null otherwise, so callers must check for null.
   */
  public Long playBackPosition() {
	  if (sequencer.isRunning()) {
		  return sequencer.getMicrosecondPosition();
	  }
	return null;
	  
  }
  
  public void rec() {
    System.out.println("1--" + currentTrack);
    System.out.println("2--" + tracks[currentTrack].toString());
    // LOOP_CONTINUOUSLY is -1, which recordEnable reads as every channel; recording then starts
    // from microsecond 0.
    sequencer.recordEnable(sequence.getTracks()[currentTrack], Sequencer.LOOP_CONTINUOUSLY);	
    sequencer.setMicrosecondPosition(0);
    sequencer.startRecording();
  }
  
  
  public void setDemoMIDI(String Path) {
	  System.out.println(Path);
	  // Resolved against this class, so a leading slash means the classpath root; a missing
	  // resource gives null, which ends in the warning dialog and a false result.
	  URL fileURL = SequencerMidi.class.getResource(Path);
	  System.out.println( fileURL );
	  setSequence(fileURL);
  }
  
  public void setMidiFile(String Path) {
	setSequence(Path);
  }
    
  /**
   * Accepts a URL or a String path. Any other type fails the String cast and returns false, the
   * same as a failed load, which is reported in a dialog.
   */
  public <PathType> boolean setSequence(PathType path) {
    try {
    	if (path instanceof URL) {
    		sequence = MidiSystem.getSequence((URL) path);
    	}else {
            File f = new File((String) path);
            sequence = MidiSystem.getSequence(f);
    	}                
        // sequence is assigned before the sequencer accepts it, so if this throws, the field and
        // the sequencer hold different sequences.
        sequencer.setSequence(sequence);
        System.out.println("tracks n.: "+sequence.getTracks().length);
        return true;
    } catch (Exception e) {
      Controller.getController().showDialog("midi file not loaded", JOptionPane.WARNING_MESSAGE);
      return false;
    }
  }
  
  public void setTempo(float t) {
    sequencer.setTempoInBPM(t);
  }
  
  public void start() throws MidiUnavailableException, IllegalStateException{
    // Opens lazily on first play; the start is skipped when already running or when no sequence
    // was loaded.
    if (!sequencer.isOpen()) sequencer.open();
    if (!sequencer.isRunning() && sequence != null) {
      sequencer.start();
      // The progress bar receives the total length and the current position in ticks, so a play
      // after pause resumes it mid-way.
      model.progressBarUpdate(sequencer.getTickLength(), sequencer.getTickPosition());
    }
  }
  
  public void stop() {
    // Stop rewinds to tick 0, also after a pause, while pause keeps the position.
    if (sequencer.isRunning()) {
      sequencer.stop();
    }
    sequencer.setTickPosition(0);
    model.progressBarStop();
  }
  
  public void setMidiFilePlayPosition(int progressMarker) {
	
	 
	 // The marker is used directly as a tick, with no scaling from progress-bar units.
	 sequencer.setTickPosition(progressMarker);
  }
  
 
}
