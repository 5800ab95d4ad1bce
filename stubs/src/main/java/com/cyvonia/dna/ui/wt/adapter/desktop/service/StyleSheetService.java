/*
 * Stand-in for the UI server's desktop-stylesheet service, which this repository doesn't hold: the
 * JSON array of style defines of a sheetId, from the "stylesheets" of the first page that has it.
 */
package com.cyvonia.dna.ui.wt.adapter.desktop.service;

import java.io.FileNotFoundException;

import com.cyvonia.dna.ui.engine.Service;
import com.cyvonia.dna.ui.engine.UIChannel;

import org.json.JSONObject;

public final class StyleSheetService implements Service {

	public static final StyleSheetService INSTANCE = new StyleSheetService();

	private StyleSheetService() {
	}

	@Override
	public String getId() {
		return "desktop-stylesheet";
	}

	@Override
	public void service(UIChannel channel) throws Exception {
		String sheetId = channel.getParameter("sheetId");
		for (Page page : Page.all(channel.getPageFolder())) {
			JSONObject sheets = page.json.optJSONObject("stylesheets");
			if (sheetId != null && sheets != null && sheets.has(sheetId)) {
				channel.getWriter().print(sheets.getJSONArray(sheetId));
				return;
			}
		}
		throw new FileNotFoundException("no stylesheet " + sheetId);
	}
}
