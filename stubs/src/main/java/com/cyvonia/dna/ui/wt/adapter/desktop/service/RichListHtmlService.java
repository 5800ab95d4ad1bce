/*
 * Stand-in for the UI server's richlist-html service, which this repository doesn't hold: the page a
 * RichList shows. It offers setContent(html) and handleClick(id), and tells the client of its load
 * ("init") and of an item's click ("itemClick" with itemId) by window.actionType, window.itemId and
 * window.status = '_action_'.
 */
package com.cyvonia.dna.ui.wt.adapter.desktop.service;

import com.cyvonia.dna.ui.engine.Service;
import com.cyvonia.dna.ui.engine.UIChannel;

public final class RichListHtmlService implements Service {

	public static final RichListHtmlService INSTANCE = new RichListHtmlService();

	private RichListHtmlService() {
	}

	@Override
	public String getId() {
		return "richlist-html";
	}

	@Override
	public void service(UIChannel channel) {
		channel.setContentType("text/html; charset=UTF-8");
		channel.getWriter().print("<html><head><meta charset=\"UTF-8\">"
				+ "<style>body { margin: 0; } a { text-decoration: none; }</style><script>\n"
				+ "function signal(type, id) { window.actionType = type; window.itemId = id; window.status = '_action_'; }\n"
				+ "function setContent(html) { document.body.innerHTML = html; }\n"
				+ "function handleClick(id) { signal('itemClick', id); }\n"
				+ "window.onload = function() { signal('init', ''); };\n"
				+ "</script></head><body></body></html>\n");
	}
}
