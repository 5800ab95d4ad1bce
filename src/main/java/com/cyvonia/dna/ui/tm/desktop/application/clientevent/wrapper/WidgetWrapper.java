/*
 * Wraps a broker-held SWT widget in a tree node that client scripts drive through the
 * ClientEventManager's JS bridge. Wrappers are linked by _add, which keeps children in a list and
 * also chains siblings through prev/next links. Situation lookups walk up this tree to the nearest
 * wrapper that has one. Listeners registered with _addClientListener are matched by event type and
 * run through the interpreter when _fireClientEvent is called. Server data, timers and message
 * ownership are tracked per wrapper and released by _dispose, which also unlinks the wrapper from
 * the tree.
 */
package com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientEventManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientScriptDescriptor;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.TimerBean;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.event.ClientEvent;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.message.MessageManager;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.lifeciycle.SynchronizeLifeCycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.jface.dialogs.MessageDialog;
import org.eclipse.swt.events.TypedEvent;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONException;
import org.json.JSONObject;

public abstract class WidgetWrapper implements IWrapper {

    /**
     * Shared with subclasses; the constructor makes broker.wrapper point back at this wrapper.
     */
    protected WidgetBroker broker;
    private String _id;
    /**
     * Ordered children; null until the first _add, and set back to null by _dispose.
     */
    protected List<WidgetWrapper> children;
    /**
     * Filled by _addClientListener; several descriptors may share one event type, and each of them
     * runs when that type fires.
     */
    private List<ClientScriptDescriptor> listenerList;
    /**
     * Holds undecoded data from _setServerCacheData; getServerData turns it into serverData on
     * first access.
     */
    private String cacheDataString;// 缓存字符串
    private Object serverData;// 前端组件的数据JSON对象
    private Map<String, Object> dataMap;
    private WidgetWrapper parent;
    /**
     * prev and next mirror the neighbours in the parent's children list; _add and _dispose keep
     * both directions in step.
     */
    private WidgetWrapper prev;
    private WidgetWrapper next;
    /**
     * When null, _getSituation delegates to the parent, so only a wrapper that sets one owns a
     * situation that _dispose later disposes.
     */
    protected Object situation;

    private boolean _disposed;

    public WidgetWrapper(WidgetBroker broker) {
        this.broker = broker;
        // A null broker is accepted here, but most methods dereference broker and would then
        // throw.
        if (broker != null) {
            this.broker.wrapper = this;
        }
    }

    protected Widget getWidget() {
        return broker.widget;
    }
    
    public WidgetBroker getBroker(){
    	return this.broker;
    }

    public String getID() {
        return this._id;
    }

    public WidgetWrapper parent() {
        return this.parent;
    }

    public WidgetWrapper prev() {
        return this.prev;
    }

    public WidgetWrapper next() {
        return this.next;
    }

    /**
     * Returns a fresh array snapshot, so callers cannot change the child list through it; returns
     * null, not an empty array, before any child is added.
     */
    public WidgetWrapper[] children() {
        if (children != null)
            return children
                    .toArray(new WidgetWrapper[this.children.size()]);
        return null;
    }

    /**
     * Linear search by ID; if IDs repeat, the first matching child wins.
     */
    public WidgetWrapper get(String id) {
        if (id == null || children == null)
            return null;
        for (final WidgetWrapper child : this.children) {
            if (id.equals(child.getID()))
                return child;
        }
        return null;
    }

    public WidgetWrapper get(int index) {
        if (children != null && index >= 0 && index < this.children.size())
            return children.get(index);
        return null;
    }

    public abstract String getType();

    /**
     * serverData is stored before encoding, so it keeps the new value even when the encoded form
     * fails validation below.
     */
    public void setServerData(Object data) {
        this.serverData = data;
        try {
        	ClientEventManager manager = this.broker.browser.getClientEventManager();
            // JsonUtil.encode on the JS side turns the object into text, and parsing that text as
            // a JSONObject rejects arrays and scalars, e.g. "[1,2]" raises JSONException.
            String str = (String) manager.callJSFunction("JsonUtil", "encode", data);
            // 校验编码结果是否为JSON对象
			new JSONObject(str);
			this.getBroker().browser.getClientUpdateManager().putWidgetUpdate(this.getBroker().eid, "client_data", str);
		} catch (JSONException e) {
			// On invalid data the user sees an information dialog with a width/height example, and
			// no client_data update is queued.
			StringBuffer sb = new StringBuffer();
			sb.append("数据对象类型不是JSON格式！").append("\n");
			sb.append("示例：").append("\n");
			sb.append("{").append("\n");
			sb.append("    \"width\" : 100,").append("\n");
			sb.append("    \"height\" : 200").append("\n");
			sb.append("}");
			MessageDialog.openInformation(null, "信息", sb.toString());
		}
        
        
    }

    public Object getServerData() {
        // Lazy decode: when serverData is unset and cached text is present, the interpreter's
        // dataTransfer converts the text once, and the result is kept until _setServerCacheData
        // clears it.
        if (this.serverData == null)
        {
        	if (this.cacheDataString != null) {
        		this.serverData = this.getBroker().browser.getClientEventManager().callJSFunction(
        				"ClientEventInterpreter", "dataTransfer", this.cacheDataString);
        	}
        }
        return this.serverData;
    }

    /**
     * A null value removes the key; the map is created only when a non-null value first arrives,
     * so clearing a key on an unused wrapper allocates nothing.
     */
    public void setData(String key, Object value) {
        if (this.dataMap == null) {
            if (value == null)
                return;
            this.dataMap = new HashMap<String, Object>();
        }
        if (value != null)
            this.dataMap.put(key, value);
        else
            this.dataMap.remove(key);
    }

    public Object getData(String key) {
        Object returnObject = null;
        if (this.dataMap != null)
            returnObject = this.dataMap.get(key);
        return returnObject;
    }

    public void setCssClassName(String... cssClassNames) {
        this.getBroker().cssClassNames = cssClassNames;
    }

    /**
     * Reads only the first class name, so at least one name must have been set or index 0 throws.
     */
    public Object getCssClassName() {
        return transferString(this.getBroker().cssClassNames[0]);
    }

    public Object[] getCssClassNames() {
        Object[] arr = new Object[this.getBroker().cssClassNames.length];
        for (int i = 0; i < this.getBroker().cssClassNames.length; i++) {
            final String className = this.getBroker().cssClassNames[i];
            arr[i] = transferString(className);
        }
        return arr;
    }

    /**
     * Per-wrapper count of live timers; _dispose scans the shared map only when this is above
     * zero.
     */
    protected int timerCounter = 0;// 当前控件对应的定时器个数
    /**
     * Static and shared by all wrappers and keyed by handle, so _dispose must filter entries by
     * their owning wrapper.
     */
    protected static Map<String, TimerBean> allTimerMap = new HashMap<String, TimerBean>();// 所有控件对应的定时器
    private static int timeHandle = 0;
    
    /**
     * Each call starts its own java.util.Timer; the task switches to the SWT UI thread with
     * syncExec before it touches the map or calls the script, e.g. a delayTime of 500 runs the
     * function once after about half a second.
     */
    public String setTimeout(final Object function, int delayTime, final Object... args) {
        final String handle = this.createTimeHandle();
        Timer timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                Display.getDefault().syncExec(new Runnable() {
                    public void run() {
                    	// A fired timeout removes its own handle and lowers the counter, so
                    	// _dispose will not try to cancel it.
                    	WidgetWrapper.allTimerMap.remove(handle);
        				timerCounter--;
        				getBroker().browser.getClientEventManager().callJSFunction("ClientEventInterpreter",
        						"callFunction", function, args);
                    }
                });
            }
        }, delayTime);
        allTimerMap.put(handle, new TimerBean(this, timer));
        return handle;
    }

    /**
     * Runs every delayTime milliseconds after the first delay; the task never removes its map
     * entry, so the entry stays until _dispose cancels the timer.
     */
    public String setInterval(final Object function, int delayTime, final Object... args) {
        final String handle = this.createTimeHandle();
        Timer timer = new Timer();
        timer.scheduleAtFixedRate(new TimerTask() {
        	@Override
        	public void run() {
        		Display.getDefault().syncExec(new Runnable() {
        			public void run() {
        				getBroker().browser.getClientEventManager().callJSFunction("ClientEventInterpreter",
        						"callFunction", function, args);
        			}
        		});
        	}
        }, delayTime, delayTime);
        allTimerMap.put(handle, new TimerBean(this, timer));
        return handle;
    }
    
    /**
     * Handles come from a static counter as decimal strings, e.g. "0", "1", "2" in call order
     * across all wrappers, and the per-wrapper counter rises with each one.
     */
    private String createTimeHandle() {
        timerCounter++;
        return  String.valueOf(timeHandle++);
    }

    /**
     * Passes the nearest situation to the MessageManager, which decides delivery; broadcastMessage
     * differs only in which manager call it makes.
     */
    public void bubbleMessage(Object type, Object message) {
        this.getBroker().browser.getClientEventManager().getMessageManager()
                .bubbleMessage(this._getSituation(), type, message);
    }

    public void broadcastMessage(Object type, Object message) {
        this.getBroker().browser.getClientEventManager().getMessageManager()
                .broadcastMessage(this._getSituation(), type, message);
    }

    protected void recordUpdate(String name, Object value) {
        this.getBroker().browser.getClientUpdateManager().putWidgetUpdate(
        		this.getBroker().eid, name, value);
    }
    /**
     * Sends input_clientnotify_event through the adapter only when the broker is flagged as having
     * a client listener.
     */
    public void notifyAction() {
		if (this.getBroker().hasClientLisener) {
			this.getBroker().adapter.notifyAction(this.getBroker(), "input_clientnotify_event", null, null, false, false);
		}
    }
    
    
    

    /**
     * Set by _setMessageOwner; when true, _dispose removes this wrapper's message listeners from
     * its situation.
     */
    private boolean _isOwner;

    public void _setID(String id) {
        this._id = id;
    }

    /**
     * Recurses up through the parents until one has a situation; if none has one, the root's null
     * parent makes this throw NullPointerException.
     */
    public Object _getSituation() {
        if (this.situation == null)
            return this.parent()._getSituation();
        return this.situation;
    }

    public void _setSituation(Object situation) {
        this.situation = situation;
    }

    public void _add(IWrapper child) {
        this._add((WidgetWrapper) child);
    }

    /**
     * Appends at the end, linking the old last child and the new child to each other before the
     * add.
     */
    private void _add(WidgetWrapper child) {
        if (this.children == null)
            this.children = new ArrayList<WidgetWrapper>();
        if (this.children.size() > 0) {
            final WidgetWrapper prev = this.children.get(this.children.size()-1);
            child.prev = prev;
            prev.next = child;
        }
        this.children.add(child);
        child.parent = this;
    }

    public void _add(IWrapper child, IWrapper prev) {
        this._add((WidgetWrapper) child, (WidgetWrapper) prev);
    }

    /**
     * Inserts right after prev only when prev is present and is not the last child; otherwise it
     * falls back to appending, which gives the same order when prev is last.
     */
    public void _add(WidgetWrapper child, WidgetWrapper prev) {
        if (this.children == null)
            this.children = new ArrayList<WidgetWrapper>();
        final int prevIndex = this.children.indexOf(prev);
        if (prevIndex >= 0 && prevIndex < this.children.size() - 1) {
            this.children.add(prevIndex + 1, child);
            child.parent = this;
            child.next = prev.next;
            // prev.next is non-null here because prev is not the last child, so the following
            // child's back link can be redirected.
            child.next.prev = child;
            child.prev = prev;
            prev.next = child;
        } else
            this._add(child);
    }

    public void _dispose() {
        if (this._disposed == false) {
            // Listeners are removed while _getSituation can still reach the parent, before the
            // parent link is cut below.
            if (this._isOwner) {
                final MessageManager manager = this.getBroker().browser
                        .getClientEventManager().getMessageManager();
                manager.removeMessageListenerByWidget(_getSituation(), this);
                this._isOwner = false;
            }
            if (this.children != null) {
                // Each child's _dispose removes that child from this list through its parent link,
                // so repeatedly taking index 0 drains the list and the loop ends.
                while (this.children.size() > 0) {
                    WidgetWrapper widget = this.children.get(0);
                    widget._dispose();
                }
                this.children = null;
            }
            if (this.parent != null) {
                this.parent.children.remove(this);
                this.parent = null;
            }
            // Neighbours now point at each other, e.g. A<->B<->C becomes A<->C when B is disposed.
            if (this.prev != null)
                this.prev.next = this.next;
            if (this.next != null)
                this.next.prev = this.prev;
            this.prev = null;
            this.next = null;
            // Only a situation set on this wrapper is disposed; an inherited one belongs to an
            // ancestor.
            if (this.situation != null) {
            	ClientEventManager manager = this.broker.browser.getClientEventManager();
                manager.getMessageManager().disposeSituation(this.situation);
                this.situation = null;
            }
            if (timerCounter > 0) {
            	// The iterator's remove deletes this wrapper's entries while the scan of the
            	// shared map goes on, and each removed timer is cancelled.
            	Iterator<String> iterator = allTimerMap.keySet().iterator();
            	while(iterator.hasNext()) {
            		String key = iterator.next();
            		final TimerBean value = allTimerMap.get(key);
            		if (value.getWidget() == this) {
            			timerCounter--;
            			iterator.remove();
            			value.getTimer().cancel();
            		}
            	}
            }
            this._disposed = true;
        }
    }

    public void _setMessageOwner(boolean isOwner) {
        this._isOwner = isOwner;
    }

    /**
     * Clearing serverData makes the next getServerData decode the new text.
     */
    public void _setServerCacheData(String data) {
        this.cacheDataString = data;
        this.serverData = null;
    }

    /**
     * A listener with a null id is ignored; duplicate descriptors are kept and each would run.
     */
    public void _addClientListener(String id, String eventType, String script) {
        if (id == null)
            return;
        if (this.listenerList == null) {
            this.listenerList = new ArrayList<ClientScriptDescriptor>();
        }
        final ClientScriptDescriptor descriptor = new ClientScriptDescriptor(
                id, eventType, script);
        this.listenerList.add(descriptor);
    }

    public void _clearClientListener() {
        if (this.listenerList != null) {
            this.listenerList.clear();
        }
    }

    public boolean _hasEvent(String eventType) {
        if (this.listenerList != null) {
            for (final ClientScriptDescriptor descriptor : this.listenerList) {
                final String type = descriptor.getType();
                if (type != null && type.equals(eventType))
                    return true;
            }
        }
        return false;
    }

    /**
     * A null event is replaced with an empty one so scripts always get an object; the result
     * reports whether a script asked to stop the server event.
     */
    public boolean _fireClientEvent(String eventType, ClientEvent event) {
        if (event == null)
            event = new ClientEvent(null);
        this._fireClientEvent(eventType, event, false);
        return event.isStopServerEvent();
    }

    public void _fireClientEvent(String eventType, ClientEvent event, boolean force) {
        // While the browser is processing a response, events are dropped unless force is true.
        if (this.getBroker().browser.isProcessResponse() && force == false)
            return;
        if (this.listenerList != null) {
            for (final ClientScriptDescriptor descriptor : this.listenerList) {
                final String type = descriptor.getType();
                if (type != null && type.equals(eventType)) {
                    final String script = descriptor.getScript();
                    if (script != null && script.length() > 0) {
                        final WidgetBroker broker = (WidgetBroker) this
                                .getWidget().getData();

                    	ClientEventManager manager = broker.browser.getClientEventManager();
                        SynchronizeLifeCycle life = this.getBroker().browser
                                .getSynchronizeManager()
                                .getSynchronizeLifeCycle();
                        // startExecuteScript and endExecuteScript bracket each script run in the
                        // synchronize life cycle.
                        life.startExecuteScript();
						manager.callJSFunction("ClientEventInterpreter", "execute",
								event, this, script, manager.getDisplay());
                        life.endExecuteScript();
                    }
                }
            }
        }
    }

    protected final void _recordUpdate(String name, Object value) {
        this.getBroker().browser.getClientUpdateManager().putWidgetUpdate(
                this.getBroker().eid, name, value);
    }
    
    /**
     * Passes the text through the interpreter's transferString and returns the object it yields.
     */
    protected Object transferString(String text) {
    	ClientEventManager manager = this.broker.browser.getClientEventManager();
		return manager.callJSFunction("ClientEventInterpreter", "transferString", text);
    }
    
	public void _fireClientInitEvent(final TypedEvent e) {
		// The init handler is queued as a final browser task only when an init listener exists, so
		// it fires later with the SWT event wrapped in a ClientEvent.
		if (this._hasEvent("init") == true) {
			this.getBroker().browser.addFinalTask(new Runnable() {
				public void run() {
					ClientEvent event = new ClientEvent(e);
					_fireClientEvent("init", event);
				}
			});
		}
	}

}
