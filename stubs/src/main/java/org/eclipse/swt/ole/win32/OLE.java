/*
 * Stand-in for SWT's Windows-only OLE constants (org.eclipse.swt.ole.win32), which the GTK build
 * lacks: only the constant the project reads.
 */
package org.eclipse.swt.ole.win32;

public final class OLE {

	/** The type of a variant that holds nothing. */
	public static final short VT_EMPTY = 0;

	private OLE() {
	}
}
