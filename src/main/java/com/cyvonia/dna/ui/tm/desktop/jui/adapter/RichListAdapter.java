/*
 * Hosts an embedded HTML list page and bridges it to the broker framework. The constructor's
 * processors store the column count, row height, listener flag and raw item JSON on the RichList.
 * createWidget points the list at the server's richlist-html page and turns the page's status-text
 * signals into recorded updates and notifications. postInit reads those stored values back and
 * renders the items as HTML rows. The page signals by setting window.status to "_action_" and
 * exposing actionType and itemId on its window, which the listener reads and then clears.
 */
package com.cyvonia.dna.ui.tm.desktop.jui.adapter;

import com.cyvonia.dna.ui.common.internal.ServerUrl;
import com.cyvonia.dna.ui.platform.IDNAPlatform;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ControlBroker;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.ScrollableAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetAdapter;
import com.cyvonia.dna.ui.tm.desktop.application.adapter.WidgetBroker;
import com.cyvonia.dna.ui.tm.desktop.jui.widgets.RichList;
import com.cyvonia.dna.ui.tm.desktop.jui.wrapper.RichListWrapper;

import org.eclipse.swt.browser.StatusTextEvent;
import org.eclipse.swt.browser.StatusTextListener;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class RichListAdapter extends ScrollableAdapter {
	public RichListAdapter() {
		addPropertyProcessor("selection_listener",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						// The click handler below checks this flag before sending
						// input_selected_event.
						broker.hasLisener = hasListener(value);
					}
				});
		addPropertyProcessor("table_columns",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						RichList list = (RichList) broker.widget;
						list.setColumnCount((Integer) value);
					}
				});
		addPropertyProcessor("header_item_height",
				new WidgetAdapter.PropertyProcessor() {
					public void process(WidgetBroker broker, Object value) {
						RichList list = (RichList) broker.widget;
						list.setItemHeight((Integer) value);
					}
				});
		addPropertyProcessor("html", new WidgetAdapter.PropertyProcessor() {
			public void process(WidgetBroker broker, Object value) {
				// Kept untouched under "items"; postInit later casts it to a JSONArray and renders
				// it.
				broker.widget.setData("items", value);
			}
		});
	}

	public WidgetBroker createWidget(WidgetBroker parent, WidgetBroker prev,
			int style) {
		IDNAPlatform pat = parent.browser.getPlatform();
		String url = pat.getURL().getHostInfo();
		// Host info arrives with ';' between host and port, so "host;8080" becomes "host:8080"
		// before the prefix and page name are added.
		url = url.replace(';', ':');
		url = "http://" + url + ServerUrl.getServiceUrlPrefix()
				+ "richlist-html";
		final RichList list = new RichList(parent.getContainer(), style);
		list.addStatusTextListener(new StatusTextListener(){
		
			public void changed(final StatusTextEvent event) {
				// The broker is the widget's own data, set when the ControlBroker wraps the list.
				final WidgetBroker broker = (WidgetBroker) event.widget.getData();
				// Any other status text is ignored, so the page only triggers work by writing
				// exactly this marker.
				if(!"_action_".equals(event.text))return;
				try {

					String actionType = list.getObjectOfWindow("actionType").getString();
					if("init".equals(actionType))
					{
						list.init();
					}else if("itemClick".equals(actionType))
					{
						String itemId =list.getObjectOfWindow("itemId").getString();
						recordUpdate(broker, "selection", itemId);
						if (broker.hasLisener) { 
							notifyAction(broker, "input_selected_event", null, null);
						}
						
					}
				} catch (Exception e) {
				
				}finally{
					// Runs after every handled marker, including when reading actionType or itemId
					// throws, so the page's status is reset after each action.
					list.execute("window.status = '';");
				}
			
			}
			
		});
		list.setUrl(url);
		return new ControlBroker(list);
	}

	@Override
	public RichListWrapper createWrapper(WidgetBroker broker) {
		return new RichListWrapper((ControlBroker) broker);
	}

	@Override
	public void postInit(WidgetBroker broker) {
		super.postInit(broker);
		RichList list = (RichList) broker.widget;
		int colCount = list.getColumnCount();
		int lineHeight = list.getItemHeight();
		StringBuffer buf = new StringBuffer();
		JSONArray itemArray = (JSONArray) list.getData("items");
		try{
			// Each outer pass emits one single-row table with up to colCount items; with 5 items
			// and colCount 2, k takes 0, 2 and 4, giving rows of 2, 2 and 1, and the k+i check
			// skips the empty slot.
			for(int k=0;k<itemArray.length();k+=colCount)
			{
				buf.append("<table cellspacing=0 cellpadding=0><tr height="+lineHeight+">");
				for(int i=0;i<colCount;i++)
				{
					if(k+i<itemArray.length())
					{
						JSONObject item = itemArray.getJSONObject(k+i);
						String itemId = item.getString("id");
						JSONArray labels = item.getJSONArray("labels");
						// Each label becomes one cell, so an item with an image and a text label
						// takes two cells; label types other than 0 and 1 add nothing.
						for(int j=0;j<labels.length();j++)
						{
							JSONObject o = labels.getJSONObject(j);
							int type = o.getInt("type");
							if(type==1)
							{//image;
								buf.append("<td>"
										+ "<img src=\""+escapeHtml(ServerUrl.getImageServiceUrlPrefix()+o.getString("image-id"))+"\"></td>");
							}else if(type==0)
							{//text;
								String text = o.getString("text");
								buf.append("<td>");
								// The id sits inside a JavaScript string in an href attribute, so
								// it gets escapeJsString, while the visible text gets escapeHtml.
								buf.append("<a href=\"javascript:handleClick('"+escapeJsString(itemId)+"');\" "
										+ "href=\"javascript:\">"+escapeHtml(text)+"</a>");
								buf.append("</td>");
							}
						}
					}
				}
				buf.append("</tr></table>");
			}
		}catch(JSONException e)
		{
			// A malformed item ends the loop, and the HTML built so far is still sent below.
			e.printStackTrace();
		}
		
		// The second argument is the total number of items, not the number of rows.
		list.setContent(buf.toString(), itemArray.length());
	}

	/**
	 * Replaces the five HTML-special characters with entities, so "a<b" becomes "a&lt;b". A null
	 * argument throws.
	 */
	private static String escapeHtml(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			switch (c) {
			case '&': sb.append("&amp;"); break;
			case '<': sb.append("&lt;"); break;
			case '>': sb.append("&gt;"); break;
			case '"': sb.append("&quot;"); break;
			case '\'': sb.append("&#39;"); break;
			default: sb.append(c);
			}
		}
		return sb.toString();
	}

	private static String escapeJsString(String s) {
		StringBuilder sb = new StringBuilder(s.length());
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z')
					|| (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				sb.append(String.format("\\u%04x", (int) c));
			}
		}
		return sb.toString();
	}
}
