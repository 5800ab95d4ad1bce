/*
 * Keeps one CellUpdate per grid cell and sends each recorded change to the matching CellUpdate
 * setter by update type.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.update;

import java.util.HashMap;
import java.util.Map;

/**
 * 单元格更新管理类
 */
public class UpdateManager {
	Map<String, CellUpdate> updates = new HashMap<String, CellUpdate>();
	
	public void recordUpdate(int columnIndex, int rowIndex, int updateType, Object o) {
		// Column comes first, so column 3, row 7 gives "3,7", a different key from column 7, row
		// 3.
		String key = columnIndex + "," + rowIndex;
		CellUpdate cellUpdate = updates.get(key);
		if (cellUpdate == null) {
			cellUpdate = new CellUpdate();
			updates.put(key, cellUpdate);
		}
		// An unknown update type still leaves a new, empty entry in the map but changes nothing.
		switch(updateType) {
		case CellUpdate.UPDATE_SHOWTEXT:
			cellUpdate.updateShowText(o);
			break;
		case CellUpdate.UPDATE_EDITTEXT:
			cellUpdate.updateEditText(o);
			break;
		case CellUpdate.UPDATE_SERVERDATA:
			cellUpdate.updateServerData(o);
			break;
		}
		
	}
}
