/*
 * Stand-in for a USB MIDI keyboard, for machines that have none; not part of J-Moog.
 * A MIDI device provider that offers one input device with "USB" in its name. While the device is open
 * it reads lines "on N" and "off N" from standard input and sends each, as a note-on or note-off (with a
 * release velocity) for key N on channel 0, to the receivers set on its transmitters. When standard
 * input ends the keyboard counts as unplugged and is no longer listed.
 */
package usbkeyboard;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.sound.midi.InvalidMidiDataException;
import javax.sound.midi.MidiDevice;
import javax.sound.midi.MidiUnavailableException;
import javax.sound.midi.Receiver;
import javax.sound.midi.ShortMessage;
import javax.sound.midi.Transmitter;
import javax.sound.midi.spi.MidiDeviceProvider;

public class UsbKeyboardProvider extends MidiDeviceProvider {

	/** one keyboard for every provider instance the MIDI system creates */
	private static final Keyboard KEYBOARD = new Keyboard();

	@Override
	public MidiDevice.Info[] getDeviceInfo() {
		return KEYBOARD.unplugged ? new MidiDevice.Info[0] : new MidiDevice.Info[] {KEYBOARD.info};
	}

	@Override
	public MidiDevice getDevice(MidiDevice.Info info) {
		if (!isDeviceSupported(info))
			throw new IllegalArgumentException("no such device: " + info);
		return KEYBOARD;
	}

	static class Keyboard implements MidiDevice {

		static final int VELOCITY = 100;
		/** the release velocity a note-off carries, as many keyboards send it */
		static final int RELEASE_VELOCITY = 64;

		final MidiDevice.Info info = new MidiDevice.Info("USB MIDI keyboard (stand-in)", "stubs",
				"type 'on N' or 'off N' to play key N", "1.0") {};
		final List<Transmitter> transmitters = new ArrayList<>();
		volatile boolean open, unplugged;
		Thread reader;

		@Override
		public MidiDevice.Info getDeviceInfo() {
			return info;
		}

		@Override
		public synchronized void open() {
			open = true;
			if (reader == null) {
				reader = new Thread(this::readKeys, "USB keyboard stand-in");
				reader.setDaemon(true);
				reader.start();
			}
		}

		@Override
		public synchronized void close() {
			open = false;
			transmitters.clear();
		}

		@Override
		public boolean isOpen() {
			return open;
		}

		@Override
		public long getMicrosecondPosition() {
			return -1;
		}

		@Override
		public int getMaxReceivers() {
			return 0;
		}

		@Override
		public int getMaxTransmitters() {
			return -1;
		}

		@Override
		public Receiver getReceiver() throws MidiUnavailableException {
			throw new MidiUnavailableException("a keyboard has no MIDI input");
		}

		@Override
		public List<Receiver> getReceivers() {
			return Collections.emptyList();
		}

		@Override
		public synchronized Transmitter getTransmitter() {
			Transmitter t = new KeyTransmitter();
			transmitters.add(t);
			return t;
		}

		@Override
		public synchronized List<Transmitter> getTransmitters() {
			return new ArrayList<>(transmitters);
		}

		/** plays the keys typed on standard input until it ends, which unplugs the keyboard */
		private void readKeys() {
			try (BufferedReader in = new BufferedReader(new InputStreamReader(System.in))) {
				String line;
				while ((line = in.readLine()) != null) {
					String[] words = line.trim().split("\\s+");
					if (words.length == 2 && (words[0].equals("on") || words[0].equals("off"))) {
						try {
							boolean on = words[0].equals("on");
							send(new ShortMessage(on ? ShortMessage.NOTE_ON : ShortMessage.NOTE_OFF, 0,
									Integer.parseInt(words[1]), on ? VELOCITY : RELEASE_VELOCITY));
						} catch (NumberFormatException | InvalidMidiDataException e) {
							System.out.println("USB keyboard stand-in: no key " + words[1]);
						}
					}
				}
			} catch (IOException e) {
				System.out.println("USB keyboard stand-in: " + e.getMessage());
			}
			unplugged = true;
			close();
		}

		private synchronized void send(ShortMessage message) {
			if (!open)
				return;
			for (Transmitter t : transmitters)
				if (t.getReceiver() != null)
					t.getReceiver().send(message, -1);
		}
	}

	static class KeyTransmitter implements Transmitter {

		private volatile Receiver receiver;

		@Override
		public void setReceiver(Receiver receiver) {
			this.receiver = receiver;
		}

		@Override
		public Receiver getReceiver() {
			return receiver;
		}

		@Override
		public void close() {
			receiver = null;
		}
	}
}
