package com.cyvonia.dna.ui.common.constants;

/**
 * Constants shared by the client and the UI server. Its class loader also anchors the /js
 * resources of the client scripts and the JavaScript layouts.
 */
public class JWT {

	/**
	 * Font families offered by the font dialog.
	 */
	public static String[] FONT_FAMILY_NAMES = new String[] { "宋体", "新宋体", "黑体", "楷体", "仿宋", "微软雅黑",
			"Arial", "Courier New", "Tahoma", "Times New Roman", "Verdana" };
}
