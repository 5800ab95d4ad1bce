/*
 * Builds the top-level shell area of a page and routes shell-level properties to the platform UI.
 * createWidget creates a plain composite inside the browser's body area, registers it as the shell
 * area and gives the body a fill layout so the shell occupies it. The "title" and "status"
 * processors push text to the platform window title and the status bar. The lifecycle overrides
 * only delegate to the composite adapter.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ShellWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.layouts.js.FillLayout;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;

public class ShellAdapter extends CompositeAdapter {

    public ShellAdapter() {
        {
            this.addPropertyProcessor("title", new PropertyProcessor() {
                public void process(final WidgetBroker broker,
                        final Object value) {
                    // A null value, which includes the null marker converted in processProperties,
                    // becomes an empty string, so clearing the property blanks the title instead
                    // of throwing on toString.
                    final Object title = value != null ? value : ""; //$NON-NLS-1$

                    broker.browser.getPlatform().getDNAPlatformUI()
                            .setTitle(title.toString());
                }
            });
        }
        {
            this.addPropertyProcessor("status", new PropertyProcessor() {
                public void process(final WidgetBroker broker,
                        final Object value) {
                    // Same null handling as the title: clearing the status leaves an empty status
                    // bar text.
                    final Object userStatus = value != null ? value : ""; //$NON-NLS-1$

                    broker.browser.getPlatform().getDNAPlatformUI()
                            .getStatusBar()
                            .setUserStatusText(userStatus.toString());
                }
            });
        }
    }

    @Override
    public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
            int style) {
        // The parent broker's own widget is not used; only its browser supplies the body area the
        // shell is created in.
        final Composite bodyArea = parent.browser.getBodyArea();
        final Composite shellArea = new Composite(bodyArea, SWT.NONE);
        final ControlBroker base = new ControlBroker(shellArea);
        parent.browser.setShellArea(shellArea);
        // The layout is set after the shell composite is added, and layout() runs at once so the
        // new shell is sized to fill the body area before any content arrives.
        bodyArea.setLayout(new FillLayout());
        bodyArea.layout();
        return base;
    }

    @Override
    public ShellWrapper createWrapper(WidgetBroker broker) {
        // The cast holds for brokers made by createWidget above, which are always ControlBroker
        // instances.
        return new ShellWrapper((ControlBroker) broker);
    }

    @Override
    public void beforeDispose(final WidgetBroker broker) {
        super.beforeDispose(broker);
    }

    @Override
    public void postInit(final WidgetBroker broker) {
        super.postInit(broker);
    }

    @Override
    public void postUpdate(WidgetBroker broker) {
        super.postUpdate(broker);
    }
}
