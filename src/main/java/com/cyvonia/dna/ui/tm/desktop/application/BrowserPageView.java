/*
 * Builds and runs one browser session inside the platform's SWT body area. The constructor only
 * creates managers, registries and queues. open must run on the display thread: it installs
 * display-wide event filters, adds a white body composite, parses the entry argument, gets or
 * reuses a session id, creates the SynchronizeManager, starts a heartbeat when invocation is not
 * in block mode, and then synchronizes the UI. Other code queues layout work and tasks through
 * markLayout, addTask and addFinalTask, and they run when the matching flush method is called.
 * dispose undoes the filters and the body composite.
 */
package com.cyvonia.dna.ui.tm.desktop.application;

import com.cyvonia.dna.ui.platform.AbstractDNAPlatform;
import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.platform.invoker.ServiceInvokerExecutor;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.BehaviourProcessor;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.ClientEventManager;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.ClientUpdateManager;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.DefaultServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.HeartBeatServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.synchronize.SynchronizeListener;
import com.cyvonia.dna.ui.tm.desktop.application.invoker.visitor.ObjectVisitorServiceInvoker;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CssStylesDefine;
import com.cyvonia.dna.ui.tm.desktop.application.manager.MenuManager;
import com.cyvonia.dna.ui.tm.desktop.application.manager.SynchronizeManager;
import com.cyvonia.dna.ui.tm.desktop.application.manager.WindowManager;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class BrowserPageView
        implements Listener {

    /**
     * Set by interpreterArgument: entryPath keeps the raw argument, entryName its first segment,
     * and entryArguments the remaining segments joined by ";;;".
     */
    private String entryPath;
    private String entryName;
    private String entryArguments;
    private String sessionId;

    private IDNAPlatform platform;
    private ClientUpdateManager clientUpdateManager;

    private ServiceInvokerExecutor serviceInvokerExecutor;

    /**
     * Composites waiting for the next flushLayout, kept free of duplicates by markLayout.
     */
    private List<Composite> layoutCompositeList;

    private Composite shellArea;
    private Composite bodyArea;

    private Map<String, WidgetBroker> brokerRegistry;
    private Map<String, Widget> widgetRegistry;

    /**
     * Two separate queues, each run and emptied by its own flush method. Callers decide when each
     * flush happens.
     */
    private List<Runnable> taskList;
    private List<Runnable> finalTaskList;

    private ClientEventManager clientEventManager;

    private WindowManager windowManager;
    private MenuManager menuManager;

    private boolean processResponse;

    private Map<String, CssStylesDefine> cssStylesDefines;
    /**
     * Set only by dispose and never reset. A refresh builds a new view instead of reusing a
     * disposed one.
     */
    private boolean disposed;
    /**
     * Stays false until the first flushLayout has laid out the whole body area once.
     */
    private boolean bodyAreaLayouted;
    private List<SynchronizeListener> synchronizeListeners;

    /**
     * Updated by the display-wide key filter, so they reflect key presses in any widget of the
     * display.
     */
    private boolean shiftPressed;
    private boolean ctrlPressed;
    private boolean altPressed;
    /**
     * Null until open creates it, so markFocus, synchronizeUI, runVisitorServiceInvoker and
     * getSynchronizeManager callers depend on open having run.
     */
    private SynchronizeManager synchronizeManager;

    public BrowserPageView(IDNAPlatform platform) {
        this.platform = platform;
        // The cast requires the platform to be an AbstractDNAPlatform; any other IDNAPlatform
        // throws ClassCastException here.
        this.serviceInvokerExecutor = new ServiceInvokerExecutor((AbstractDNAPlatform) platform);
        this.clientUpdateManager = new ClientUpdateManager();
        this.layoutCompositeList = new ArrayList<Composite>();
        this.brokerRegistry = new HashMap<String, WidgetBroker>();
        this.widgetRegistry = new HashMap<String, Widget>();
        this.windowManager = new WindowManager(this);
        this.menuManager = new MenuManager();
        this.taskList = new ArrayList<Runnable>();
        this.finalTaskList = new ArrayList<Runnable>();
        this.cssStylesDefines = new HashMap<String, CssStylesDefine>();
        this.clientEventManager = new ClientEventManager(this);
        this.synchronizeListeners = new ArrayList<SynchronizeListener>();
    }

    /**
     * The steps are ordered: the entry name and arguments must be parsed before the invokers are
     * built, and the session id must be settled before the SynchronizeManager and the heartbeat
     * receive it.
     */
    public void open(String argument, String sessionId) {
        this.initListener();
        this.initBodyArea();
        this.interpreterArgument(argument);

        DefaultServiceInvoker defaultServiceInvoker = new DefaultServiceInvoker(entryName, entryArguments);
        // The new session id is read from this invoker right after the call returns.
        this.serviceInvokerExecutor.blockExec(defaultServiceInvoker);

        if (sessionId == null) {
            // Long.parseLong rejects a null or non-numeric reply. In that case the server-starting
            // message is shown, this.sessionId stays null, and open still goes on to create the
            // SynchronizeManager.
            try {
                sessionId = defaultServiceInvoker.getNewSessionId();
                Long.parseLong(sessionId);
                this.sessionId = sessionId;
            } catch (Exception e) {
                this.showServerException("服务器正在启动，请稍候再试！");
            }
        } else {
            this.sessionId = sessionId;
        }

        synchronizeManager = new SynchronizeManager(this, this.sessionId, entryName);

        // The heartbeat is scheduled through timeExec with 30000L, that is 30 seconds, and the
        // returned timer is handed back to the invoker. A failure here is only printed and does
        // not stop open.
        if (!this.platform.isServiceInvokedInBlockMode()) {
            try {
                HeartBeatServiceInvoker heartBeatServiceInvoker = new HeartBeatServiceInvoker(this.sessionId, entryName);
                heartBeatServiceInvoker.setTimer(this.serviceInvokerExecutor.timeExec(heartBeatServiceInvoker, 30000L));
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        this.synchronizeUI(null);
    }

    /**
     * Display.getCurrent is only non-null on the UI thread. Filters see events for every widget of
     * the display before the widgets do.
     */
    private void initListener() {
        Display.getCurrent().addFilter(SWT.MouseMove, BehaviourProcessor.getInstance());
        Display.getCurrent().addFilter(SWT.FocusIn, BehaviourProcessor.getInstance());
        Display.getCurrent().addFilter(SWT.FocusOut, BehaviourProcessor.getInstance());
        Display.getCurrent().addFilter(SWT.MouseDown, this.windowManager);
        Display.getCurrent().addFilter(SWT.FocusIn, this.windowManager);
        Display.getCurrent().addFilter(SWT.KeyUp, this);
        Display.getCurrent().addFilter(SWT.KeyDown, this);
    }

    /**
     * Must remove exactly the same type and listener pairs that initListener added. Each refresh
     * builds a new view, so any leftover pair would keep firing for a disposed view.
     */
    private void removeListener() {
        Display.getCurrent().removeFilter(SWT.MouseMove, BehaviourProcessor.getInstance());
        Display.getCurrent().removeFilter(SWT.FocusIn, BehaviourProcessor.getInstance());
        Display.getCurrent().removeFilter(SWT.FocusOut, BehaviourProcessor.getInstance());
        Display.getCurrent().removeFilter(SWT.MouseDown, this.windowManager);
        Display.getCurrent().removeFilter(SWT.FocusIn, this.windowManager);
        Display.getCurrent().removeFilter(SWT.KeyUp, this);
        Display.getCurrent().removeFilter(SWT.KeyDown, this);
    }

    /**
     * If the platform's container is missing or disposed, bodyArea stays null.
     */
    private void initBodyArea() {
        Composite container = this.platform.getDNAPlatformUI().getBodyArea();
        if (container != null && !container.isDisposed()) {
            this.bodyArea = new Composite(container, SWT.NONE);
            this.bodyArea.setBackground(Display.getCurrent().getSystemColor(SWT.COLOR_WHITE));
            container.layout();
        }
    }

    private void removeBodyArea() {
        if ((this.bodyArea != null) && (!this.bodyArea.isDisposed())) {
            this.bodyArea.dispose();
        }
    }

    public Composite getBodyArea() {
        return this.bodyArea;
    }

    public ClientUpdateManager getClientUpdateManager() {
        return this.clientUpdateManager;
    }

    /**
     * Marking the same composite twice still lays it out only once at the next flushLayout.
     */
    public void markLayout(Composite composite) {
        if (!this.layoutCompositeList.contains(composite)) {
            this.layoutCompositeList.add(composite);
        }
    }

    /**
     * The first flush lays out the whole body area with changed and all set, and then sets
     * bodyAreaLayouted. Later flushes lay out only the marked, undisposed composites. The list is
     * cleared in both cases, so marks made before the first flush are covered by the full layout.
     */
    public void flushLayout() {
        if (this.bodyAreaLayouted) {
            for (int i = 0; i < this.layoutCompositeList.size(); i++) {
                Composite composite = this.layoutCompositeList.get(i);
                if (composite != null && !composite.isDisposed()) {
                    composite.layout();
                }
            }
        } else if (!this.bodyArea.isDisposed()) {
            this.bodyArea.layout(true, true);
            this.bodyAreaLayouted = true;
        }
        this.layoutCompositeList.clear();
    }

    public void addTask(Runnable task) {
        this.taskList.add(task);
    }

    public void addFinalTask(Runnable task) {
        this.finalTaskList.add(task);
    }

    public void flushTask() {
        // Each task runs in queue order, and an exception is only printed so later tasks still
        // run. A task must not call addTask during this loop, because the ArrayList iterator would
        // then throw ConcurrentModificationException outside the try.
        for (Runnable task : this.taskList) {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.taskList.clear();
    }

    public void flushFinalTask() {
        for (Runnable task : this.finalTaskList) {
            try {
                task.run();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        this.finalTaskList.clear();
    }

    /**
     * Walks up the parent chain until a widget's data is a WidgetBroker. For example, a Text whose
     * data is not a broker, inside a Composite whose data is a broker, yields the Composite's
     * broker. It returns null on reaching the body area, on a null parent, or on a widget that is
     * not a Control.
     */
    public WidgetBroker getWidgetBroker(Widget widget) {
        if (widget == null || widget == this.getBodyArea()) {
            return null;
        }
        Object o = widget.getData();
        if (o != null && o instanceof WidgetBroker) {
            return (WidgetBroker) o;
        } else if (widget instanceof Control) {
            return getWidgetBroker(((Control) widget).getParent());
        }
        return null;
    }

    /**
     * 焦点进行转移时,处理失去焦点事件
     * 
     * @param eid
     *            下一个获得焦点的组件eid
     */
    public void markFocus(String eid) {
        this.getSynchronizeManager().markFocus(eid);
    }

    public void processException() {
        this.dispose();
    }

    public boolean isProcessResponse() {
        return this.processResponse;
    }

    public void setProcessResponse(boolean processResponse) {
        this.processResponse = processResponse;
    }

    public Map<String, CssStylesDefine> getCssStylesDefines() {
        return this.cssStylesDefines;
    }

    public Map<String, WidgetBroker> getWidgetBrokerRegistry() {
        return this.brokerRegistry;
    }

    public Map<String, Widget> getWidgetRegistry() {
        return this.widgetRegistry;
    }

    /**
     * disposed is set first so isDisposed already reports true while teardown runs. This must run
     * on the UI thread, because removeListener uses Display.getCurrent.
     */
    public void dispose() {
        this.disposed = true;

        this.serviceInvokerExecutor.disposed();

        this.removeBodyArea();
        this.removeListener();
    }

    public void runVisitorServiceInvoker() {
        // Hands an ObjectVisitorServiceInvoker for this session and entry to the
        // SynchronizeManager for asynchronous execution, with null as the second argument.
        this.getSynchronizeManager().asyncExec(new ObjectVisitorServiceInvoker(this.sessionId, this.entryName, this), null);
    }

    public IDNAPlatform getPlatform() {
        return this.platform;
    }

    public WindowManager getWindowManager() {
        return windowManager;
    }

    public MenuManager getMenuManager() {
        return menuManager;
    }

    /**
     * Example: "/x/12/edit" loses its leading slash, splits into x, 12 and edit, and gives
     * entryName "x" and entryArguments "12;;;edit". String.split drops trailing empty segments, so
     * "x/12/" gives "12". An empty argument yields an empty entryName and empty arguments, and a
     * null argument throws NullPointerException.
     */
    private void interpreterArgument(String argument) {
        this.entryPath = argument;
        if (argument.startsWith("/")) {
            argument = argument.substring(1);
        }
        String[] args = argument.split("/");
        this.entryName = args[0];
        StringBuffer entryArgs = new StringBuffer();
        if (args.length > 1) {
            for (int i = 1; i < args.length; i++) {
                entryArgs.append(args[i]);
                if (i < args.length - 1) {
                    entryArgs.append(";;;");
                }
            }
        }
        this.entryArguments = entryArgs.toString();
    }

    public String getEntryPath() {
        return this.entryPath;
    }

    public ClientEventManager getClientEventManager() {
        return this.clientEventManager;
    }

    public void showServerException(final String message) {
        this.platform.getDNAPlatformUI().showExceptionMessage("界面浏览器内部错误", message);
    }

    public Composite getShellArea() {
        return this.shellArea;
    }

    public void setShellArea(Composite area) {
        this.shellArea = area;
    }

    public String getSessionId() {
        return this.sessionId;
    }

    public String getEntryName() {
        return this.entryName;
    }

    public ServiceInvokerExecutor getInvokerExecutor() {
        return this.serviceInvokerExecutor;
    }

    public boolean isDisposed() {
        return this.disposed;
    }

    public void addSynchronizeListener(SynchronizeListener listener) {
        this.synchronizeListeners.add(listener);
    }

    public void removeSynchronizeListener(SynchronizeListener listener) {
        this.synchronizeListeners.remove(listener);
    }

    public List<SynchronizeListener> getSynchronizeListeners() {
        return this.synchronizeListeners;
    }

    // #快捷键处理#
    public boolean isShiftPressed() {
        return this.shiftPressed;
    }

    public boolean isCtrlPressed() {
        return this.ctrlPressed;
    }

    public boolean isAltPressed() {
        return this.altPressed;
    }

    /**
     * Registered as a display filter for KeyDown and KeyUp. Modifier keys set or clear their
     * flags, and Enter is checked on key release.
     */
    public void handleEvent(Event event) {
        switch (event.type) {
            case SWT.KeyDown:
                this.handleKeyDown(event.keyCode);
                break;
            case SWT.KeyUp:
                this.handleKeyUp(event.keyCode);

                // 处理回车事件
                if (event.keyCode == SWT.CR) {
                    this.handleDefaultButton(event.widget);
                }
                break;
        }
    }

    private void handleKeyDown(int keyCode) {
        switch (keyCode) {
            case SWT.ALT:
                this.altPressed = true;
                break;
            case SWT.SHIFT:
                this.shiftPressed = true;
                break;
            case SWT.CTRL:
                this.ctrlPressed = true;
                break;
        }
    }

    private void handleKeyUp(int keyCode) {
        switch (keyCode) {
            case SWT.ALT:
                this.altPressed = false;
                break;
            case SWT.SHIFT:
                this.shiftPressed = false;
                break;
            case SWT.CTRL:
                this.ctrlPressed = false;
                break;
        }
    }

    private void handleDefaultButton(Widget widget) {
        if (widget instanceof Control) {
            for (Control control = (Control) widget; control != null && control != this.bodyArea; control = control.getParent()) {
                Object o = control.getData();
                if (o != null && o instanceof ControlBroker) {
                    ControlBroker controlBroker = (ControlBroker) o;
                    if (controlBroker.defaultButtonEid != null) {
                        return;
                    }
                }
            }
        }
    }

    public void synchronizeUI(Runnable callback) {
        this.getSynchronizeManager().synchronizeUI(callback);
    }

    public SynchronizeManager getSynchronizeManager() {
        return this.synchronizeManager;
    }
}
