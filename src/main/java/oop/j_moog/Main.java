package oop.j_moog;

import oop.j_moog.controller.Controller;
import oop.j_moog.controller.Logger;
import oop.j_moog.model.Kernel;
import oop.j_moog.view.View;

/**
 * Starts J-Moog: the model is joined to the controller first, because the view fills its MIDI lists
 * from the model through the controller.
 */
public class Main {

	public static void main(String[] args) {
		// the log records the start time when it is first used
		Logger.getLogger();
		Controller.getController().setModel(new Kernel());
		Controller.getController().setView(new View());
	}
}
