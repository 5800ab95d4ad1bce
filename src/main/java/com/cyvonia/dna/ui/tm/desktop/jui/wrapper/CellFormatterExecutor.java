package com.cyvonia.dna.ui.tm.desktop.jui.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.DisplayWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.util.JSFileLoader;
import com.cyvonia.swt.widgets.grid.GridView;

public class CellFormatterExecutor {
	
	private DisplayWrapper display = new DisplayWrapper(null);
	private JSFileLoader jsFileLoader;
	private ControlBroker broker;
	
	public CellFormatterExecutor(ControlBroker broker) {
		this.broker = broker;
	}
	
	public static String[] files = new String[] {"FormatterExecutor.js"};
	
	/**
	 * The loader is fetched and the scripts are loaded only on the first call, so the broker's
	 * browser must be ready by then; later calls reuse it. The resource path keeps subfolders, but
	 * the load name is the last segment, so "a/b.js" loads "js/a/b.js" as "b.js".
	 */
	public JSFileLoader getJsFileLoader() {	
		if (jsFileLoader == null) {		
			jsFileLoader = broker.browser.getClientEventManager().getJsFileLoader();
			for (String file:files) {
				String[] arr = file.split("/");
				jsFileLoader.loadFile(GridView.class.getClassLoader(), "js/" + file, arr[arr.length - 1]);
			}
		}
		return jsFileLoader;
	}

	/**
	 * Passes the script, options, raw text and display to the JS function
	 * FormatterExecutor.execute and returns its result unconverted.
	 */
	public Object callJSFormatter(
			CellFormatterDescriptor descriptor, String text){
		JSFileLoader jsFileLoader = getJsFileLoader();
		Object oValue = jsFileLoader.callFunction("FormatterExecutor", "execute", new Object[]{descriptor.getScript(), descriptor.getOpts(), text, display});
		return oValue;
	}
}
