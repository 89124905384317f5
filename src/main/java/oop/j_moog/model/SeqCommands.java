package oop.j_moog.model;

/**
 * <h1>Sequencer Commands<h1>
 * Model Class
 * Enum for the commands coming from View's buttons that defines the messages sent to Sequencer
 */

public enum SeqCommands {PLAY, RECORD, PAUSE, STOP, LOOP};
