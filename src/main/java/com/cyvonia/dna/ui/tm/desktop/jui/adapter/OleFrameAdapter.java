/*
 * Drives an OleFrame widget from server properties and reports its events back. The
 * "ole-descriptor" property points the frame at a URL built from the platform host. "ole-invokes"
 * runs a JSON list of method calls on the frame and records their results or errors as updates.
 * "ole_action_listener" sets the broker flag that decides whether page actions are forwarded.
 * postInit, run once the widget exists, hooks page-load completion to fire the client init event
 * and tell the server through OleFrameInitServiceInvoker, and hooks status-text changes to pick up
 * actions the page posts.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.common.internal.ServerUrl;
import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.OleFrame;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.OleFrameWrapper;

import org.eclipse.swt.SWT;
import org.eclipse.swt.browser.ProgressEvent;
import org.eclipse.swt.browser.ProgressListener;
import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.eclipse.swt.ole.win32.Variant;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class OleFrameAdapter extends ControlAdapter {

	public OleFrameAdapter() {
		super();
		addPropertyProcessor("ole-descriptor",
				new WidgetAdapter.PropertyProcessor() {
					public void process(final WidgetBroker broker,
							final Object newValue) {
						final OleFrame oleFrame = (OleFrame) broker.widget;
						IDNAPlatform platform = broker.browser.getPlatform();
						String oleId = (String) newValue;
						String url = platform.getURL().getHostInfo();
						url = url.replace(';', ':');
						url = "http://" + url + ServerUrl.getServiceUrlPrefix()
								+ "oleframe&oleId=" + oleId;
						oleFrame.setUrl(url);
					}
				});

		addPropertyProcessor("ole-invokes",
				new WidgetAdapter.PropertyProcessor() {
					public void process(final WidgetBroker broker,
							final Object newValue) {
						final OleFrame oleFrame = (OleFrame) broker.widget;
						try {
							// The value must be a JSON array of objects, each with "name", "args"
							// and "callback". A missing key throws JSONException, which ends the
							// whole loop: invokes already run stay done and later ones are
							// skipped.
							JSONArray invokesObject = (JSONArray) newValue;
							for (int i = 0; i < invokesObject.length(); i++) {
								JSONObject invokeObject = invokesObject
										.getJSONObject(i);
								JSONArray argObjects = invokeObject
										.getJSONArray("args");

								String methodName = invokeObject
										.getString("name");
								Variant[] arguments = new Variant[argObjects
										.length()];								
								for (int j = 0; j < arguments.length; j++) {
									JSONObject argObject = argObjects
											.getJSONObject(j);

									// Each argument object carries a numeric type code and a
									// value. The short, int and char codes all become int
									// Variants, and a code outside 1 to 9 leaves that slot null in
									// the array passed to invoke.
									int argType = argObject.getInt("type");
									switch (argType) {
									case 1:// boolean
										arguments[j] = new Variant(argObject
												.getBoolean("value"));
										break;
									case 2:// short
										arguments[j] = new Variant(argObject
												.getInt("value"));
										break;
									case 3:// int
										arguments[j] = new Variant(argObject
												.getInt("value"));
										break;
									case 4:// string
										arguments[j] = new Variant(argObject
												.getString("value"));
										break;
									case 5:// char
										arguments[j] = new Variant(argObject
												.getInt("value"));
										break;
									case 6:// long
										arguments[j] = new Variant(argObject
												.getLong("value"));
										break;
									case 7:// float
										arguments[j] = new Variant(argObject
												.getDouble("value"));
										break;
									case 8:// double
										arguments[j] = new Variant(argObject
												.getDouble("value"));
										break;
									case 9:// ole
										arguments[j] = new Variant(argObject
												.getString("value"));
										break;
									}
								}
								// This is read before the method is invoked, so a missing
								// "callback" key aborts the list before this call runs.
								boolean isCallBack = invokeObject.getBoolean("callback");
								Variant rtnValue = null;
								try{
									// Failures here include a throwing invoke and anything after
									// it in this block. The catch below records them, so one bad
									// call does not stop the remaining invokes.
									rtnValue = oleFrame.invoke(methodName,
										arguments);
									if(isCallBack){
										String string = "";
										try {
											// A null return or a failing getter throws inside this
											// inner try and is swallowed, leaving the string
											// empty. Codes not listed also leave it empty, so the
											// recorded return-value is "" in those cases.
											switch (rtnValue.getType()) {
											case 2:// short
												string = String.valueOf(rtnValue
														.getShort());
												break;
											case 3:// int
												string = String.valueOf(rtnValue
														.getInt());
												break;
											case 4:// float
												string = String.valueOf(rtnValue
														.getFloat());
												break;
											case 5:// double
												string = String.valueOf(rtnValue
														.getDouble());
												break;
											case 8:// string
												string = rtnValue.getString();
												break;
											case 11:// boolean
												string = String.valueOf(rtnValue
														.getBoolean());
												break;
											case 16:// byte
												string = String.valueOf(rtnValue
														.getByte());
												break;
											case 18:// char
												string = String.valueOf(rtnValue
														.getChar());
												break;
											case 20:// long
												string = String.valueOf(rtnValue
														.getLong());
												break;
											}
										} catch (Exception e1) {
										}
										recordUpdate(broker, "return-value",
												string, true);
									}
								} catch (Exception e) {
									// The message is recorded as return-exception and also shown
									// in the page. For the alert, backslashes are doubled first so
									// the escapes added for quotes and line breaks are not doubled
									// again; for example, a message containing it's becomes it\'s
									// inside the single-quoted script.
									String msg = "调用方法" + methodName
											+ "发生错误，" + e.getMessage();
									recordUpdate(broker, "return-exception",
											msg, true);
									oleFrame.execute("alert('" + msg.replace("\\", "\\\\")
											.replace("'", "\\'").replace("\r", "\\r")
											.replace("\n", "\\n") + "');");
								}
								// The callback action is sent whenever callback is true, after
								// either a return-value or a return-exception update, so the
								// listener can check which one arrived.
								if(isCallBack){
									notifyAction(broker, "callback",
											null, null, true, true);
								}
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}					
				});
		addPropertyProcessor("ole_action_listener", new PropertyProcessor() {
			public void process(WidgetBroker broker, Object newValue) {
				// Stores whether a server listener exists. The status-text handler in postInit
				// reads this flag before forwarding an action.
				broker.hasLisener2 = hasListener(newValue);
			}
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {

		// Only the parent's container is used. The widget is wrapped in a ControlBroker, which
		// createWrapper relies on when it casts the broker.
		OleFrame oleFrame = new OleFrame(parent.getContainer(), SWT.NONE);
		WidgetBroker wb = new ControlBroker(oleFrame);
		return wb;
	}

	@Override
	public void postInit(final WidgetBroker broker) {
		super.postInit(broker);
		final OleFrame oleFrame = (OleFrame) broker.widget;
		oleFrame.addProgressListener(new ProgressListener() {
			
			@Override
			public void completed(ProgressEvent event) {
				// o stays null if either lookup fails, and that null is passed on as the failed
				// flag to both the client event and the server request.
				Variant o = null;
				try {
					Variant frameObject = oleFrame.getObjectOfWindow("OleFrame");
					o = oleFrame.getObject(frameObject.getAutomation(), "object");
				} catch (Exception e) {
					// Ignore this exception
				}
				// The server is told in finally, so the init request is queued even if a client
				// init handler throws.
				try {
					((OleFrameWrapper) broker.wrapper)
							._fireClientInitEvent(o == null);
				} finally {
					broker.browser
							.getInvokerExecutor()
							.asyncExec(
									new OleFrameInitServiceInvoker(
											broker.browser.getSessionId(),
											broker.browser.getEntryName(),
											broker.eid,
											o == null));
				}
			}
			
			@Override
			public void changed(ProgressEvent event) {
			}
		});
		oleFrame.addStatusTextListener(new StatusTextListener() {

			@Override
			public void changed(StatusTextEvent event) {
				try {
					// The page signals an action by setting its status text to this marker and
					// storing the payload in window.oleactiondata, which is read here.
					if ("oleactiondata".equals(event.text)) {
						String actionValue = oleFrame.getObjectOfWindow(
								"oleactiondata").getString();
						if (actionValue != null && actionValue.length() > 0) {
							// A client handler that returns true consumes the action. Otherwise
							// the action goes to the server only if ole_action_listener reported a
							// listener, with the payload carried as custom1.
							if (!((OleFrameWrapper) broker.wrapper)
									._fireClientActionEvent(actionValue)) {
								if (broker.hasLisener2) {
									ActionValueBuilder builder = new ActionValueBuilder();
									try {
										builder.setCustom1(actionValue);
									} catch (JSONException e) {
									}
									notifyAction(broker, "action",
											builder.getJSONObject(), null, true);
								}
							}
						}
					}
				} catch (Exception e) {
					// Ignore this exception
				} finally {
					// This runs on every status-text change, so the page variable is emptied after
					// each check and a stale payload is not read again.
					oleFrame.execute("window.oleactiondata = '';");
				}
			}
			
		});
	}

	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
	}

	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
	}

	public OleFrameWrapper createWrapper(WidgetBroker broker) {
		// The cast holds because createWidget builds a ControlBroker.
		return new OleFrameWrapper((ControlBroker) broker);
	}

}
