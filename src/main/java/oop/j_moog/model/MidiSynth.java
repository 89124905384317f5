package oop.j_moog.model;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.stream.IntStream;

import javax.sound.midi.Instrument;
import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiChannel;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiMessage;
import javax.sound.midi.MidiSystem;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Soundbank;
import javax.sound.midi.Synthesizer;
import javax.sound.midi.Transmitter;
import javax.swing.JOptionPane;

import oop.j_moog.controller.Controller;
import oop.j_moog.controller.Logger;

/**
 * <h1>MIDI Synth<h1>
 * Model Class
 * create and manages the logic of the Midi Synthesizer
 */

public class MidiSynth {

	public static final int NOTE_ON = 0x90;
	public static final int NOTE_OFF = 0x80;
	public static final int CONTROL_MSG_VOLUME = 7;
	public static final int CONTROL_MSG_REVERB = 91;

	/**
	 * Read once when the MidiSynth is created, so getSynthesizers() does not list devices attached
	 * later.
	 */
	private final MidiDevice.Info[] myMidiDevices = MidiSystem.getMidiDeviceInfo();

	private MidiChannel[] channels;
	private MidiChannel channel;
	private int channelIndex;
	private boolean
	mono,
	mute,
	solo;
	private int velocity;
	private Soundbank soundbank;
	private Synthesizer currentSynth;
	private Map<Integer, Integer> channelProgramsMap = new HashMap<>();
	//  channel number -> program number

	private Instrument[] instruments;
	private Instrument instrument;
	private Kernel model;
	private MidiDevice  inputDevice, outputDevice;
	private Receiver receiver;
	private Transmitter transmitter;

	public MidiSynth(Kernel model){
        //  constructor to map the model into the injected class
		this.model = model;
		
		//Become the output device: the system default synthesizer

		//  OUTPUT DEVICE
		try {
			outputDevice = MidiSystem.getSynthesizer();
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}

        //definition of the receiver
		currentSynth = (Synthesizer) outputDevice;
		try {
			currentSynth.open();
			receiver = currentSynth.getReceiver();
		} catch (MidiUnavailableException e) {
			e.printStackTrace();
		}
		
		//set the soundbanks with correct instruments/channels mold
		setSoundBank();
		instruments = soundbank.getInstruments();
		setMidiChannels();
		// This also calls model.updateViewComboboxInstrument, so the Kernel must already hold its
		// controller.
		setMidiSetting(MidiSettings.CHANNEL, 0);
		getMidiChannel();
		// Integer division, so the starting velocity is 63.
		velocity = Kernel.MIDI_VOLUME_MAX/2;
	}

	
	public void deviceList() {
		try {
			MidiDevice.Info[] midiDeviceInfoArray = MidiSystem.getMidiDeviceInfo();
			for (MidiDevice.Info info : midiDeviceInfoArray) {
				System.out.println("Next device:");
				System.out.println("  Name: "+info.getName());
				System.out.println("  Description: "+info.getDescription());
				System.out.println("  Vendor: "+info.getVendor());
				System.out.println("  toString(): "+info.toString());
				System.out.println("");
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Setters and getters
	 */

	
	public Instrument[] getInstruments() {
		return instruments;
	}

	public int getMidiChannel() {
		return channelIndex;
	}

	public MidiChannel[] getMidiChannels() {
		return channels;
	}

	public Receiver getReceiver() {
		return receiver;
	}

	public Soundbank getSoundBank() {
		System.out.println("soundBank n. instruments " + soundbank.getInstruments().length);
		// Returns the current synthesizer's default soundbank.
		return currentSynth.getDefaultSoundbank();
	}

	/**
	 * Returns the midiDevices that are synthesizers.
	 * @return the list of available synthesizers
	 */
	public List<Synthesizer> getSynthesizers() {
		List<Synthesizer> synthesizers = new ArrayList<>();
		for( MidiDevice.Info info : myMidiDevices ) {
			try {
				MidiDevice device = MidiSystem.getMidiDevice(info);
				if( device instanceof Synthesizer) { //If the MidiDevice is a synthesizer
					synthesizers.add((Synthesizer) device);
				}
			} catch(MidiUnavailableException |IllegalArgumentException e) { }
		}

		return synthesizers; 
	}

	/**
	 * Plays NOTE ON and NOTE OFF on the current active channel
	 */
	public void midiIn( int noteNumber, int noteStatus) {

		if(noteStatus == NOTE_ON){
			System.out.println(" * note status is " + noteStatus + ", " + "note number is : "+ noteNumber);
			channel.noteOn(noteNumber, velocity);
		}
		
		if(noteStatus == NOTE_OFF){
			System.out.println(" * note status is " + noteStatus + ", " + "note number is : "+ noteNumber);
			channel.noteOff(noteNumber);
		}
		
	}

	/**
	 * Sets control messages of current channel (index) for reverb and volume command that comes as string
	 * 
	 * @param parameter (reverb and volume)
	 * @param value
	 */
	public void sendMidiControlMessage(String parameter, int value){
		// Only VOLUME maps to controller 7; every other setting name maps to controller 91.
		// valueOf throws for unknown names.
		int par = MidiSettings.valueOf(parameter) == MidiSettings.VOLUME ?CONTROL_MSG_VOLUME:CONTROL_MSG_REVERB;
		
		ShortMessage shortMessage = new ShortMessage();
		try {
			shortMessage.setMessage(ShortMessage.CONTROL_CHANGE, channelIndex, par, value);
			System.out.println(par +" "+value);
		} catch (InvalidMidiDataException e) {
		}
		// A timestamp of -1 means the message carries no time and is handled on arrival.
		receiver.send(shortMessage, -1);
	}

	/**
	 * Sets the midi system current synthesizer instruments.
	 */
	public void setMidiInstruments() {

		instruments = currentSynth.getDefaultSoundbank().getInstruments();
	}
	/**
	 * setMidiSetting (instrument and channel)
	 * @param type that can be SYNTH, INSTRUMENT, CHANNEL, VOLUME or REVERB
	 * @param value
	 */
	public void setMidiSetting(MidiSettings type, int value){

		switch(type){

		case INSTRUMENT:

			// value is both the index into instruments and the MIDI program number, so instrument
			// i is taken as program i. A program data byte must lie in 0..127.
			this.instrument = instruments[value];	
			ShortMessage instrumentChangeMessage = new ShortMessage();
			try {
				instrumentChangeMessage.setMessage(ShortMessage.PROGRAM_CHANGE, channelIndex, value, 0);}	
			catch (InvalidMidiDataException e) {}
			// The program is kept per channel so that selecting this channel again re-sends it and
			// updates the view combobox.
			channelProgramsMap.put(channelIndex, value);
			System.out.println(channelProgramsMap.toString());
			receiver.send(instrumentChangeMessage, -1);
			System.out.println("selected instrument is " + instrument.getName() +"for channel " +channelIndex);
			break;

		case CHANNEL:

			// The later map lookup unboxes, so value needs an entry put by setMidiChannels().
			this.channel = channels[value];
			ShortMessage channelChangeMessage = new ShortMessage();
			try {
				channelChangeMessage.setMessage(ShortMessage.PROGRAM_CHANGE, value, channelProgramsMap.get(value), 0);}
			catch (InvalidMidiDataException e) {}
			receiver.send(channelChangeMessage, -1);
			// channelIndex changes only after the program change went out on the new channel.
			// setChannelState then copies the mono, solo and mute flags onto that channel.
			channelIndex = value;
			setChannelState();
			System.out.println("selecting MIDI channel " + value + " has  program " + channel.getProgram());
			model.updateViewComboboxInstrument(channelProgramsMap.get(value));
			break;
		case SYNTH:
			break;
		case REVERB:
			break;
		case VOLUME:
			break;
		default:
			break;
		}
	}

	/**
	 * Closes the current synthesizer and opens the given device as synthesizer
	 */


	public void setSynthesizer(MidiDevice.Info d) {

		if(currentSynth != null && currentSynth.isOpen()){
			currentSynth.close();
		}

		try {
			currentSynth = (Synthesizer) MidiSystem.getMidiDevice(d);
			currentSynth.open();
			setMidiInstruments();
			setSynthReceiverAndChannels();
		} catch (MidiUnavailableException e) {
			Controller.getController().showDialog("device not available!", JOptionPane.ERROR_MESSAGE);
		}
	}

	/**
	 * Switches to the system default synthesizer and its available instruments
	 */
	public void setToDefaultSynth() {
		try {
			if(currentSynth != null && currentSynth.isOpen()){
				currentSynth.close();
			}
			currentSynth = MidiSystem.getSynthesizer();
			currentSynth.open();
			instruments = currentSynth.getAvailableInstruments();
			System.out.println("instruments " + instruments.length);
			setSynthReceiverAndChannels();
		} catch (MidiUnavailableException e) {
		}
	}
	

	
	public void setUsbDevice(MidiDevice device) {
				
				// Passing the same device again does nothing. Passing null closes the previous
				// device without opening anything.
				if(inputDevice != device ){
					try {						
						// the previous device, with its transmitter, stops feeding notes in
						if(inputDevice != null){
							inputDevice.close();
						}
						inputDevice = device;
						if(inputDevice != null){
							if(!inputDevice.isOpen()){
								inputDevice.close();
							}
							inputDevice.open();
							transmitter= inputDevice.getTransmitter();
							// Incoming messages go through MidiInputReceiver, which feeds the
							// synth receiver in MIDI mode and drives Kernel notes otherwise.
							transmitter.setReceiver(new MidiInputReceiver(receiver));
							System.out.println("USB.receiver (Synth)  set ...");

						}								
					} catch (MidiUnavailableException e) {
						System.out.println("USB device NOT available" + e.toString());
					}
				}
	}
	
	public class MidiInputReceiver implements Receiver{
		Receiver recv;
		
		public MidiInputReceiver(Receiver recev){
			this.recv = recev;
		}
				
		@Override
		public void close() {
			recv.close();
		}

		@Override
		public void send(MidiMessage msg, long timeStamp) {
			if(model.getMode()==MODE.MIDI){
				recv.send(msg, timeStamp);
			}else{
				try {
					// Outside MIDI mode, a note-on whose velocity is nonzero plays the key in its
					// second byte. A note-off, whatever its release velocity, and a note-on with
					// velocity 0 release it; every other message is ignored.
					int command = msg.getStatus() & 0xF0;
					if(command == NOTE_ON && msg.getMessage()[2]>0){
						model.noteOnOff(msg.getMessage()[1], ShortMessage.NOTE_ON);
					}else if(command == NOTE_OFF || command == NOTE_ON){
						model.noteOnOff(msg.getMessage()[1], ShortMessage.NOTE_OFF);
					}

				} catch (ArrayIndexOutOfBoundsException | NullPointerException e) {
					Logger.write(e.getMessage());
				}
			}

		}
	}
	
	/**
	 * Sets the velocity used for MIDI note on messages. 
	 * @param velocity
	 */
	public void setVelocity(int velocity) {
		this.velocity = velocity;
	}

	/**
	 * Private section
	 */
	private void setChannelState(){
		channel.setMono(mono);
		channel.setSolo(solo);
		channel.setMute(mute);
	}

	private void setMidiChannels() {
		channels = currentSynth.getChannels();
		System.out.println("channels " + channels.length);
		// Every channel starts mapped to program 0.
		IntStream.range(0, channels.length).forEach(i -> channelProgramsMap.put(i, 0));
	}

	private void setSoundBank() {
		soundbank = currentSynth.getDefaultSoundbank();
	}

	/**
	 * Takes the receiver, soundbank and channels of the current synthesizer, selects the current
	 * channel on it and hands its receiver to the USB input.
	 */
	private void setSynthReceiverAndChannels() throws MidiUnavailableException {
		receiver = currentSynth.getReceiver();
		setSoundBank();
		setMidiChannels();
		setMidiSetting(MidiSettings.CHANNEL, channelIndex);
		if(transmitter != null){
			transmitter.setReceiver(new MidiInputReceiver(receiver));
		}
	}

}
