/*
 * Attaches a borderless popup shell to a toolbar drop-down item. Clicking the arrow toggles the
 * popup through setDropdown, which sends a vetoable custom event before it calls dropDown or hides
 * the shell. When the popup loses activation or gets a close request, it is hidden the same way.
 * dropDown places the popup below the item and keeps it within the screen, and addDropdownListener
 * subscribes a typed listener to both custom events.
 */
package com.cyvonia.swt.widgets;

import com.cyvonia.swt.widgets.events.DropdownListener;
import com.cyvonia.swt.widgets.events.DropdownListenerAdapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.FillLayout;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.ToolBar;

public class DropDownToolItem extends CustomDrawToolItem {
  protected Shell shell;
  /**
   * Read once when the class is initialized and shared by all instances, so later changes to the
   * screen are not seen.
   */
  protected static Rectangle displayRect = display.getClientArea();

  public DropDownToolItem(ToolBar parent, int style) {
    super(parent, SWT.DROP_DOWN);
    addSelectionListener(new SelectionAdapter() {
      public void widgetSelected(SelectionEvent event) {
        // Clicks on the item body are ignored here; only the arrow toggles the popup.
        if (event.detail == SWT.ARROW) {
          if (shell.isVisible()) {
            setDropdown(false);
          } else
            setDropdown(true);
        }
      }
    });
    shell = new Shell(parent.getShell(), SWT.NO_TRIM);
    FillLayout layout = new FillLayout();
    layout.marginHeight = 1;
    layout.marginWidth = 1;
    shell.setLayout(layout);
    Listener listener = new Listener() {
      public void handleEvent(Event event) {
        switch (event.type) {
        case SWT.Paint:
          Rectangle rect = shell.getClientArea();
          Color col = display.getSystemColor(SWT.COLOR_BLACK);
          event.gc.setForeground(col);
          // SWT outlines width + 1 pixels, so the minus one keeps the border inside the area: a
          // 100 by 50 area is outlined from 0,0 to 99,49, over the one-pixel layout margin.
          event.gc.drawRectangle(0, 0, rect.width - 1, rect.height - 1);
          break;
        case SWT.Close:
          // Cancelling the close keeps the shell for later drops; it is only hidden.
          event.doit = false;
          setDropdown(false);
          break;
        case SWT.Deactivate:
          setDropdown(false);
          break;
        }
      }
    };
    int[] events = new int[] { SWT.Paint, SWT.Deactivate, SWT.Close };
    for (int i = 0; i < events.length; i++) {
      shell.addListener(events[i], listener);
    }
  }

  // 1024 / 1025 are the custom drop-down and lift-up event types
  public void setDropdown(boolean dropped) {
    // No event is sent when the popup is already in the requested state; listeners may clear doit
    // to veto the change.
    if (dropped != shell.isVisible()) {
      if (dropped) {
        Event event = new Event();
        event.display = Display.getCurrent();
        event.widget = this;
        event.doit = true;
        notifyListeners(1024, event);
        if (event.doit)
          dropDown();
      } else {
        Event event = new Event();
        event.display = Display.getCurrent();
        event.widget = this;
        event.doit = true;
        notifyListeners(1025, event);
        if (event.doit)
          shell.setVisible(false);
      }
    }
  }

  protected void dropDown() {
    Rectangle rectB = getBounds();
    Point size = shell.getSize();
    Point pt = new Point(rectB.x, rectB.y + rectB.height);
    pt = getParent().toDisplay(pt);
    if (pt.x < 0)
      pt.x = 0;
    else if (pt.x + size.x > displayRect.width)
      pt.x = displayRect.width - size.x;
    if (pt.y < 0)
      pt.y = 0;
    else if (pt.y + size.y > displayRect.height) {
      // Flips the popup above the item: an item at y 1040 that is 24 high gives pt.y 1064, and a
      // 200-high popup on a 1080-high area moves to 1064 - 24 - 200 = 840.
      pt.y = pt.y - rectB.height - size.y;
    }
    shell.setLocation(pt);
    shell.pack();
    shell.setVisible(true);
    shell.setFocus();
  }

  public void redraw() {
    super.redraw();
    if (shell.isVisible()) {
      Rectangle rect = shell.getClientArea();
      shell.redraw(rect.x, rect.y, rect.width, rect.height, true);
    }
  }

  public Listener addDropdownListener(DropdownListener listener) {
    checkWidget();
    if (listener == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    // One wrapper serves both event types, and removeDropdownListener needs this returned
    // Listener, not the DropdownListener.
    DropdownListenerAdapter typedListener = new DropdownListenerAdapter(listener);
    addListener(1024, typedListener);
    addListener(1025, typedListener);
    return typedListener;
  }

  public void removeDropdownListener(Listener listener) {
    checkWidget();
    if (listener == null)
      SWT.error(SWT.ERROR_NULL_ARGUMENT);
    removeListener(1024, listener);
    removeListener(1025, listener);
  }
}
