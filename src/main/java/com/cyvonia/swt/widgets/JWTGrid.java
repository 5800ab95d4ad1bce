package com.cyvonia.swt.widgets;

/**
 * Kinds of grid data change. The sources 0 to 4 are listed singly. NODATACHANGE (-1) and
 * OTHERDATACHANGE (100) lie outside that range.
 */
public final class JWTGrid {
    /** noData change */
    public static final int NODATACHANGE = -1;
    /** Input data change event */
    public static final int DATACHANGE_INPUT = 0;
    /** Paste data change event */
    public static final int DATACHANGE_PASTE = 1;
    /** Cut data change event */
    public static final int DATACHANGE_CUT = 2;
    /** Delete event */
    public static final int DATACHANGE_DEL = 3;
    /** Server data change event */
    public static final int DATACHANGE_SERVER = 4;
    /** Other noData change, need use extra listener */
    public static final int OTHERDATACHANGE = 100;
}
