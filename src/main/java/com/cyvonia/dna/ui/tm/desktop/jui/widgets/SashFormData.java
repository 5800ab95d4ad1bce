/*
 * Holds a single public weight, which is zero until set.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

/**
 * The layout data of a JUISashForm pane: its weight, as JUISashForm and SashFormLayout read and
 * write it (-1 takes the rest of the space).
 */
public class SashFormData {

	public long weight;
}
