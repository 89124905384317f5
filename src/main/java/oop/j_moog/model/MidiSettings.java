package oop.j_moog.model;

/**
 * <h1>MIDI Settings<h1>
 * Model Class
 * Enum that define all possibles setting of the MIDI system 
 */

public enum MidiSettings  {SYNTH,INSTRUMENT,CHANNEL,VOLUME,REVERB};
