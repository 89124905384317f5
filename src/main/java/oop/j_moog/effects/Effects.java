/*
 * Names the four adjustable effect parameters, each paired with a readable description returned by
 * getDescription.
 */
package oop.j_moog.effects;

public enum Effects {
	
	ATTACK_SMOOTER("attack smoother"),
	RELEASE_SMOOTER("release smoother"),
	LADDER_CUT_OFF("ladder cut-off"),
	LADDER_RESONANCE("ladder resonance");
	
	String description;

	Effects(String description) {
		this.description = description;
	}

	public String getDescription() {
		return description;
	}
}
