package com.cyvonia.dna.ui.platform.ui.status;

import com.cyvonia.dna.ui.platform.IDNAPlatform;

import org.eclipse.swt.widgets.Composite;

/**
 * An item of the platform's status bar, contributed to the statusItems extension point. Its
 * controls go into the parent, one GridLayout column each.
 */
public interface IStatusItem {

    void createItem(Composite parent, IDNAPlatform platform);
}
