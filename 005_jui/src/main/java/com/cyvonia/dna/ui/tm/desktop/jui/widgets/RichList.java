package com.cyvonia.dna.ui.tm.desktop.jui.widgets;

import com.cyvonia.dna.ui.tm.desktop.application.jui.widgets.InternalFrame;

import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.ole.win32.Variant;
import org.eclipse.swt.widgets.Composite;

/**
 * Frame whose list content is sent to its window through a script call. Content set before init()
 * is held back until init().
 */
public class RichList extends InternalFrame {
	private boolean loaded;
	
	private String content;
	
	private int itemCount;
	
	private int columnCount=1;
	private int itemHeight=25;
	
	public RichList(Composite parent, int style) {
		super(parent, style|(1<<19));
	}

	/**
	 * itemCount is used only by computeSize.
	 */
	public void setContent(String content,int itemCount){
		this.itemCount=itemCount;
		if(loaded){
			doSetContent(content);
		}else{
			this.content=content;
		}
	}

	/**
	 * Marks the window as loaded and sends any content that was held back.
	 */
	public void init() {
		loaded=true;
		if(content!=null){
			doSetContent(content);
		}
	}

	private void doSetContent(String content) {
		try{
			invokeMethodOfWindow("setContent", new Variant[]{new Variant(content)});
		}catch(Exception e){
			e.printStackTrace();
		}
		
	}
	
	@Override
	public Point computeSize(int hint, int hint2, boolean changed) {
		// Width is fixed at 200. Height is the row count, rounded up, times itemHeight. Example: 7
		// items in 3 columns make 3 rows, so 75px.
		return new Point(200, (itemCount/columnCount+((itemCount%columnCount==0)?0:1))*itemHeight);
	}

	public void setColumnCount(int columnCount) {
		this.columnCount=columnCount;
	}

	public int getColumnCount() {
		return columnCount;
	}

	public void setItemHeight(int itemHeight) {
		this.itemHeight=itemHeight;
	}

	public int getItemHeight() {
		return itemHeight;
	}
}
