/*
 * A single SWT listener tracks hover and focus on controls whose data is a broker and restyles
 * them through the broker's ControlAdapter. Mouse moves unhover the previously tracked widget and
 * hover the new one. Focus in and out set or clear the active bit on the control and on each
 * ancestor. The state lives in each broker's behaviourState bits plus the cursorWidget field. CSS
 * is reapplied only for brokers in mode 0, using the suffix "active", then "hover", then empty.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import org.eclipse.swt.SWT;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Widget;

public class BehaviourProcessor implements Listener {

  /**
   * Guards creation of the singleton in getInstance.
   */
  protected static Object locker = new Object();

  private static BehaviourProcessor instance;

  /**
   * Bit flags in behaviourState; both can be set at once, giving 3.
   */
  private static final int BEHAVIOUR_HOVER = 1;
  private static final int BEHAVIOUR_ACTIVE = 2;

  /**
   * The last widget seen under the mouse, written only by MouseMove handling.
   */
  private Widget cursorWidget;

  private BehaviourProcessor() {
  }

  public static BehaviourProcessor getInstance() {
    // Lazily creates the one instance; the second null check inside the lock stops a thread that
    // waited on the lock from building another.
    if (instance == null) {
      synchronized (BehaviourProcessor.locker) {
        if (instance == null) {
          instance = new BehaviourProcessor();
        }
      }
    }
    return instance;
  }

  @Override
  public void handleEvent(final Event event) {
    switch (event.type) {
      case SWT.MouseMove :// 鼠标移动：更新悬停状态
        // Acts only when the widget under the cursor changes: the old one is unhovered, then the
        // new one is hovered. On the first move cursorWidget is null, which handleBehaviour
        // ignores.
        if (cursorWidget != event.widget) {
          // 7：取消悬停
          this.handleBehaviour(7, this.cursorWidget);
          this.cursorWidget = event.widget;
          // 6：悬停
          this.handleBehaviour(6, this.cursorWidget);
        }
        break;
      case SWT.FocusIn :// 获得焦点事件
        // 15 and 16 are the internal codes that handleBehaviour routes to setActived and
        // setDeactivated.
        this.handleBehaviour(15, event.widget);
        break;
      case SWT.FocusOut :// 失去焦点事件
        this.handleBehaviour(16, event.widget);
        break;
    }
  }

  private void handleBehaviour(final int type, final Widget widget) {
    // Null and non-Control widgets fail instanceof and are ignored.
    if (!(widget instanceof Control)) {
      return;
    }
    switch (type) {
      case 6 :
        this.setHovered((Control) widget);
        break;
      case 7 :
        this.setUnhovered((Control) widget);
        break;
      case 15 :
        this.setActived((Control) widget);
        break;
      case 16 :
        this.setDeactivated((Control) widget);
        break;
      default :
        break;
    }
  }

  private void setHovered(final Control control) {
    if (control == null || control.isDisposed() || control.getData() == null
        || !(control.getData() instanceof WidgetBroker)) {
      return;
    }
    ControlBroker broker = (ControlBroker) control.getData();

    // @0 设置行为状态
    broker.behaviourState |= BEHAVIOUR_HOVER;

    // @1 普通模式且没有激活状态 则 应用CSS
    if (this.widgetIsNormal(broker) && !this.widgetIsActive(broker)) {
      this.updateCss(broker);
    }
  }

  private void setUnhovered(final Control control) {
    if (control == null || control.isDisposed() || control.getData() == null
        || !(control.getData() instanceof WidgetBroker)) {
      return;
    }
    ControlBroker broker = (ControlBroker) control.getData();

    // @0 设置行为状态
    broker.behaviourState &= ~BEHAVIOUR_HOVER;

    // @1 普通模式且没有激活状态 则 应用CSS
    if (this.widgetIsNormal(broker) && !this.widgetIsActive(broker)) {
      this.updateCss(broker);
    }
  }

  private void setActived(final Control control) {
    if (control == null || control.isDisposed()) {
      return;
    }

    if (control.getData() != null && control.getData() instanceof WidgetBroker) {
      ControlBroker broker = (ControlBroker) control.getData();

      // @0 设置行为状态
      broker.behaviourState |= BEHAVIOUR_ACTIVE;

      // @1 普通模式 则 应用CSS
      if (this.widgetIsNormal(broker)) {

        this.updateCss(broker);
      }
    }
    // 向上遍历
    this.setActived(control.getParent());
  }

  private void setDeactivated(final Control control) {
    if (control == null || control.isDisposed()) {
      return;
    }

    if (control.getData() != null && control.getData() instanceof WidgetBroker) {
      ControlBroker broker = (ControlBroker) control.getData();

      // @0 设置行为状态
      broker.behaviourState &= ~BEHAVIOUR_ACTIVE;

      // @1 普通模式 则 应用CSS
      if (this.widgetIsNormal(broker)) {

        this.updateCss(broker);
      }
    }

    // 向上遍历
    this.setDeactivated(control.getParent());
  }

  private boolean widgetIsNormal(final WidgetBroker broker) {
    // Only mode 0 counts as normal; in other modes the bits still change but no CSS is reapplied.
    if (broker.mode == 0) {
      return true;
    } else {
      return false;
    }
  }

  private boolean widgetIsActive(final WidgetBroker broker) {
    if ((broker.behaviourState & BEHAVIOUR_ACTIVE) != 0) {
      return true;
    } else {
      return false;
    }
  }

  private boolean widgetIsHover(final WidgetBroker broker) {
    if ((broker.behaviourState & BEHAVIOUR_HOVER) != 0) {
      return true;
    } else {
      return false;
    }
  }

  private void updateCss(final ControlBroker broker) {
    // Requires the broker's adapter to be a ControlAdapter.
    ControlAdapter controlAdapter = (ControlAdapter) broker.adapter;
    controlAdapter.updateCss(broker, this.getBehaviourStateSuffix(broker));
  }

  /**
   * 获取行为样式后缀
   */
  private String getBehaviourStateSuffix(final WidgetBroker broker) {

    // Example: behaviourState 3 gives "active", 1 gives "hover" and 0 gives "".
    String suffix = "";
    if (this.widgetIsActive(broker)) {
      suffix = "active";
    } else if (this.widgetIsHover(broker)) {
      suffix = "hover";
    }

    return suffix;
  }
}
