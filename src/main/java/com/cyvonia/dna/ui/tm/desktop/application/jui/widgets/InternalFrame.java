/*
 * Drives the page inside an SWT Browser through OLE automation on Windows. Each lookup turns a
 * name into a dispatch id with getIdOfName, then reads a property or calls a method. When given no
 * object, getObject starts from ControlPatch.getRoot, and the window helpers walk Document and
 * then parentWindow from there.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.widgets;

import org.eclipse.swt.browser.Browser;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.ole.win32.OLE;
import org.eclipse.swt.ole.win32.OleAutomation;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.ControlPatch;

public abstract class InternalFrame extends Browser {

	public InternalFrame(Composite parent, int style) {
		super(parent, style);
	}

	public Variant invoke(String methodName, Variant[] arguments)
			throws Exception {
		return invoke(null, methodName, arguments);
	}

	public Variant invoke(OleAutomation object, String methodName,
			Variant[] arguments) throws Exception {
		// A null target means the automation of the window's OleFrame property.
		if (object == null) {
			object = getObjectOfWindow("OleFrame").getAutomation();
		}
		return object.invoke(getIdOfName(object, methodName), arguments);
	}

	protected Variant invokeMethodOfWindow(String methodName,
			Variant[] arguments) throws Exception {
		Variant document = getObject(null, "Document");
		Variant window = getObject(document.getAutomation(), "parentWindow");
		return invoke(window.getAutomation(), methodName, arguments);
	}

	public Variant getObjectOfWindow(String name) throws Exception {
		Variant document = getObject(null, "Document");
		Variant window = getObject(document.getAutomation(), "parentWindow");
		return getObject(window.getAutomation(), name);
	}

	public Variant getObject(OleAutomation object, String name)
			throws Exception {
		if (object == null) {
			object = ControlPatch.getRoot(this);
		}
		int dispIdMember = getIdOfName(object, name);
		Variant pVarResult = object.getProperty(dispIdMember);
		// An empty variant comes back as null, so a chained getAutomation on an unset Document or
		// parentWindow ends in NullPointerException.
		if ((pVarResult != null) && (OLE.VT_EMPTY != pVarResult.getType())) {
			return pVarResult;
		} else {
			return null;
		}
	}

	private int getIdOfName(OleAutomation object, String name) throws Exception {
		int[] dispIds = object.getIDsOfNames(new String[] { name });
		// OleAutomation.getIDsOfNames returns null for an unknown name, which becomes a checked
		// Exception naming it.
		if (dispIds == null || dispIds.length == 0) {
			throw new Exception("无法找到标识" + name);
		}
		return dispIds[0];
	}

	/**
	 * Always 200 by 200, whatever hints are passed.
	 */
	public Point computeSize(int hint, int hint2, boolean changed) {
		return new Point(200, 200);
	}

	/**
	 * SWT's default check rejects subclasses of Browser; this empty override permits this one.
	 */
	protected void checkSubclass() {
		return;
	}

}
