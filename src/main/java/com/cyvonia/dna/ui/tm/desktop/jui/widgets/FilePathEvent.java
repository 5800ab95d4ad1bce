/*
 * Carries the FileChooser whose paths changed as a typed field, so listeners skip casting.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import java.util.EventObject;

public class FilePathEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	public FileChooser widget;

	public FilePathEvent(FileChooser widget) {
		super(widget);
		this.widget = widget;
	}
}
