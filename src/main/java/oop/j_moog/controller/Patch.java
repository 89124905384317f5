/*
 * Holds a serializable snapshot of an oscillator sound: a file name, per-harmonic amplitude and
 * phase arrays, and a wave type, all reached through plain getters and setters.
 */
package oop.j_moog.controller;

import java.io.Serializable;

import oop.j_moog.model.WaveType;

public class Patch implements Serializable {
	
	private static final long serialVersionUID = -317257371913143099L;
	private String fileName;
	private double[] harmonicsAmplitudes;
	private double[] harmonicsPhases;
	private WaveType waveType;
	
	public String getFileName() {
		return fileName;
	}

	public double[] getHarmonicsAmplitudes() {
		return harmonicsAmplitudes;
	}

	public double[] getHarmonicsPhases() {
		return harmonicsPhases;
	}
	
	public WaveType getWaveType() {
		return waveType;
	}

	public void setFileName(String fileName) {
		this.fileName = fileName;
	}

	/**
	 * Stores the caller's array reference itself, so later writes to that array also change the
	 * patch, and the getter hands back that same array.
	 */
	public void setHarmonicsAmplitudes(double[] harmonicsAmplitudes) {
		this.harmonicsAmplitudes = harmonicsAmplitudes;
	}

	public void setHarmonicsPhases(double[] harmonicsPhases) {
		this.harmonicsPhases = harmonicsPhases;
	}

	public void setWaveType(WaveType waveType) {
		this.waveType = waveType;
	}
	
}
