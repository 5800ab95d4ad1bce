/*
 * Carries a CellModelRect through SWT drag-and-drop or clipboard transfers as BIFF bytes under one
 * registered type. Outgoing rectangles are checked, serialized and handed to the byte-array base
 * class, and incoming bytes are parsed into a new CellModelRect.
 */
package com.cyvonia.swt.widgets.grid.util;

import com.cyvonia.swt.widgets.grid.models.CellModelRect;

import org.eclipse.swt.dnd.ByteArrayTransfer;
import org.eclipse.swt.dnd.DND;
import org.eclipse.swt.dnd.TransferData;

public class GridTransfer extends ByteArrayTransfer {
    /**
     * Single shared instance, reached through getInstance.
     */
    private static GridTransfer _instance = new GridTransfer();
    private static final String TYPE_NAME = "GridViewTransfer";
    /**
     * The id is registered once, when the class loads.
     */
    private static final int TYPE_ID = registerType(TYPE_NAME);

    private GridTransfer() {
        super();
    }

    public static GridTransfer getInstance() {
        return _instance;
    }

    protected String[] getTypeNames() {
        return new String[] { TYPE_NAME };
    }

    protected int[] getTypeIds() {
        return new int[] { TYPE_ID };
    }

    protected boolean validate(Object object) {
        return checkCellModelRect(object);
    }

    protected void javaToNative(Object object, TransferData transferData) {

        // DND.error throws, so the cast below only sees a rectangle with at least one row and one
        // column.
        if (!checkCellModelRect(object) || !isSupportedType(transferData)) {

            DND.error(DND.ERROR_INVALID_DATA);
        }

        byte[] buffer = null;
        CellModelRect crect = (CellModelRect)object;
        try {
        	buffer = (crect).toBIFFBytes();
        	super.javaToNative(buffer, transferData);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    protected Object nativeToJava(TransferData transferData) {

        byte[] buffer = (byte[]) super.nativeToJava(transferData);
        CellModelRect crect = new CellModelRect();
        try {
			crect.fromBIFFBytes(buffer);
		} catch (Exception e) {
			e.printStackTrace();
			// A failed parse gives null instead of a partly filled rectangle.
			return null;
		}

        return crect;
    }

    private boolean checkCellModelRect(Object object) {

        if (object == null || !(object instanceof CellModelRect)) {

            return false;
        }

        CellModelRect crect = (CellModelRect) object;
        // Zero or negative rows or columns fail, so an empty rectangle is never transferred.
        if (crect.getColCount() <= 0 || crect.getRowCount() <= 0) {

            return false;
        }

        return true;
    }

}
