package com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.transform;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;

import java.util.Locale;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Display;
import org.osgi.framework.Bundle;
import org.osgi.framework.FrameworkUtil;

/**
 * The client description sent with the first synchronize: operating system, client type and
 * version, language, screen size and resolution.
 */
public class OutputClientInfo {

	private String osName;
	private String osVersion;
	private String language;
	private int width;
	private int height;
	private int xDPI;
	private int yDPI;

	public OutputClientInfo(final BrowserPageView browser) {
		this.osName = System.getProperty("os.name");
		this.osVersion = System.getProperty("os.version");
		this.language = Locale.getDefault().toString();
		final Display display = Display.getDefault();
		display.syncExec(new Runnable() {
			public void run() {
				Rectangle bounds = display.getBounds();
				Point dpi = display.getDPI();
				width = bounds.width;
				height = bounds.height;
				xDPI = dpi.x;
				yDPI = dpi.y;
			}
		});
	}

	public String getOSName() {
		return osName;
	}

	public String getOSVersion() {
		return osVersion;
	}

	public String getClientType() {
		return "desktop";
	}

	/**
	 * The version of this bundle; empty outside OSGi.
	 */
	public String getClientVersion() {
		Bundle bundle = FrameworkUtil.getBundle(OutputClientInfo.class);
		return bundle == null ? "" : bundle.getVersion().toString();
	}

	public String getLanguage() {
		return language;
	}

	public int getWidth() {
		return width;
	}

	public int getHeight() {
		return height;
	}

	public int getXDPI() {
		return xDPI;
	}

	public int getYDPI() {
		return yDPI;
	}
}
