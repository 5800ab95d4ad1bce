/*
 * Builds an XYLayoutPanel and keeps the set of selected child controls in step with
 * XY_SELECTIONCONTROL, a comma-separated list of child eids. The property processor only stores
 * that list in the panel's data, and postInitEnd and postUpdateEnd apply it and clear it. One
 * selection listener, shared by every panel this adapter builds and attached in postInit, records
 * the user's selection back and fires input_selected_event when the broker is flagged as having a
 * listener.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.tm.desktop.application.adapter.CompositeAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.XYLayoutPanel;
import com.cyvonia.util.StringUtils;

import java.util.ArrayList;

import org.eclipse.swt.events.SelectionEvent;
import org.eclipse.swt.events.SelectionListener;
import org.eclipse.swt.widgets.Control;

public class XYLayoutPanelAdapter extends CompositeAdapter{
	public XYLayoutPanelAdapter(){
		
		//集合数据选中,将前台选择的控件eid都记录在私有Data中
		//放到postInitEnd/postUpdateEnd中处理
		addPropertyProcessor("XY_SELECTIONCONTROL", new WidgetAdapter.PropertyProcessor() {
			
			public void process(WidgetBroker broker, Object value) {
				broker.widget.setData("XY_SELECTIONCONTROL", value);
			}
		});
		//selection_listener 是否有监听事件
		addPropertyProcessor("selection_listener", new WidgetAdapter.PropertyProcessor() {
			
			public void process(WidgetBroker broker, Object value) {
				// widgetSelected checks this flag before it notifies.
				broker.hasLisener = hasListener(value);
			}
		});
	}

	public WidgetBroker createWidget(final WidgetBroker parent,
			final WidgetBroker prev, final int style) {
		
		XYLayoutPanel tl=new XYLayoutPanel(parent.getContainer(),style);
	
		return new ControlBroker(tl);
	}
	
	/**
	 * 注册选择listener,每个XYLayoutPanel只注册一次
	 */
	@Override
	public void postInit(final WidgetBroker broker) {
		super.postInit(broker);
		XYLayoutPanel xy=(XYLayoutPanel)broker.widget;
		xy.addSelectionListener(xyListener);
	}
	
	@Override
	public void postInitEnd(WidgetBroker broker) {
		super.postInitEnd(broker);
		processSelection(broker);
	}
	
	@Override
	public void postUpdateEnd(WidgetBroker broker) {
		super.postUpdateEnd(broker);
		processSelection(broker);
	}
	
	private SelectionListener xyListener = new SelectionListener() {
		
		public void widgetDefaultSelected(SelectionEvent e) {
		}
		
		// Joins the eids of the selected controls, so eids "a1" and "b2" give "a1,b2"; a null
		// selection gives an empty string, which is still recorded. Each control's data must hold
		// its WidgetBroker.
		public void widgetSelected(SelectionEvent e) {
			XYLayoutPanel xy=(XYLayoutPanel)e.widget;
			//控件的代理
			WidgetBroker broker=(WidgetBroker)xy.getData();
			StringBuffer selection=new StringBuffer();
			Control[] controls= xy.getSelectionControls();
			if(controls!=null){
				for (int i = 0; i < controls.length; i++) {
					if(i==0){
						selection.append(((WidgetBroker)controls[i].getData()).eid);
					}else {
						selection.append(","+((WidgetBroker)controls[i].getData()).eid);
					}
				}
			}
			recordUpdate(broker, "XY_SELECTIONCONTROL", selection.toString());
			if (broker.hasLisener) {
				notifyAction(broker, "input_selected_event", null, null);
			}
		}
	};
	
	/**
	 * Unknown eids are skipped, so "a1,zz" with no broker registered for "zz" selects only a1. The
	 * value is cleared after each read, so a pass that does not resend it ends with nothing
	 * selected and no DRAGGROUP.
	 */
	private void processSelection(WidgetBroker broker) {
		XYLayoutPanel xyPanel = (XYLayoutPanel)broker.widget;
		Object value = xyPanel.getData("XY_SELECTIONCONTROL");
		//设置完值需要去除数据
		xyPanel.setData("XY_SELECTIONCONTROL", null);
		
		if (value == null) {
			xyPanel.setSelectionControls(null);
			//拖放组的存放也需要去除
			xyPanel.setData("DRAGGROUP", null);
			return;
		}
		String[] selection=StringUtils.split((String)value, ",");
		ArrayList<Control> controls=new ArrayList<Control>();
		for(int i=0;i<selection.length;i++){
			WidgetBroker controlBroker = broker.browser.getWidgetBrokerRegistry().get(selection[i]);
			if (controlBroker != null) {
				controls.add((Control)controlBroker.widget);
			}
		}
		Control[] con = new Control[controls.size()];
		// The array is sized to fit, so toArray fills con itself, and DRAGGROUP holds the same
		// array that is passed as the selection.
		xyPanel.setSelectionControls(controls.toArray(con));
		//设置拖放组
		xyPanel.setData("DRAGGROUP", con);
	}
	
		
}
