/*
 * Base adapter that maps server-sent widget properties onto SWT widgets and reports widget changes
 * and actions back. Each adapter holds a table from property name to a list of processors;
 * constructors along the subclass chain add entries, and processProperties runs every processor
 * for an incoming name in the order added. Processors mostly store state on the WidgetBroker and
 * set cssChanged or modeChanged, and postUpdate then resolves styles again through updateCss.
 * Outgoing data goes through recordUpdate for property values and notifyAction for events, both of
 * which check whether the browser is processing a response. postInit registers the broker and its
 * dispose listener, and postInitEnd publishes it by id.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.common.internal.JWTProperty;
import com.cyvonia.dna.ui.common.types.Null;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.message.MessageManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.IWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.OutputWidgetAction;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CBorder;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CColor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CCursor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStyles;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ColorManager;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WidgetAdapter {

	private String widgetName;

	/**
	 * A name can map to several processors, e.g. a subclass may add a second "mode" processor that
	 * runs after the one registered here.
	 */
	protected Map<String, List<PropertyProcessor>> propertyProcessors = new HashMap<String, List<PropertyProcessor>>();

	public WidgetAdapter() {
		{
			this.addPropertyProcessor("id", new PropertyProcessor() {
				public void process(final WidgetBroker broker,
						final Object value) {
					broker.id = (String) value;
					broker.wrapper._setID((String) value);
				}
			});
		}
		{
			this.addPropertyProcessor("css_styles", new PropertyProcessor() {
				public void process(final WidgetBroker broker,
						final Object value) {
					// Styles are only stored and flagged here; colors, fonts and borders change
					// later when postUpdate sees cssChanged.
					final CssStyles cssStyles = new CssStyles(value);
					broker.cssStyles = cssStyles;
					broker.cssChanged = true;
				}
			});
		}
		{
			this.addPropertyProcessor("css_class_name",
					new PropertyProcessor() {
						public void process(final WidgetBroker broker,
								final Object value) {
							final JSONArray arr = (JSONArray) value;
							final String[] classNames = new String[arr.length()];
							for (int i = 0; i < arr.length(); i++) {
								try {
									// An entry that cannot be read as a string is logged and left
									// null; the array keeps its full length.
									classNames[i] = arr.getString(i);
								} catch (final JSONException e) {
									e.printStackTrace();
								}
							}
							broker.cssClassNames = classNames;
							broker.cssChanged = true;
						}
					});
		}
		{
			this.addPropertyProcessor("mode", new PropertyProcessor() {
				public void process(final WidgetBroker broker,
						final Object value) {
					// Only stored and flagged; postUpdate derives the style suffix from this
					// value.
					broker.mode = (Integer) value;
					broker.modeChanged = true;
				}
			});
		}
		{
			this.addPropertyProcessor("remove_all", new PropertyProcessor() {
				public void process(final WidgetBroker broker,
						final Object value) {
					WidgetAdapter.this.processRemoveAll(broker);
				}
			});
		}
		{
			this.addPropertyProcessor("clientnotify_listener",
					new PropertyProcessor() {
						public void process(final WidgetBroker broker, final Object value) {
							// The same value has already been recorded via setListenerType in
							// processProperties, since the name ends with "_listener"; here only
							// bit 0 is kept, so 3 sets the flag and 2 clears it.
							broker.hasClientLisener = WidgetAdapter.this.hasListener(value);
						}
					});
		}
		{
			this.addPropertyProcessor("client_data", new PropertyProcessor() {
				public void process(final WidgetBroker broker,
						final Object value) {
					broker.wrapper._setServerCacheData((String) value);
				}
			});
		}
		{
			this.addPropertyProcessor("client_event_",
					new PropertyProcessor() {
						public void process(final WidgetBroker broker,
								final Object value) {
							try {
								// Existing client listeners are cleared first, so each value
								// replaces the whole set; an empty array leaves none, and entries
								// added before a malformed one remain.
								broker.wrapper._clearClientListener();
								final JSONArray descriptorArray = (JSONArray) value;
								for (int i = 0; i < descriptorArray.length(); i++) {
									final JSONObject descriptor = descriptorArray
											.getJSONObject(i);
									final String id = descriptor.getString("i");
									final String type = descriptor
											.getString("p");
									final String script = descriptor
											.getString("v");
									broker.wrapper._addClientListener(id, type,
											script);
								}
							} catch (final JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
		{
			this.addPropertyProcessor("client_message_",
					new PropertyProcessor() {
						public void process(final WidgetBroker broker,
								final Object value) {
							try {
								final MessageManager manager = broker.browser
										.getClientEventManager()
										.getMessageManager();
								final JSONArray descriptorArray = (JSONArray) value;
								for (int i = 0; i < descriptorArray.length(); i++) {
									final JSONObject descriptor = descriptorArray
											.getJSONObject(i);
									
									final String id = descriptor.getString("i");
									final String type = descriptor
											.getString("p");
									final String script = descriptor
											.getString("v");
									final Object situation = broker.wrapper
											._getSituation();
									// The owner flag is set once per descriptor; an empty array
									// registers nothing and leaves the flag as it was.
									broker.wrapper._setMessageOwner(true);
									manager.regMessageListener(situation, id,
											type, script, broker.wrapper);
								}
							} catch (final JSONException e) {
								e.printStackTrace();
							}
						}
					});
		}
	}

	protected void addPropertyProcessor(final String propertyName,
			final PropertyProcessor processor) {
		// Appends without replacing, so processors registered by superclass constructors keep
		// running first.
		this.addPropertyProcessor(propertyName, processor, false);
	}

	/**
	 * With replaceParent set, processors added earlier for this name, such as those from
	 * superclass constructors, are removed first.
	 */
	protected void addPropertyProcessor(final String propertyName,
			final PropertyProcessor processor, final boolean replaceParent) {
		List<PropertyProcessor> processors = this.propertyProcessors
				.get(propertyName);
		if (processors == null) {
			processors = new ArrayList<PropertyProcessor>();
			this.propertyProcessors.put(propertyName, processors);
		}
		if (replaceParent)
			processors.clear();
		processors.add(processor);
		this.propertyProcessors.put(propertyName, processors);
	}

	/**
	 * Removes every processor, including "id", "css_styles" and the others from this class's
	 * constructor, so a subclass calling this must add back any it still needs.
	 */
	protected void clearPropertyProcessor() {
		this.propertyProcessors.clear();
	}

	protected interface PropertyProcessor {

		void process(WidgetBroker broker, Object value);
	}

	/**
	 * Hook for the "remove_all" property; empty here so only subclasses that hold child items
	 * react.
	 */
	protected void processRemoveAll(final WidgetBroker broker) {
	}

	protected void setMenu(final WidgetBroker broker, final String menuHandle,
			final MenuSetter menuSetter) {
		final JQMenuImpl menu = broker.browser.getMenuManager().getMenu(
				menuHandle);
		// If the menu is not known yet, the setter is handed to the menu manager under this handle
		// instead of being called now.
		if (menu != null) {
			menuSetter.setMenu(menu);
		} else {
			broker.browser.getMenuManager().registerMenuSetter(menuHandle,
					menuSetter);
		}
	}

	public abstract IWrapper createWrapper(WidgetBroker broker);

	public abstract WidgetBroker createWidget(WidgetBroker parent,
			WidgetBroker prev, int style);

	final String getWidgetName() {
		return this.widgetName;
	}

	final void setWidgetName(final String widgetName) {
		// The name can be set only once; a second call throws IllegalStateException even with the
		// same name.
		if (this.widgetName != null)
			throw new IllegalStateException("布局名称已经设置");
		this.widgetName = widgetName;
	}

	protected void recordUpdate(final WidgetBroker broker, final String name,
			final Object value) {
		this.recordUpdate(broker, name, value, false);
	}

	protected void recordUpdate(final WidgetBroker broker, final String name,
			final Object value, boolean force) {
		// While a response is being processed, updates are dropped unless forced, so values just
		// applied from the server are not echoed back.
		if (force || !broker.browser.isProcessResponse())
			broker.browser.getClientUpdateManager().putWidgetUpdate(broker.eid,
					name, value);
	}

	protected void notifyAction(final WidgetBroker broker, String name,
			final JSONObject value, final Runnable callback) {
		this.notifyAction(broker, name, value, callback, false);
	}

	protected void notifyAction(final WidgetBroker broker, String name,
			final JSONObject value, final Runnable callback,
			boolean isDelayBolck) {
		this.notifyAction(broker, name, value, callback, isDelayBolck, false);
	}

	protected final boolean hasListener(final Object value) {
		// The value must be a non-null Integer; only bit 0 counts, e.g. 5 gives true and 4 gives
		// false.
		final int type = (Integer) value;
		if ((type & 1) != 0) {
			return true;
		}
		return false;
	}
	
	public void notifyAction(final WidgetBroker broker, final String name,
			final JSONObject value, final Runnable callback,
			final boolean isDelayBolck, boolean force) {
		ActionValueBuilder actionValueBuilder = null;
		// A null value starts an empty action object; otherwise the given object is extended with
		// the modifier keys.
		if (value == null) {
			actionValueBuilder = new ActionValueBuilder();
		} else {
			actionValueBuilder = new ActionValueBuilder(value);
		}
		try {
			actionValueBuilder.setKeyCtrl(broker.browser.isCtrlPressed());
			actionValueBuilder.setKeyShift(broker.browser.isShiftPressed());
			actionValueBuilder.setKeyAlt(broker.browser.isAltPressed());
		} catch (final JSONException e) {
		}
		final JSONObject actionValue = actionValueBuilder.getJSONObject();
		final OutputWidgetAction bean = new OutputWidgetAction(broker, name,
				actionValue);
		// while a response is being processed only click events or forced actions are sent
		if (broker.browser.isProcessResponse()
				&& !"input_click_event".equals(name)
				&& !"input_dblclick_event".equals(name)) {
			// During response processing a non-click action is sent only when forced, and then
			// with the final flag true; click and double-click actions always take the else branch
			// with false, even when force is set.
			if (force) {
				broker.browser.getSynchronizeManager().notify(bean, callback,
						isDelayBolck, true);
			}
		} else {
			broker.browser.getSynchronizeManager().notify(bean, callback,
					isDelayBolck, false);
		}
	}

	public void processProperties(final WidgetBroker broker,
			final Map<String, Object> properties) {
		if (properties == null)
			return;
		for (final Iterator<String> it = properties.keySet().iterator(); it
				.hasNext();) {
			final String name = it.next();
			final boolean isAsyn = !broker.browser.getSynchronizeManager()
					.getSynchronizeLifeCycle().isSyncEvent();
			// In an asynchronous cycle, pending client updates for this widget make every incoming
			// property be skipped, so local values not yet sent are kept.
			if (isAsyn && broker.browser.getClientUpdateManager().getWidgetUpdates(broker.eid) != null) 
				continue;
			Object value = properties.get(name);
			// A value whose string form equals the null marker's becomes a Java null before any
			// processor sees it.
			if (Null.INSTANCE.toString().equals(value))
				value = null;
			// A null name skips listener recording but still reaches the processor lookup, which
			// HashMap allows for a null key.
			if (name == null)
				;
			else {
				if (name.endsWith("_listener")) {
					// Every "*_listener" value is recorded on the broker before the processors
					// run; the value must be non-null to unbox to int.
					broker.setListenerType(name, (Integer) value);
				}
			}
			final List<PropertyProcessor> processors = this.propertyProcessors
					.get(name);
			if (processors != null)
				for (int i = 0; i < processors.size(); i++) {
					final PropertyProcessor p = processors.get(i);
					p.process(broker, value);
				}
		}
	}

	private DisposeListener disposeListener = new DisposeListener() {
		public void widgetDisposed(final DisposeEvent e) {
			// Cleanup runs only while the widget does not yet report itself disposed; it removes
			// the broker from both registries before releasing the wrapper.
			if (e.widget.isDisposed())
				return;
			final WidgetBroker broker = (WidgetBroker) e.widget.getData();
			if (broker.id != null)
				broker.browser.getWidgetRegistry().remove(broker.id);
			broker.browser.getWidgetBrokerRegistry().remove(broker.eid);
			broker.wrapper._dispose();
			WidgetAdapter.this.outputDebugInfo(broker);
		}
	};

	public void postInit(final WidgetBroker broker) {
		final Widget widget = broker.widget;
		widget.addDisposeListener(this.disposeListener);
		// Registration by eid happens here, but by id only in postInitEnd, so id lookups find the
		// widget only after initialisation ends.
		broker.browser.getWidgetBrokerRegistry().put(broker.eid, broker);
		this.outputDebugInfo(broker);
		// Without class names from the server, the adapter's widget name becomes the single CSS
		// class.
		if (broker.cssClassNames == null) {
			broker.cssClassNames = new String[1];
			broker.cssClassNames[0] = this.getWidgetName();
			broker.cssChanged = true;
		}
		// Forced because the broker's initial suffix is "", which would otherwise match mode 0 and
		// skip the first styling.
		this.updateCss(broker, this.getModeStateSuffix(broker), true);
	}

	public void postInitEnd(final WidgetBroker broker) {
		if (broker.id != null) {
			broker.browser.getWidgetRegistry().put(broker.id, broker.widget);
		}
	}

	public void postUpdate(final WidgetBroker broker) {
		// A style change forces a full reapply; a mode change alone reapplies only when the
		// resulting suffix differs from the last one.
		if (broker.cssChanged) {
			this.updateCss(broker, this.getModeStateSuffix(broker), true);
		} else if (broker.modeChanged) {
			this.updateCss(broker, this.getModeStateSuffix(broker));
		}
	}

	public void postUpdateEnd(final WidgetBroker broker) {
	}

	public void beforeDispose(final WidgetBroker broker) {
	}

	private void outputDebugInfo(final WidgetBroker broker) {
	}

	public Color getColor(final int value) {
		// The packed integer is converted to RGB, and the Color object comes from the ColorManager
		// singleton rather than being created here.
		return ColorManager.getInstance().get(
				ColorManager.Integer2RGB(value));
	}

	private String getModeStateSuffix(final WidgetBroker broker) {
		if (broker.mode == 0) {
			return "";
		} else {
			return this.getWidgetModeName(broker);
		}
	}

	private String getWidgetModeName(final WidgetBroker broker) {
		// index of the highest set bit of the mode
		int mode = broker.mode;
		int index = 0;
		// Finds the highest set bit, e.g. mode 6 (binary 110) shifts to 3, 1, then 0, giving index
		// 2; mode 1 gives 0, and a negative mode also gives 0 because the shifted value stays
		// negative.
		while ((mode >>= 1) > 0) {
			index++;
		}
		return JWTProperty.MODE_NAMES[index];
	}

	public void updateCss(final WidgetBroker widgetBroker,
			final String stateSuffix) {
		this.updateCss(widgetBroker, stateSuffix, false);
	}

	private void updateCss(final WidgetBroker widgetBroker,
			final String stateSuffix, final boolean force) {
		// Both flags are cleared before the early return, so an update that changes nothing still
		// counts as handled.
		widgetBroker.cssChanged = false;
		widgetBroker.modeChanged = false;
		// stateSuffix must be non-null; a matching suffix skips the lookups unless forced.
		if (!force && stateSuffix.equals(widgetBroker.stateSuffix))
			return;
		widgetBroker.stateSuffix = stateSuffix;
		// Foreground, cursor and font are looked up with inheritance, background, background image
		// and border without; each result goes to a setter hook that does nothing in this class.
		CColor foreground = (CColor) this.findProperty(widgetBroker,
				"foreground", stateSuffix, true);
		this.setForeground(widgetBroker.widget, foreground);

		CColor background = (CColor) this.findProperty(widgetBroker,
				"background", stateSuffix, false);
		this.setBackground(widgetBroker.widget, background);

		CImage cimage = (CImage) this.findProperty(widgetBroker,
				"backimage", stateSuffix, false);
		this.setBackgroundImage(widgetBroker.widget, cimage);
		CCursor cursor = (CCursor) this.findProperty(widgetBroker,
				"cursor", stateSuffix, true);
		this.setCursor(widgetBroker.widget, cursor);
		CFont font = (CFont) this.findProperty(widgetBroker,
				"font", stateSuffix, true);
		this.setFont(widgetBroker.widget, font);
		CBorder border = (CBorder) this.findProperty(widgetBroker,
				"border", stateSuffix, false);
		this.setBorder(widgetBroker.widget, border);
	}

	private Object findProperty(final WidgetBroker widgetBroker, String styleName, final String stateSuffix, boolean inherit) {
		return CssStyleFinder.findProperty(widgetBroker.browser, widgetBroker, styleName, stateSuffix, inherit);
	}

	/**
	 * Empty hooks; subclasses override them to apply resolved style values to their own widget
	 * type.
	 */
	protected void setBackground(Widget widget, CColor background) {
	}
	
	protected void setForeground(Widget widget, CColor foreground) {
	}

	protected void setBackgroundImage(Widget widget, CImage cimage) {
	}
	
	protected void setFont(Widget widget, CFont font) {
	}

	protected void setCursor(Widget widget, CCursor cursor) {
	}

	protected void setBorder(Widget widget, CBorder border) {
	}

}
