package com.cyvonia.dna.ui.platform.invoker;

import com.cyvonia.dna.ui.platform.AbstractDNAPlatform;
import com.cyvonia.dna.ui.platform.channel.Request;
import com.cyvonia.dna.ui.platform.channel.Response;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.Timer;
import java.util.TimerTask;

import org.eclipse.swt.widgets.Display;

/**
 * Runs a page's service invokers: blocking on the caller's thread, asynchronously on a thread of
 * its own, or repeatedly on a timer. processResponse runs on that thread; the callbacks follow it
 * on the UI thread, in their order, also when the request failed. Exclusive services are sent one
 * at a time; the lock covers only the exchange, so an invoker may start another inside
 * processResponse.
 */
public class ServiceInvokerExecutor {

    private final AbstractDNAPlatform platform;
    private final Object exclusiveLock = new Object();
    private final List<Timer> timers = new ArrayList<Timer>();
    private final Set<ServiceInvoker> mainServices = new LinkedHashSet<ServiceInvoker>();
    private volatile boolean disposed;

    public ServiceInvokerExecutor(AbstractDNAPlatform platform) {
        this.platform = platform;
    }

    /**
     * Returns after processResponse and the callbacks have run.
     */
    public void blockExec(ServiceInvoker invoker, Runnable... callbacks) {
        this.execute(invoker, null, callbacks, true);
    }

    /**
     * The request is prepared on the caller's thread, then sent on a new thread.
     */
    public void asyncExec(final ServiceInvoker invoker, final Runnable... callbacks) {
        final Request request = this.platform.createRequest(invoker.getServiceId());
        final RuntimeException failure = prepare(invoker, request);
        Thread thread = new Thread(new Runnable() {
            public void run() {
                if (failure != null) {
                    finish(invoker, failure, callbacks, false);
                } else {
                    execute(invoker, request, callbacks, false);
                }
            }
        }, "dna-service-" + invoker.getServiceId());
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Runs the invoker every period milliseconds, the first time after one period. The timer is
     * cancelled by the caller or when the executor is disposed.
     */
    public Timer timeExec(final ServiceInvoker invoker, long period, final Runnable... callbacks) {
        final Timer timer = new Timer("dna-timer-" + invoker.getServiceId(), true);
        synchronized (this.timers) {
            this.timers.add(timer);
        }
        timer.schedule(new TimerTask() {
            public void run() {
                if (disposed) {
                    timer.cancel();
                    return;
                }
                execute(invoker, null, callbacks, false);
            }
        }, period, period);
        return timer;
    }

    /**
     * The page is gone: its timers are cancelled, its main services stopped, and no callback runs
     * any more.
     */
    public void disposed() {
        this.disposed = true;
        synchronized (this.timers) {
            for (Timer timer : this.timers) {
                timer.cancel();
            }
            this.timers.clear();
        }
        synchronized (this.mainServices) {
            for (ServiceInvoker invoker : this.mainServices) {
                invoker.stop();
            }
            this.mainServices.clear();
        }
    }

    private static RuntimeException prepare(ServiceInvoker invoker, Request request) {
        try {
            invoker.prepareRequest(request);
            return null;
        } catch (RuntimeException e) {
            return e;
        }
    }

    /**
     * A null request is created and prepared here, on the running thread.
     */
    private void execute(ServiceInvoker invoker, Request request, Runnable[] callbacks, boolean wait) {
        Throwable failure = null;
        try {
            if (request == null) {
                request = this.platform.createRequest(invoker.getServiceId());
                invoker.prepareRequest(request);
            }
            this.platform.debug(request.getURL());
            Response response;
            if (invoker.isExclusive()) {
                synchronized (this.exclusiveLock) {
                    response = request.send();
                }
            } else {
                response = request.send();
            }
            try {
                invoker.processResponse(response);
            } finally {
                response.abort();
            }
        } catch (Throwable t) {
            failure = t;
        }
        this.finish(invoker, failure, callbacks, wait);
    }

    private void finish(ServiceInvoker invoker, Throwable failure, Runnable[] callbacks, boolean wait) {
        if (invoker.isMainService()) {
            synchronized (this.mainServices) {
                this.mainServices.add(invoker);
            }
        }
        this.platform.serviceDone(invoker, failure);
        this.callBack(callbacks, wait);
    }

    private void callBack(final Runnable[] callbacks, boolean wait) {
        Display display = this.platform.getDisplay();
        if (callbacks == null || callbacks.length == 0 || display == null || display.isDisposed()) {
            return;
        }
        Runnable runnable = new Runnable() {
            public void run() {
                for (Runnable callback : callbacks) {
                    // A failing callback does not keep the later ones from running.
                    if (callback != null && !disposed) {
                        try {
                            callback.run();
                        } catch (RuntimeException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
        };
        if (wait) {
            display.syncExec(runnable);
        } else {
            display.asyncExec(runnable);
        }
    }
}
