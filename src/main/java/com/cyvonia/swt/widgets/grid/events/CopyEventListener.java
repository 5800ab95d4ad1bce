package com.cyvonia.swt.widgets.grid.events;

/**
 * CopyEvent 监听器类。
 */
public interface CopyEventListener extends GridEventListener {

    /** 在复制前 */
    public void beforeCopy(CopyEvent copyEvent);

    /** 在复制后 */
    public void afterCopy(CopyEvent copyEvent);

    /** 在粘帖前 */
    public void beforePaste(CopyEvent copyEvent);

    /** 在粘帖后 */
    public void afterPatse(CopyEvent copyEvent);
}
