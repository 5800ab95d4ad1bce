package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.BrowserPageView;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.WidgetWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStylesDefine;

import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.eclipse.swt.widgets.Control;

/**
 * Finds the value of a style for a widget: in the widget's own styles, then in the stylesheet
 * defines of its class names and the defines they extend, then, where the style is inherited, in
 * the parent widget's. The state variant ("name_state") is looked for first; when no widget of the
 * chain has it, the plain name is.
 */
public class CssStyleFinder {

	public static Object findProperty(BrowserPageView browser, WidgetBroker broker,
			String styleName, String stateSuffix, boolean inherit) {
		Object value = null;
		if (stateSuffix != null && stateSuffix.length() > 0) {
			value = findInChain(browser, broker, styleName + "_" + stateSuffix, inherit);
		}
		if (value == null) {
			value = findInChain(browser, broker, styleName, inherit);
		}
		return value;
	}

	private static Object findInChain(BrowserPageView browser, WidgetBroker broker,
			String name, boolean inherit) {
		for (WidgetBroker b = broker; b != null; b = inherit ? getParent(browser, b) : null) {
			Object value = findInWidget(browser, b, name);
			if (value != null) {
				return value;
			}
		}
		return null;
	}

	private static Object findInWidget(BrowserPageView browser, WidgetBroker broker, String name) {
		if (broker.cssStyles != null) {
			Object value = broker.cssStyles.getProperty(name);
			if (value != null) {
				return value;
			}
		}
		if (broker.cssClassNames != null) {
			Set<String> visited = new HashSet<String>();
			for (String className : broker.cssClassNames) {
				Object value = findInDefine(browser.getCssStylesDefines(), className, name, visited);
				if (value != null) {
					return value;
				}
			}
		}
		return null;
	}

	private static Object findInDefine(Map<String, CssStylesDefine> defines, String defineName,
			String name, Set<String> visited) {
		if (defineName == null || !visited.add(defineName)) {
			return null;
		}
		CssStylesDefine define = defines.get(defineName);
		if (define == null) {
			return null;
		}
		CssStyles styles = define.getValue();
		Object value = styles == null ? null : styles.getProperty(name);
		if (value == null && define.getExtendNames() != null) {
			for (String extendName : define.getExtendNames()) {
				value = findInDefine(defines, extendName, name, visited);
				if (value != null) {
					break;
				}
			}
		}
		return value;
	}

	private static WidgetBroker getParent(BrowserPageView browser, WidgetBroker broker) {
		if (broker.widget instanceof Control) {
			if (broker.widget.isDisposed()) {
				return null;
			}
			return browser.getWidgetBroker(((Control) broker.widget).getParent());
		}
		if (broker.wrapper instanceof WidgetWrapper) {
			WidgetWrapper parent = ((WidgetWrapper) broker.wrapper).parent();
			return parent == null ? null : parent.getBroker();
		}
		return null;
	}
}
