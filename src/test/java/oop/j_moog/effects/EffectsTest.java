/*
 * Tests two audio effects on buffers of 16-bit little-endian samples, two bytes each. Helpers
 * build a sine tone or a constant level, read one sample back, and find the largest magnitude from
 * a given sample on. One test follows the gain the smoother returns over successive calls; the
 * other checks the ladder passes a low tone and damps a high one.
 */
package oop.j_moog.effects;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class EffectsTest {

	private static byte[] tone(double hz, int samples) {
		byte[] data = new byte[samples * 2];
		for (int i = 0; i < samples; i++) {
			// An amplitude of 16000 stays below the short limit of 32767; 44100 samples per second
			// sets the pitch.
			short s = (short) (16000 * Math.sin(2 * Math.PI * hz * i / 44100));
			data[2 * i] = (byte) s;
			data[2 * i + 1] = (byte) (s >> 8);
		}
		return data;
	}

	private static short sample(byte[] data, int i) {
		// The low byte is masked so its sign does not leak upward; bytes FF FF give (-1 << 8) |
		// 255 = -1.
		return (short) ((data[2 * i + 1] << 8) | (data[2 * i] & 0xFF));
	}

	private static int peak(byte[] data, int from) {
		int peak = 0;
		for (int i = from; i < data.length / 2; i++)
			peak = Math.max(peak, Math.abs(sample(data, i)));
		return peak;
	}

	private static byte[] level(short value) {
		byte[] data = new byte[4096 * 2];
		for (int i = 0; i < data.length; i += 2) {
			data[i] = (byte) value;
			data[i + 1] = (byte) (value >> 8);
		}
		return data;
	}

	/** the smoother fades a note in from silence towards full level, and out to silence after release, slower for a larger setting */
	@Test
	public void smootherFadesInAndOut() {
		Smooter smoother = new Smooter();
		byte[] first = level((short) 10000);
		double gain = smoother.process(first, 1, 1);
		assertEquals(0, sample(first, 0));
		assertTrue(sample(first, 100) < sample(first, 1000) && sample(first, 1000) < sample(first, 4095));
		assertEquals(10000 * gain, sample(first, 4095), 10);
		for (int i = 0; i < 10; i++)
			gain = smoother.process(level((short) 10000), 1, 1);
		assertEquals(1, gain, 0.001);

		double slow = smoother.process(level((short) 10000), 0, 10);
		assertTrue(slow < 1 && slow > 0.5);
		double fast = smoother.process(level((short) 10000), 0, 1);
		assertTrue(fast < slow / 10);
		assertTrue(smoother.process(level((short) 10000), 0, 1) < 0.001);
	}

	/** the ladder lets a tone below its cut-off through and damps one above it */
	@Test
	public void ladderDampsAboveTheCutOff() {
		byte[] low = tone(200, 4096);
		byte[] high = tone(8000, 4096);
		for (byte[] data : new byte[][] {low, high}) {
			Ladder ladder = new Ladder();
			ladder.setCutOff(1000);
			ladder.setResonance(0);
			ladder.processing(data);
		}
		// Measuring from sample 2048 skips the first half of each buffer.
		assertTrue(peak(low, 2048) > 8000);
		assertTrue(peak(high, 2048) < peak(low, 2048) / 10);
	}
}
