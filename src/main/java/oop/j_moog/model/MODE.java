package oop.j_moog.model;

/**
 * <h1>MODE<h1>
 * Model Class
 * Enum that define the mode of sound generation 
 * it could be digital (analog) or MIDI
 */

public enum MODE {MIDI, ANALOG};
