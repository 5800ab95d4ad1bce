/*
 * Per-control data holding one placement value, created by BorderLayout.newData.
 */
package com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js;

public class BorderData extends JSLayoutData {

    /**
     * 放置信息
     */
    public int position = 16777216;
}
