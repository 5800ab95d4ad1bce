/*
 * Applies named properties from incoming messages to a DefaultWindow and its WindowBroker. It also
 * creates the window in the browser's body area and finishes window setup once initialization or
 * an update ends. The "pack" property only raises a flag on the broker. The real pack, followed by
 * repositioning, happens later in checkPacking, which both postInitEnd and postUpdateEnd call.
 * postInit registers the window with the window manager and flags each axis for centering when the
 * window has no position yet. It then places the window, marks it opened and reports close-button
 * clicks as an "input_window_event" action. Positioning centers the window in its parent's bounds
 * on each flagged axis and keeps the current coordinate on the other axis.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.WindowWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.DefaultWindow;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;

import org.eclipse.swt.events.SelectionAdapter;
import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.widgets.Widget;

public class WindowAdapter extends CompositeAdapter {

  /**
   * Each processor is keyed by a property name and casts broker.widget to DefaultWindow, so the
   * processors work only on brokers that createWidget made.
   */
  public WindowAdapter() {
    super();
    this.addPropertyProcessor("window_handle", new PropertyProcessor() {
      @Override
      public void process(WidgetBroker broker, Object value) {
        DefaultWindow window = (DefaultWindow) broker.widget;
        window.setHandle((String) value);
      }
    });

    // A handle that the window manager cannot resolve is ignored, and any parent already set stays
    // unchanged.
    this.addPropertyProcessor("parent_window_handle", new PropertyProcessor() {
      @Override
      public void process(WidgetBroker broker, Object value) {
        DefaultWindow window = (DefaultWindow) broker.widget;
        DefaultWindow parentWindow = broker.browser.getWindowManager().getWindow((String) value);
        if (parentWindow != null)
          window.setParentWindow(parentWindow);
      }
    });

    // Accepted but does nothing here, because postInit marks the window opened through setOpened.
    this.addPropertyProcessor("window_opened", new PropertyProcessor() {
      @Override
      public void process(WidgetBroker broker, Object value) {
      }
    });

    this.addPropertyProcessor("title", new PropertyProcessor() {
      @Override
      public void process(WidgetBroker broker, Object value) {
        DefaultWindow window = (DefaultWindow) broker.widget;
        window.setTitle((String) value);
      }
    });

    this.addPropertyProcessor("icon", new PropertyProcessor() {
      // String.valueOf turns any value, including null, into text before image conversion, and the
      // setter callback passed to ImageSetHelper applies the image with setIcon.
      public void process(WidgetBroker broker, final Object value) {
        final DefaultWindow window = (DefaultWindow) broker.widget;
        ImageSetHelper.setImage(new IImageSetter() {
          @Override
          public void setImage(Image image, Widget widget) {
            window.setIcon(image);
          }
        }, CssStyleTools.Convert2Image(String.valueOf(value)), window);
      }
    });

    this.addPropertyProcessor("pack", new PropertyProcessor() {
      @Override
      public void process(WidgetBroker broker, Object value) {
        // Only sets the flag, because the pack itself runs in checkPacking when the current init
        // or update ends.
        WindowBroker windowBroker = (WindowBroker) broker;
        windowBroker.packing = true;
      }
    });

    this.addPropertyProcessor("window_owner", new PropertyProcessor() {

      @Override
      public void process(WidgetBroker broker, Object value) {
        // The value is a broker id in the browser's registry, and the owner's wrapper, not its
        // widget, is handed to this window's WindowWrapper.
        WidgetBroker ownerBroker = broker.browser.getWidgetBrokerRegistry().get((String) value);
        ((WindowWrapper) broker.wrapper)._setOwnerWrapper(ownerBroker.wrapper);
      }

    });

    this.addPropertyProcessor("window_maximum", new PropertyProcessor() {
      @Override
      public void process(WidgetBroker broker, Object value) {
        DefaultWindow window = (DefaultWindow) broker.widget;
        window.setMaximum((Boolean) value);
      }
    });
  }

  /**
   *
   * Create a new window control instance.
   *
   * @see com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlAdapter#createWidget(com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker,
   *      com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker, int)
   */
  @Override
  public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev, final int style) {
    // The parent broker supplies only the browser: the window's SWT parent is the browser body
    // area, not the parent widget.
    DefaultWindow window = new DefaultWindow(parent.browser.getBodyArea(), parent.browser.getWindowManager(), style);
    return new WindowBroker(window);
  }

  /**
   *
   * Create a new window wrapper instance.
   *
   * @see com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter#createWrapper(com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker)
   */
  @Override
  public WindowWrapper createWrapper(WidgetBroker broker) {
    // The cast expects the WindowBroker that createWidget returned.
    return new WindowWrapper((WindowBroker) broker);
  }

  /**
   *
   * Do other work for initialize the Window.
   *
   * @see com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter#postInit(com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker)
   */
  @Override
  public void postInit(final WidgetBroker broker) {
    // The window is registered with the manager before it is positioned and marked opened.
    super.postInit(broker);
    DefaultWindow window = (DefaultWindow) broker.widget;
    broker.browser.getWindowManager().registerWindow(window);

    // Compute the location of window by myself when application not set it.
    Point p = window.getLocation();
    // Centering is flagged only when both coordinates are at or below zero. For example, (0, 0)
    // centers on both axes, while (0, 50) sets neither flag and keeps the window at (0, 50).
    if (p.x <= 0 && p.y <= 0) {
      ((WindowBroker) broker).computeXLocation = true;
      ((WindowBroker) broker).computeYLocation = true;
    }
    checkLocation(broker);

    // Set the window is opened.
    window.setOpened();

    // Add close botton listener
    window.addCloseButtonSelectionListener(new SelectionAdapter() {
      @Override
      public void widgetSelected(SelectionEvent e) {
        // The button does not close the window here; it only reports the click as an action with
        // null arguments.
        notifyAction(broker, "input_window_event", null, null);
      }
    });
  }

  /**
   *
   * Do other work for initialize the Window.
   *
   * @see com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter#postInitEnd(com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker)
   */
  @Override
  public void postInitEnd(WidgetBroker broker) {
    super.postInitEnd(broker);
    checkPacking(broker);
  }

  @Override
  public void postUpdateEnd(WidgetBroker broker) {
    super.postUpdateEnd(broker);
    checkPacking(broker);

  }

  /**
   * Runs after init or update so that every property of that pass is already applied before
   * packing.
   */
  private void checkPacking(WidgetBroker broker) {
    WindowBroker windowBroker = (WindowBroker) broker;
    DefaultWindow window = (DefaultWindow) broker.widget;
    if (windowBroker.packing) {
      // The flag is cleared first so each "pack" request packs once, and the location is then
      // recomputed because packing changes the size used for centering.
      windowBroker.packing = false;
      window.pack();
      checkLocation(windowBroker);
    }
  }

  /**
   *
   * Compute the location of window.
   */
  private void checkLocation(WidgetBroker widgetBroker) {
    WindowBroker broker = (WindowBroker) widgetBroker;
    DefaultWindow window = (DefaultWindow) broker.widget;
    // Set the window location at center of browser if the location is not set by application server.
    Rectangle area = window.getParent().getBounds();
    Point p = window.getLocation();
    Point s = window.getSize();
    if (broker.computeXLocation) {
      // compute x location
      area.x = (area.width - s.x) / 2;
    } else {
      area.x = p.x;
    }
    if (broker.computeYLocation) {
      // compute y location
      area.y = (area.height - s.y) / 2;
    } else {
      area.y = p.y;
    }
    window.setLocation(area.x, area.y);
  }

}
