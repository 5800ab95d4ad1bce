package com.cyvonia.dna.ui.platform.ui.status;

import com.cyvonia.dna.ui.platform.IDNAPlatform;

import java.util.LinkedHashMap;
import java.util.Map;

import org.eclipse.swt.SWT;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Label;

/**
 * The bottom line of the platform window: the user status text, then the status items.
 */
public class StatusBar extends Composite {

    private final Label userStatusLabel;
    private final Map<String, IStatusItem> items = new LinkedHashMap<String, IStatusItem>();

    public StatusBar(Composite parent) {
        super(parent, SWT.NONE);
        GridLayout layout = new GridLayout(1, false);
        layout.marginHeight = 2;
        this.setLayout(layout);
        this.userStatusLabel = new Label(this, SWT.NONE);
        this.userStatusLabel.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    }

    public void addItem(String id, IStatusItem item, IDNAPlatform platform) {
        Composite itemArea = new Composite(this, SWT.NONE);
        item.createItem(itemArea, platform);
        GridLayout layout = new GridLayout(Math.max(1, itemArea.getChildren().length), false);
        layout.marginHeight = 0;
        layout.marginWidth = 0;
        itemArea.setLayout(layout);
        ((GridLayout) this.getLayout()).numColumns++;
        this.items.put(id, item);
        this.getParent().layout(true, true);
    }

    public IStatusItem getItem(String id) {
        return this.items.get(id);
    }

    /**
     * Callable from any thread.
     */
    public void setUserStatusText(final String text) {
        this.getDisplay().syncExec(new Runnable() {
            public void run() {
                if (!userStatusLabel.isDisposed()) {
                    userStatusLabel.setText(text == null ? "" : text);
                    layout();
                }
            }
        });
    }

    public String getUserStatusText() {
        final String[] text = new String[1];
        this.getDisplay().syncExec(new Runnable() {
            public void run() {
                if (!userStatusLabel.isDisposed()) {
                    text[0] = userStatusLabel.getText();
                }
            }
        });
        return text[0];
    }
}
