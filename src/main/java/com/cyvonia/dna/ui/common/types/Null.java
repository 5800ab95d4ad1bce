package com.cyvonia.dna.ui.common.types;

/**
 * The null value of a property: a property sent as its string form is set to null.
 */
public class Null {

	public static final Null INSTANCE = new Null();

	private Null() {
	}

	@Override
	public String toString() {
		return "null";
	}
}
