/*
 * Builds a status-bar item made of a flat toolbar with one image button, a caption label and a
 * value label 60 pixels wide, all added to the given parent. Clicking the button asks the active
 * browser's page view to run runVisitorServiceInvoker. It only does so when the platform is
 * connected, the page view exists and no response is being processed. setSystemVisitorText fills
 * the value label later and has no effect until createItem has run.
 */
package com.cyvonia.dna.ui.tm.desktop.application.actions;

import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.platform.ui.resource.ImageResource;
import com.cyvonia.dna.ui.platform.ui.status.IStatusItem;
import com.cyvonia.dna.ui.tm.desktop.application.DNABrowserApplication;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.ToolBar;
import org.eclipse.swt.widgets.ToolItem;

public class VisitorStatusItem implements IStatusItem {
	public static final String VISITOR = "visitor";
	/**
	 * Null until createItem runs, so setSystemVisitorText checks it before use.
	 */
	private Label systemVisitorLabel;

	@Override
	public void createItem(Composite parent, final IDNAPlatform platform) {
		ToolBar visitorToolBar = new ToolBar(parent, SWT.FLAT);

		ToolItem visitorToolItem = new ToolItem(visitorToolBar, SWT.NULL);
		visitorToolItem.setImage(ImageResource.getInstance().createImage(visitorToolItem,
				VisitorStatusItem.class, "/icons/refresh.gif"));
		visitorToolItem.setToolTipText("刷新");
		visitorToolItem.addSelectionListener(new SelectionAdapter() {
			public void widgetSelected(SelectionEvent e) {
				if (platform.isConnected()) {
					// The cast requires the platform's application to be a DNABrowserApplication,
					// otherwise this throws ClassCastException.
					DNABrowserApplication browserApplication = (DNABrowserApplication) platform
							.getDNAApplication();
					// Clicks that arrive while the page view is processing a response are dropped,
					// not queued.
					if (browserApplication.getActiveBrowser() != null
							&& browserApplication.getActiveBrowser().getPageView() != null
							&& !browserApplication.getActiveBrowser().getPageView()
							.isProcessResponse()) {
						// 收集内存
						browserApplication.getActiveBrowser().getPageView().runVisitorServiceInvoker();
					}
				}
			}
		});

		Label systemVisitorTextLabel = new Label(parent, SWT.NULL);
		systemVisitorTextLabel.setText("内存：");
		systemVisitorLabel = new Label(parent,SWT.NULL);
		// The width hint applies only if the parent's layout is a GridLayout.
		systemVisitorLabel.setLayoutData(new GridData(60,SWT.DEFAULT));
	}

	public void setSystemVisitorText(final String text) {
		if (systemVisitorLabel != null&& !systemVisitorLabel.isDisposed()) {
			// asyncExec lets a non-UI thread call this; the text is set later on the UI thread,
			// and the disposed check is made before scheduling.
			Display.getDefault().asyncExec(new Runnable() {
				public void run() {
					systemVisitorLabel.setText(text);
				}
			});
		}
	}

}
