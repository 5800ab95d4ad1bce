/*
 * Applies property values from a broker-based UI model to SWT controls and forwards control events
 * back to it, as the shared base for control-type adapters. The constructor registers one
 * PropertyProcessor per common property key. Each processor either casts the broker's widget to
 * Control and applies the value, or stores listener flags and drag/drop ids on the ControlBroker.
 * postInit attaches the shared listener instances. In design style, postInitEnd and postUpdateEnd
 * keep a "DRAGCOMPOSITE" overlay composite aligned with the control and refreshed with its
 * snapshot image. The setter overrides turn C-prefixed graphics values into SWT resources, and a
 * null value resets to the default.
 */
package com.cyvonia.dna.ui.tm.desktop.application.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.clientevent.wrapper.ControlWrapper;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CBorder;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CColor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CCursor;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CFont;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CImage;
import com.cyvonia.dna.ui.tm.desktop.application.jui.graphics.CRectangle;
import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.menu.JQMenuImpl;
import com.cyvonia.dna.ui.tm.desktop.application.lib.CssStyleTools;
import com.cyvonia.dna.ui.tm.desktop.application.resource.CursorManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.FontManager;
import com.cyvonia.dna.ui.tm.desktop.application.resource.IImageSetter;
import com.cyvonia.dna.ui.tm.desktop.application.resource.ImageSetHelper;
import com.cyvonia.dna.ui.tm.desktop.application.util.ActionValueBuilder;

import org.eclipse.swt.SWT;
import org.eclipse.swt.dnd.DragSource;
import org.eclipse.swt.dnd.DragSourceListener;
import org.eclipse.swt.dnd.DropTarget;
import org.eclipse.swt.dnd.DropTargetListener;
import org.eclipse.swt.dnd.TextTransfer;
import org.eclipse.swt.dnd.Transfer;
import org.eclipse.swt.events.ControlEvent;
import org.eclipse.swt.events.ControlListener;
import org.eclipse.swt.events.DisposeEvent;
import org.eclipse.swt.events.DisposeListener;
import org.eclipse.swt.events.FocusEvent;
import org.eclipse.swt.events.FocusListener;
import org.eclipse.swt.events.KeyListener;
import org.eclipse.swt.events.MouseListener;
import org.eclipse.swt.events.MouseMoveListener;
import org.eclipse.swt.events.MouseTrackListener;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.Image;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.widgets.Composite;
import org.eclipse.swt.widgets.Control;
import org.eclipse.swt.widgets.ControlPatch;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Widget;
import org.json.JSONException;

/**
 * 控件适配器，所有SWT Control适配器的基类，每一个Control实现一个对应的ControlAdapter。实现Control共同部分的各种适配操作 
 *
 */
public abstract class ControlAdapter extends WidgetAdapter {
	
	/**
	 * Indexed by the CBorder style: 0 gives solid, 1 dot and 2 dash. Any other style index makes
	 * setBorder throw ArrayIndexOutOfBoundsException.
	 */
	private static final int[] LINE_STYLES = new int[]{SWT.LINE_SOLID, SWT.LINE_DOT, SWT.LINE_DASH};
	
	/**
	 * Control data key for the CImage currently applied as background, so that an image with the
	 * same ID is not applied again.
	 */
	private static final String DATA_ID_BACKGROUNDIMAGE = "_background_image_"; // user data key
	
	public ControlAdapter() {
		//初始化控件属性处理器，每一个控件属性有一个对应的PropertyProcessor，不同控件类型的公共属性处理由ControlAdapter做缺省实现
	    addPropertyProcessor("rectangle", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				// One converted rectangle sets both location and size, so this property controls
				// the full bounds of the control.
				CRectangle rect = CssStyleTools.Convert2CRectangle(value);
				((Control) broker.widget).setLocation(rect.getX(),  rect.getY());
				((Control) broker.widget).setSize(rect.getWidth(), rect.getHeight());
			}
		});
	    
	    // The control is enabled only while bit 0x10000 of the integer mode is clear. For example,
	    // 0x10001 disables it and 0x00001 enables it. A non-Integer value fails with
	    // ClassCastException.
	    addPropertyProcessor("mode", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				((Control) broker.widget).setEnabled((((Integer)value) & 0x10000) == 0);
			}
		});
	    
	    addPropertyProcessor("visible", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				((Control) broker.widget).setVisible((Boolean)value);
			}
		});
	    
	    addPropertyProcessor("layoutData", new PropertyProcessor() {
			@Override
			public void process(WidgetBroker broker, Object value) {
				Object layoutData = CssStyleTools.convert2LayoutData(value);
				((Control) broker.widget).setLayoutData(layoutData);
			}
		});
	    
        addPropertyProcessor("menu_handle", new PropertyProcessor() {
            @Override
            public void process(WidgetBroker broker, Object value) {
                // The handle is recorded both in the control's data and in DesignProcessor before
                // the menu is resolved. The callback attaches the resolved JQMenuImpl through
                // ControlPatch once setMenu passes it in.
                final Control control = (Control) broker.widget;
                control.setData("menu_handle", (String)value);
                DesignProcessor.getInstance().setMenuHandle((String)value);
                setMenu(broker, (String)value, new MenuSetter() {

                    @Override
                    public void setMenu(JQMenuImpl menu) {
                        ControlPatch.setJQMenu(control, menu);
                    }
                });

            }
        });

        addPropertyProcessor("design_listener", new PropertyProcessor() {

            @Override
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                // These listener flags are only read later, by postInit and the focus handlers.
                // For that reason, design_listener must be processed before postInit for
                // Design2Listener to be installed.
                controlBroker.hasDesignListener = hasListener(value);
            }
        });

        addPropertyProcessor("mouse_click_listener", new PropertyProcessor() {

            @Override
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                controlBroker.hasMouseClickListener = hasListener(value);
            }
        });
        addPropertyProcessor("mouse_dblclick_listener", new PropertyProcessor() {

            @Override
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                controlBroker.hasMouseDblClickListener = hasListener(value);
            }

        });
        addPropertyProcessor("focus_listener", new PropertyProcessor() {

            @Override
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                controlBroker.hasFocusListener = hasListener(value);
            }
        });
       
        addPropertyProcessor("dragdrop_listener", new PropertyProcessor() {
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                controlBroker.hasDragDropListener = hasListener(value);
            }

        });
        addPropertyProcessor("dragsource_id", new PropertyProcessor() {

            @Override
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                controlBroker.dragSourceId = (String)value;
                // A null id only clears the stored id; any existing DragSource stays attached.
                if (controlBroker.dragSourceId != null) {
                    // SWT allows one DragSource per control, so the previous one is disposed
                    // before a replacement is created.
                    if (controlBroker.dragSource != null) {
                        controlBroker.dragSource.dispose();
                    }
                    // In design style no DragSource is created, although any previous one was
                    // already disposed above.
                    if (!controlBroker.isDesignStyle) {
                        controlBroker.widget.setData("DEFAULT_DRAG_SOURCE_EFFECT",
                            new DefaultDragSourceEffect((Control) controlBroker.widget));
                        // dragSourceListener is a single instance shared by every control of this
                        // adapter; it reads the eid from the dragged control's data.
                        controlBroker.dragSource = new DragSource((Control) controlBroker.widget, 19);
                        controlBroker.dragSource.setTransfer(new Transfer[]{ TextTransfer.getInstance()});
                        controlBroker.dragSource.addDragListener(dragSourceListener);
                    }
                }
            }
        });

        addPropertyProcessor("droptarget_id", new PropertyProcessor() {
            @Override
            public void process(WidgetBroker broker, Object value) {
                ControlBroker controlBroker = (ControlBroker) broker;
                controlBroker.dropTargetId = (String) value;
                if (controlBroker.dropTargetId != null) {
                    // Uses the same replacement pattern as the drag source, except that the drop
                    // target is also created in design style.
                    if (controlBroker.dropTarget != null) {
                        controlBroker.dropTarget.dispose();
                    }
                    controlBroker.dropTarget = new DropTarget((Control) controlBroker.widget,
                        19);
                    controlBroker.dropTarget.setTransfer(new Transfer[] { TextTransfer.getInstance() });
                    controlBroker.dropTarget.addDropListener(dropTargetListener);
                }
            }
        });

        addPropertyProcessor("toolTipText", new PropertyProcessor() {
            @Override
            public void process(WidgetBroker broker, Object value) {
                ((Control) broker.widget).setToolTipText((String) value);
			}
		});
	}
	
	@Override
	public ControlWrapper createWrapper(WidgetBroker broker) {
	    // The cast requires the broker to be a ControlBroker; any other WidgetBroker fails with
	    // ClassCastException.
	    return new ControlWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		// The listener objects are fields of this adapter, so every control handled by the same
		// adapter instance receives the same listener objects.
		Control control = (Control) broker.widget;
		control.addFocusListener(focusListener);
	    control.addMouseListener(mouseListener);
		control.addMouseMoveListener(mouseMoveListener);
		control.addMouseTrackListener(mouseTrackListener);
		control.addKeyListener(keyListener);
		control.addControlListener(controlResizeListener);
        if (broker instanceof ControlBroker) {
            ControlBroker controlBroker = (ControlBroker) broker;
            // Design2Listener is installed only on controls that are not in design style and whose
            // design_listener flag was set earlier. It handles DragDetect, MouseMove and MouseUp.
            if (controlBroker.hasDesignListener && !controlBroker.isDesignStyle) {
                final Control c = (Control) controlBroker.widget;
                Design2Listener dl = new Design2Listener(this, c);
                c.addListener(SWT.DragDetect, dl);
                c.addListener(SWT.MouseMove, dl);
                c.addListener(SWT.MouseUp, dl);
            }
        }
	}
	
	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		if (broker instanceof ControlBroker) {
		    final ControlBroker controlBroker = (ControlBroker)broker;
		    if ( controlBroker.isDesignStyle) {
	            // DesignProcessor prepares the design-style control. The listeners below keep the
	            // overlay composite, stored under "DRAGCOMPOSITE" in control data, in step with
	            // that control.
	            DesignProcessor.getInstance().processDesignControl(this, controlBroker);
	            final Control control = (Control) controlBroker.widget;
	            control.addDisposeListener(new DisposeListener() {
	                @Override
	                public void widgetDisposed(DisposeEvent e) {
	                    Control control = (Control) e.widget;
	                    if (control.getData("DRAGCOMPOSITE") != null) {
	                        Composite c = (Composite)control.getData("DRAGCOMPOSITE");
	                        if (!c.isDisposed()) {
	                            // SWT does not dispose images set on a control, so the overlay's
	                            // snapshot image is disposed here before the overlay itself.
	                            Image backImage = c.getBackgroundImage();
	                            if (backImage != null && !backImage.isDisposed()) {
	                                backImage.dispose();
	                            }
	                            c.setMenu(null);
	                            c.dispose();
	                        }
	                    }
	                        
	                }
	            });
                control.addControlListener(new ControlListener() {

                    @Override
                    public void controlMoved(ControlEvent e) {
                        // A move changes only the position, so only the bounds are copied and the
                        // snapshot image is kept.
                        Composite c = (Composite) control.getData("DRAGCOMPOSITE");
                        if (c != null && !c.isDisposed()) {
                            c.setBounds(control.getBounds());
                        }

                    }

                    @Override
                    public void controlResized(ControlEvent e) {
                        Composite c = (Composite) control.getData("DRAGCOMPOSITE");
                        if (c != null && !c.isDisposed()) {
                            c.setMenu(control.getMenu());
                            c.setBounds(control.getBounds());
                            // A resize needs a new snapshot, and the old image is disposed first
                            // so that it is not leaked.
                            Image backImage = c.getBackgroundImage();
                            if (backImage != null && !backImage.isDisposed()) {
                                backImage.dispose();
                            }
                            c.setBackgroundImage(DesignProcessor.getInstance().getControlImage(control));
                        } else {
                            // When no live overlay exists, design processing runs again for this
                            // control.
                            DesignProcessor.getInstance().processDesignControl(ControlAdapter.this, controlBroker);
                        }
                    }

                });
		    }
		}
	}
	
	@Override
    public void beforeDispose(WidgetBroker broker) {
	    Control control = (Control) broker.widget;
	    // The menu is detached before the superclass dispose steps run.
	    control.setMenu(null);
	    super.beforeDispose(broker);
	}

	@Override
	public void postUpdateEnd(WidgetBroker broker) {
	    if (broker instanceof ControlBroker) {
            ControlBroker controlBroker = (ControlBroker)broker;
            // After every update, a design-style control gets the same overlay refresh as on
            // resize. super.postUpdateEnd runs last, after the refresh.
            if (controlBroker.isDesignStyle) {
                final Control control = (Control) controlBroker.widget;
                Composite c = (Composite) control.getData("DRAGCOMPOSITE");
                if (c != null && !c.isDisposed()) {
                    c.setMenu(control.getMenu());
                    c.setBounds(control.getBounds());
                    Image backImage = c.getBackgroundImage();
                    if (backImage != null && !backImage.isDisposed()) {
                        backImage.dispose();
                    }
                    c.setBackgroundImage(DesignProcessor.getInstance().getControlImage(control));
                } else {
                    DesignProcessor.getInstance().processDesignControl(this, controlBroker);
                }
            }
        }
	    super.postUpdateEnd(broker);
	}
	
    
	
	/**
	 * This field is protected so that subclasses can reach the shared mouse listener.
	 */
	protected MouseListener mouseListener = new ControlMouseListener(this);
	
	MouseMoveListener mouseMoveListener = new ControlMouseMoveListener();
	
	FocusListener focusListener = new ControlFocusListener(this);
	
	MouseTrackListener mouseTrackListener = new ControlMouseTrackListener();
	
	KeyListener keyListener = new ControlKeyListener();
	
	ControlResizeListener controlResizeListener = new ControlResizeListener();
	
    DragSourceListener dragSourceListener = new ControlDragSourceListener();

    private DropTargetListener dropTargetListener = new ControlDropTargetListener(this);
	
    protected boolean validateClickPoint(ControlBroker controlBroker, Point point) {
		// The default accepts every click point; subclasses can override this to reject points.
		return true;
	}
    
    protected void onFocusGained(ControlBroker controlBroker, FocusEvent e) {
        ControlWrapper wrapper = (ControlWrapper) controlBroker.wrapper;
        // The client-side focus handler runs first, and a true result means the event was handled,
        // so nothing is sent. Otherwise "input_focus_event" is sent only when hasFocusListener is
        // set. If setMethodName throws JSONException, the payload goes out without a method name.
        if (wrapper._fireClientFocusInEvent(e)) {
            return;
        }
        if (controlBroker.hasFocusListener) {
            ActionValueBuilder builder = new ActionValueBuilder();
            try {
                builder.setMethodName("focusGained");
            } catch (JSONException e1) {
            }
            notifyAction(controlBroker, "input_focus_event", builder.getJSONObject(), null, true);
        }
    }
    
    /**
     * 失去焦点事件
     */
    protected void onFocusLost(ControlBroker controlBroker, FocusEvent e) {
        ControlWrapper wrapper = (ControlWrapper) controlBroker.wrapper;
        // Mirrors onFocusGained and sends the method name "focusLost".
        if (wrapper._fireClientFocusOutEvent(e)) {
            return;
        }
        if (controlBroker.hasFocusListener) {
            ActionValueBuilder builder = new ActionValueBuilder();
            try {
                builder.setMethodName("focusLost");
            } catch (JSONException e1) {
            }
            notifyAction(controlBroker, "input_focus_event", builder.getJSONObject(), null, true);
        }
    }
   
	@Override
	protected void setBackground(Widget widget, CColor ccolor) {
		Control control = (Control) widget;
		// A null color sets null, which returns the control to its default background.
		if (ccolor != null) {
			control.setBackground(getColor(ccolor.getColor()));
		} else {
			control.setBackground(null);
		}
	}

	@Override
	protected void setForeground(Widget widget, CColor ccolor) {
        Control control = (Control) widget;
        if (ccolor != null) {
            control.setForeground(getColor(ccolor.getColor()));
        } else {
            control.setForeground(null);
        }
	}

    /**
     *背景图片和控件单向绑定，不将图片设置给wrapper，修改背景图片不影响wrapper。
     * @param widget
     * @param cimage
     */
	@Override
	protected void setBackgroundImage(Widget widget, final CImage cimage) {
		Control control = (Control)widget;
		if (cimage != null){
			Object o = control.getData(DATA_ID_BACKGROUNDIMAGE);
			// The image is re-applied only when the stored CImage is missing or has a different
			// ID. Setting the same ID twice does the work only once.
			if(o == null || !((CImage) o).getID().equals(cimage.getID())){
				control.setData(DATA_ID_BACKGROUNDIMAGE, cimage);
				// Loaded images are cached in control data under their CImage ID, so switching
				// back to an earlier ID reuses the Image without loading it again.
				if(control.getData(cimage.getID()) != null){
					Image image = (Image)control.getData(cimage.getID());
					control.setBackgroundImage(image);					
				}else{
					// On a cache miss, ImageSetHelper loads the image and this setter applies it
					// and caches it under the ID.
					ImageSetHelper.setImage(new IImageSetter(){
						@Override
						public void setImage(Image image, Widget widget) {
							Control control = (Control)widget;
							control.setBackgroundImage(image);
	                        control.setData(cimage.getID(), image);
						}}, cimage, control);
				}
			}
		} else {
			Object o = control.getData(DATA_ID_BACKGROUNDIMAGE);
			// The background is cleared only when one was recorded. Images cached by ID stay in
			// the control's data.
			if (o != null) {
				control.setBackgroundImage(null);
				control.setData(DATA_ID_BACKGROUNDIMAGE, null);
			}
		}
	}
	
	@Override
	protected void setFont(Widget widget, CFont cfont) {
		Control control = (Control) widget;
		if (cfont != null) {
			// The style is shifted right one bit before the lookup. For example, style 2 becomes 1
			// and style 5 becomes 2.
			org.eclipse.swt.graphics.Font font = FontManager.getInstance().get(cfont.getName(), cfont.getSize(), cfont.getStyle()>>1);
			control.setFont(font);
		} else {
            org.eclipse.swt.graphics.Font defaultFont = Display.getCurrent().getSystemFont();
            // On null, the font is reset to the system font only when the current font's handle
            // differs, which avoids a redundant setFont.
            if (control.getFont().handle != defaultFont.handle) {
                control.setFont(defaultFont);
            }
		}
	}
	
	@Override
	protected void setCursor(Widget widget, CCursor ccursor) {
		Control control = (Control)widget;
		if (ccursor != null){
			control.setCursor(CursorManager.getInstance().get(ccursor.getCursor()));
		} else {
			// A null cursor restores the control's default cursor.
			control.setCursor(null);
		}
	}

	@Override
	protected void setBorder(Widget widget, CBorder border) {
		Control control = (Control) widget;
		if (border != null) {
			ControlPatch.setBorder(control, border.getThick(), getColor(border.getColor()), LINE_STYLES[border.getStyle()]);
		} else {
			// A null border is drawn as thickness 0 with no color, using the solid style.
			ControlPatch.setBorder(control, 0, null, LINE_STYLES[0]);
		}
	}
	
}
