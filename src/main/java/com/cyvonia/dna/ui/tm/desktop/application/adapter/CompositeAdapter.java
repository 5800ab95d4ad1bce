/*
 * Handles composite widgets. The constructor registers property processors for layout,
 * layout_changed, default_button and own_situation. Respectively they convert and set a layout,
 * mark the composite for layout in the browser, store a default button id, and give the wrapper a
 * new situation organized under its current one. createWidget reuses the parent's child body when
 * there is one, otherwise it creates a Composite in the parent's container. processRemoveAll
 * disposes the container's children, and the lifecycle overrides only delegate to ControlAdapter.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.message.MessageManager;
import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.CompositeWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Layout;

public class CompositeAdapter extends ControlAdapter {

  public CompositeAdapter() {
    this.addPropertyProcessor("layout", new PropertyProcessor() {
      @Override
      public void process(final WidgetBroker broker, final Object value) {
        // The value may be in any form convert2Layout accepts; the cast requires the broker's
        // widget to be a Composite.
        Layout l = CssStyleTools.convert2Layout(value);
        ((Composite) broker.widget).setLayout(l);
      }
    });

    this.addPropertyProcessor("layout_changed", new PropertyProcessor() {

      @Override
      public void process(final WidgetBroker broker, final Object value) {
        broker.browser.markLayout((Composite) broker.widget);
      }
    });

    // Only records the id on the ControlBroker; a value that is not a String throws on the cast.
    this.addPropertyProcessor("default_button", new PropertyProcessor() {
      @Override
      public void process(final WidgetBroker broker, final Object value) {
        ((ControlBroker) broker).defaultButtonEid = (String) value;
      }
    });

    this.addPropertyProcessor("own_situation", new WidgetAdapter.PropertyProcessor() {
      @Override
      public void process(final WidgetBroker broker, final Object value) {
        // The current situation is read before it is replaced so that the new situation can be
        // organized under it.
        Object parentSituation = broker.wrapper._getSituation();
        MessageManager manager = broker.browser.getClientEventManager()
            .getMessageManager();
        Object newSituation = manager.createSituation();
        manager.organizeSituation(parentSituation, newSituation);
        broker.wrapper._setSituation(newSituation);
      }
    });
  }

  @Override
  public WidgetBroker createWidget(final WidgetBroker parent, final WidgetBroker prev,
      final int style) {
    // A child body supplied by the parent is reused as is, and the style bits are then ignored.
    Composite composite = parent.getChildBody();
    if (composite == null) {
      composite = new Composite(parent.getContainer(), style);
    }
    // Forces child controls to draw with this composite's background.
    composite.setBackgroundMode(SWT.INHERIT_FORCE);
    return new ControlBroker(composite);
  }

  @Override
  public CompositeWrapper createWrapper(final WidgetBroker broker) {
    return new CompositeWrapper((ControlBroker) broker);
  }

  /**
   * These four overrides add nothing beyond the ControlAdapter behaviour.
   */
  @Override
  public void beforeDispose(final WidgetBroker broker) {
    super.beforeDispose(broker);
  }

  @Override
  public void postInit(final WidgetBroker broker) {
    super.postInit(broker);
  }

  @Override
  public void postUpdate(final WidgetBroker broker) {
    super.postUpdate(broker);
  }

  @Override
  public void postInitEnd(final WidgetBroker broker) {
    super.postInitEnd(broker);

  }

  @Override
  protected void processRemoveAll(final WidgetBroker broker) {
    // With no container nothing happens; otherwise the container itself stays and only its
    // children are disposed.
    Composite composite = broker.getContainer();

    if (composite != null) {
      Control[] children = composite.getChildren();

      if (children != null) {
        for (int i = 0; i < children.length; i++) {
          children[i].dispose();
        }
      }
    }
  }
}
