/*
 * The four waveform shapes, each carrying a descriptive name; WaveImpl derives harmonic spacing
 * from the constant.
 */
package oop.j_moog.model;

public enum WaveType {
	
  SIN("sinusoidal"),
  SQU("square"),
  SAW("sawtooth"),
  TRI("triangular");
  String type;
  String patchText;
  
  WaveType(String type) {
    this.type = type;
  } 
}
